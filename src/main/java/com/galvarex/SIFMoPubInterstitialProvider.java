/*
 * Wraps one MoPub interstitial for native code. It loads the ad on the UI thread, shows it, and
 * forwards each listener event as a native call carrying the handle thiz, posted through
 * runOnRenderThread. PreloadAd creates the ad object on the UI thread. Dismissal, failure and
 * Destroy destroy it there, so the next PreloadAd or IsAdReady builds a fresh one.
 * attempting_to_show is set when show is called, and it lets onInterstitialFailed report a failure
 * during display as a close rather than as no fill.
 */
package com.galvarex;

import com.mopub.mobileads.MoPubConversionTracker;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

public class SIFMoPubInterstitialProvider implements MoPubInterstitial.InterstitialAdListener
{
	/**
	 * Volatile so that ShowAd and IsAdReady, which run on the caller's thread, see the reference
	 * the UI-thread runnables set and clear.
	 */
	private volatile MoPubInterstitial interstitialAd = null;
	private long thiz;
	private MabActivity activity;
	private String publisher_id;
	/**
	 * True from the UI-thread show call until dismissal, failure or click. onInterstitialFailed
	 * uses it to choose between reporting a close and reporting no fill.
	 */
	private boolean attempting_to_show;
    
    public SIFMoPubInterstitialProvider(long in_this,String _publisher_id,boolean test_mode)
    {
    	thiz = in_this;
    	publisher_id = _publisher_id;
    	activity = MabActivity.getInstance();

		attempting_to_show = false;
    	// The app-open report is sent once per provider, on the UI thread.
    	activity.runOnUiThread(new Runnable() { 
			public void run(){
    	    	MoPubConversionTracker tracker = new MoPubConversionTracker();
    	        tracker.reportAppOpen(activity);
	    	}
    	});
    }
    
    public synchronized void Destroy()
    {
    	activity.runOnUiThread(new Runnable() { 
			public void run(){
				cleanUpInterstitial();
        	}
    	});
        
		// The native callbacks read this field when they run, so any that run after this point
		// pass 0.
		thiz = 0;
    }
    
	private void cleanUpInterstitial() 
    {
        if (interstitialAd != null) 
        {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }
    
    public synchronized void PreloadAd()
    {
    	MabLog.msg("MoPubInterstitialProvider.PreloadAd");
    	final SIFMoPubInterstitialProvider provider = this;
    	activity.runOnUiThread( new Runnable() { 
    		public void run() { 
	    		// A new interstitial is built only when none exists, so repeated preloads while
	    		// one is loading or loaded start no second load.
	    		if (interstitialAd == null) 
	    		{
	    			interstitialAd = new MoPubInterstitial(activity, publisher_id);
	    			interstitialAd.setInterstitialAdListener(provider);
		    		interstitialAd.load();
				}
	    	}
    	});
    	
    	// nativeInterstitialRequested is posted on every call, even when an ad already existed and
    	// no load started.
    	activity.runOnRenderThread(new Runnable() { 
			public void run(){
				nativeInterstitialRequested(thiz);
			}
    	});
    }
    
    public synchronized boolean ShowAd()
    {
    	MabLog.msg("MoPubInterstitialProvider.ShowAd");
    	// Only checks that an ad object exists, not that it is ready, so this returns true even
    	// while loading. The runnable checks for null again because cleanup may run before it
    	// does.
    	if (interstitialAd == null) 
    	{
    		return false;
    	}
   		
		activity.runOnUiThread(new Runnable() { 
			public void run(){
				MabLog.msg("MoPub Showing Ad");
				if (interstitialAd != null)
				{
					attempting_to_show = true;
					interstitialAd.show();
				}
			}
    	});
	
    	return true;
    }
	
	public synchronized boolean IsAdReady()
    {
    	// Reads the volatile field once so that the null check and isReady act on the same object.
    	MoPubInterstitial ad = interstitialAd;
    	if (ad == null)
    	{
			// Polling IsAdReady with no ad starts a load, and this first call answers false.
			PreloadAd();
			return false;
		}
    	
		return ad.isReady();
    }
	
	/******************************************************************************
	****************************** Listener info **********************************
	******************************************************************************/
	public void onInterstitialDismissed(MoPubInterstitial interstitial)
	{
		// Destroying the ad here makes ShowAd return false until PreloadAd or IsAdReady creates a
		// new one.
		activity.runOnUiThread(new Runnable() {
	    	  
			public void run(){
				cleanUpInterstitial();
			}
		});
    	
		activity.runOnRenderThread(new Runnable() { 
			public void run(){
				attempting_to_show = false;
				nativeInterstitialClosed(thiz);
			} 
		});
	}
	
	public void onInterstitialFailed(MoPubInterstitial interstitial,MoPubErrorCode errorCode)
	{
		MabLog.msg("MoPubInterstitialProvider.onInterstitialFailed " + errorCode);
		activity.runOnUiThread(new Runnable() { public void run(){
			cleanUpInterstitial();
		}});
		
		activity.runOnRenderThread(new Runnable() { 
			public void run(){
				// A failure after ShowAd has called show is reported as closed, while a failure
				// during loading is reported as no fill.
				if (attempting_to_show)
				{
					attempting_to_show = false;
					nativeInterstitialClosed(thiz);
				}
				else
				{
					nativeInterstitialNoFill(thiz);
				}
			}
		});
	}
	
	public void onInterstitialShown(MoPubInterstitial interstitial)
	{
		activity.runOnRenderThread(new Runnable() { 
			public void run(){
				MabLog.msg("MoPubInterstitialProvider.ShowAd");
				nativeInterstitialShown(thiz);
			} 
		});
	}
	
	public void onInterstitialLoaded(MoPubInterstitial interstitial)
	{
		MabLog.msg("MoPubInterstitialProvider.onInterstitialLoaded");
		activity.runOnRenderThread(new Runnable() { 
			public void run(){
				nativeInterstitialReady(thiz);
			} 
		});
	}
	
	public void onInterstitialClicked(MoPubInterstitial interstitial)
	{
		MabLog.msg("MoPubInterstitialProvider.onInterstitialClicked");
		activity.runOnRenderThread(new Runnable() { 
			public void run(){
				nativeInterstitialClicked(thiz);
				// The flag is cleared after the click callback, so a later failure is reported as
				// no fill.
				attempting_to_show = false;
			} 
		});	
	}



	/******************************************************************************
	****************************** Native part ************************************
	******************************************************************************/
	private native static void nativeInterstitialRequested(long thiz);
	private native static void nativeInterstitialReady(long thiz);
	private native static void nativeInterstitialNoFill(long thiz);
	private native static void nativeInterstitialShown(long thiz);
	private native static void nativeInterstitialClosed(long thiz);
	private native static void nativeInterstitialClicked(long thiz);

	private native static void nativeInterstitialError(long thiz, int errorCode);
}
