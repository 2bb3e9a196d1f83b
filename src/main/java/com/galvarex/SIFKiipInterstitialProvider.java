/*
 * Bridges a native object, identified by the pointer in thiz, to the Kiip SDK. It initialises Kiip
 * on the main thread, starts and ends Kiip sessions as the activity starts and stops, and saves
 * moments. Each reward poptart returned by a session or moment callback goes onto the front of
 * poptartList, and ShowReward takes the oldest one from the back and shows it through one shared
 * static KiipFragmentCompat. Presentation, dismissal and content awards are reported to native
 * code on the render thread. Session and moment calls made while Kiip.getInstance() returns null
 * do nothing.
 */
package com.galvarex;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.io.EOFException;
import java.util.concurrent.LinkedBlockingDeque;

import me.kiip.sdk.Kiip;
import me.kiip.sdk.KiipFragmentCompat;
import me.kiip.sdk.Poptart;

public class SIFKiipInterstitialProvider implements Kiip.OnContentListener, DialogInterface.OnDismissListener, DialogInterface.OnShowListener 
{
	/**
	 * Native peer pointer passed to every native callback. Destroy sets it to 0, and runnables
	 * already queued on the render thread read it only when they run, so they pass 0 after
	 * Destroy.
	 */
	private long			thiz;
	private Handler 		handler;
	/**
	 * Pending rewards, added at the front and removed from the back so the oldest is shown first.
	 * LinkedBlockingDeque is thread-safe, so SDK callbacks can add and ShowReward can remove
	 * without extra locking.
	 */
	private LinkedBlockingDeque<Poptart>  poptartList;
	private MabActivity 	activity;
	private final static String KIIP_TAG = "kiip_fragment_tag";
	/**
	 * Static, so it is shared by all providers and outlives any one of them; onCreate replaces it
	 * for each new activity.
	 */
	private static KiipFragmentCompat kiipFragment = null;

	/**
	 * The handler targets the main looper so that Initialise can run Kiip setup on the UI thread
	 * whatever thread calls it. The activity is captured once here.
	 */
	private SIFKiipInterstitialProvider(long nativePointer)
	{
		thiz = nativePointer;
		handler = new Handler(Looper.getMainLooper());
		poptartList = new LinkedBlockingDeque<Poptart>();
		activity = MabActivity.getInstance();
	}
	
	/**
	 * Detaches this provider from the shared fragment and the Kiip instance, removes the start and
	 * stop hooks that Initialise added, and drops unshown rewards. Setting the static kiipFragment
	 * to null makes the next onCreate look up or build a fragment again.
	 */
	public void Destroy()
	{
		thiz = 0;
		if (kiipFragment != null)
		{
			kiipFragment.setOnDismissListener(null);
		}
		kiipFragment = null;
		if (Kiip.getInstance() != null)
		{
			Kiip.getInstance().setOnContentListener(null);
		}

		MabActivity.OnStart.remove(this, "onStart");
		MabActivity.OnStop.remove(this, "onStop");
		poptartList.clear();
	}
	
	/**
	 * Run on each activity creation so that kiipFragment belongs to the current activity's
	 * fragment manager before ShowReward needs it.
	 */
	public static void onCreate(MabActivity activity, Bundle savedInstance)
	{
	    MabLog.msg("SIFKiipInterstitialProvider.OnCreate(" + savedInstance + ") activity=" + activity);
	    
		// Android will have destroyed the fragment, rebuild a valid one for the new activity
		if (savedInstance != null || kiipFragment != null)
		{
            // findFragmentByTag returns null when no fragment was restored under KIIP_TAG, which
            // sends control to the creation branch below.
            kiipFragment = (KiipFragmentCompat)activity.getSupportFragmentManager().findFragmentByTag(KIIP_TAG);
            MabLog.msg("SIFKiipInterstitialProvider Loaded KiipFragment from bundle: " + kiipFragment);
		}

		if (kiipFragment == null)
		{
		    try
		    {
		        kiipFragment = new KiipFragmentCompat();
    			
    			FragmentManager fragmentManager = activity.getSupportFragmentManager();
    			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
    			// The fragment is added without a container under KIIP_TAG, so a later onCreate
    			// after recreation can find it again by that tag.
    			fragmentTransaction.add(kiipFragment, KIIP_TAG).commit();
    			MabLog.msg("SIFKiipInterstitialProvider New KiipFragment created: " + kiipFragment);
		    }
		    catch(Exception e)
		    {
		        // Failures are only logged; kiipFragment then still holds the newly constructed
		        // fragment.
		        MabLog.msg(e + "");
		        e.printStackTrace();
		    }
		}
	}
	
	/**
	 * Kiip setup is posted to the main looper, but the lifecycle hooks are registered at once on
	 * the calling thread. An onStart or onStop that fires before the posted setup runs may
	 * therefore find no Kiip instance and do nothing.
	 */
	public void Initialise(final String appKey, final String appSecret)
	{
		MabLog.msg("SIFKiipInterstitialProvider.Initialise(" + appKey + ")");
		
		handler.post(new Runnable() {

            @Override
            public void run()
            {
                Kiip kiip = Kiip.init(activity.getApplication(), appKey, appSecret);
                Kiip.setInstance(kiip);
                kiip.setOnContentListener(SIFKiipInterstitialProvider.this);
                // Sets the system property for the whole process, not only for Kiip traffic.
                System.setProperty("http.keepAlive", "false");
                // Opens a session right after init, with the retry count starting at 0.
                startSession(0);
            }});

		MabActivity.OnStart.add(this, "onStart");
		MabActivity.OnStop.add(this, "onStop");
	}
	
	public void AddMoment(final String moment, final int value)
	{
	    MabLog.msg("SIFKiipInterstitialProvider.AddMoment( " + moment + ", " + value + " )");
	    addMomentInternal(moment, value, 0);
	}

	/**
	 * Retries only on EOFException. Attempts 0, 1 and 2 call saveMoment, and a call with attempt 3
	 * returns at once, so there are three tries in all. Other exceptions are printed and the
	 * moment is dropped.
	 */
	private void addMomentInternal(final String moment, final int value, final int attempt)
	{

	    if (attempt >= 3)
	    {
	        MabLog.msg("SIFKiipInterstitialProvider.AddMoment failed - max attempts reached");
	        return;
	    }

        if (Kiip.getInstance() != null)
        {
            // The retry from onFailed re-enters this method, so it is posted back to the UI thread
            // like the first try.
            activity.runOnUiThread(new Runnable() {
    
                @Override
                public void run() 
                {
                    Kiip.getInstance().saveMoment(moment, value, new Kiip.Callback() 
                    {
                        @Override
                        public void onFinished(Kiip kiip, Poptart reward) 
                        {
                            MabLog.msg("SIFKiipInterstitialProvider.MomentCallback.onFinished");
                            if(reward != null)
                            {
                                // Added at the front because ShowReward takes from the back.
                                poptartList.addFirst(reward);
                            }
                            else
                            {
                                MabLog.msg("SIFKiipInterstitialProvider.MomentCallback.onFinished - NO reward poptart");
                            }
                        }
                        
                        @Override
                        public void onFailed(Kiip kiip, Exception exception)
                        {
                            MabLog.msg("SIFKiipInterstitialProvider.MomentCallback.onFailed");
                            if (exception instanceof EOFException)
                            {
                                addMomentInternal(moment, value, attempt + 1);
                            }
                            else
                            {
                                exception.printStackTrace();
                            }
                        }
                    });
                }
                
            });
        }
	}
	
    public void onStart() 
    {
    	MabLog.msg("SIFKiipInterstitialProvider.OnStart");
        startSession(0);
    }
    
    /**
     * Uses the same three-try EOFException rule as addMomentInternal. The call runs on whichever
     * thread invokes it, with no hop to the UI thread.
     */
    private void startSession(final int attempt)
    {
        MabLog.msg("SIFKiipInterstitialProvider.startSession - start of function");
        if (attempt >= 3)
        {
            MabLog.msg("SIFKiipInterstitialProvider.startSession failed - max attempts reached");
            return;
        }
        
        if (Kiip.getInstance() != null)
        {
            Kiip.getInstance().startSession(new Kiip.Callback() 
            {
                
                @Override
                public void onFinished(Kiip kiip, Poptart reward) 
                {
                    MabLog.msg("SIFKiipInterstitialProvider.startSessionCallback.onFinished");
                    if (reward != null)
                    {
                        poptartList.addFirst(reward);
                    }
                    else
                    {
                        MabLog.msg("SIFKiipInterstitialProvider.startSessionCallback.onFinished - No poptart");
                    }
                    
                }
                
                @Override
                public void onFailed(Kiip kiip, Exception exception) 
                {
                    MabLog.msg("SIFKiipInterstitialProvider.startSessionCallback.onFailed " + attempt);
                    if (exception instanceof EOFException)
                    {
                        startSession(attempt + 1);
                    }
                    else
                    {
                        exception.printStackTrace();
                    }
                }
            });
        }
    }
    
    public void onStop() 
    {
    	MabLog.msg("SIFKiipInterstitialProvider.OnStop");
        endSession(0);
    }
    
    /**
     * Mirrors startSession. A reward returned when a session ends is queued in the same way, but a
     * null reward is not logged.
     */
    private void endSession(final int attempt)
    {
        if (attempt >= 3)
        {
            MabLog.msg("SIFKiipInterstitialProvider.endSession failed - max attempts reached");
            return;
        }
        
        if (Kiip.getInstance() != null)
        {
            Kiip.getInstance().endSession(new Kiip.Callback() 
            {
                @Override
                public void onFinished(Kiip kiip, Poptart reward) 
                {
                    MabLog.msg("SIFKiipInterstitialProvider.endSessionCallback.onFinished");
                    if (reward != null)
                    {
                        poptartList.addFirst(reward);
                    }
                }
                
                @Override
                public void onFailed(Kiip kiip, Exception exception) 
                {
                    MabLog.msg("SIFKiipInterstitialProvider.endSessionCallback.onFailed " + attempt);
                    if (exception instanceof EOFException)
                    {
                        endSession(attempt + 1);
                    }
                    else
                    {
                        exception.printStackTrace();
                    }
                }
            });
        }
    }
	
	/**
	 * Returns true only when a queued reward was taken. The poptart is removed here on the calling
	 * thread and displayed later on the UI thread, so true does not confirm that it appeared. The
	 * dismiss listener is attached on every call because Destroy clears it and onCreate may swap
	 * the fragment.
	 */
	public boolean ShowReward()
	{
	    MabLog.msg("SIFKiipInterstitialProvider.ShowReward");
	    boolean rewardShown = false;
	    
		if (kiipFragment == null)
		{
		    MabLog.msg("SIFKiipInterstitialProvider.ShowReward - Error No kiipFragment");
		}
		else
		{
			kiipFragment.setOnDismissListener(this);
	        
			if (HasReward())
			{
				// HasReward has just seen a non-empty deque; removeLast throws
				// NoSuchElementException if it is empty.
				final Poptart pop = poptartList.removeLast();
				MabLog.msg("SIFKiipInterstitialProvider.ShowReward poptart=" + pop);
				activity.runOnUiThread(new Runnable(){
					@Override
					public void run() 
					{
						// Reads the static field again on the UI thread, since Destroy or onCreate
						// may have cleared or replaced it since the post.
						KiipFragmentCompat fragment = kiipFragment;
						if (fragment != null)
						{
							fragment.showPoptart(pop);
						}
					}
				});

				// Native code is told straight away; onShow sends the same notification when the
				// dialog shows.
				activity.runOnRenderThread(new Runnable()
				{
					@Override
					public void run() 
					{
						nativeKiipPresented(thiz);
					}
				});

				rewardShown = true;
			}
		}

		return rewardShown;
	}
	
	public boolean HasReward()
	{
	    boolean hasReward = poptartList.size() > 0;
	    MabLog.msg("SIFKiipInterstitialProvider.HasReward = " + hasReward);
		return hasReward;
	}

    /**
     * Only content and quantity reach native code; the transaction ID and signature are logged and
     * not passed on.
     */
    @Override
    public void onContent(Kiip kiip, final String content, final int quantity, String transactionId, String signature) 
    {
    	MabLog.msg("SIFKiipInterstitialProvider.onContent content=" + content + " quantity=" + quantity + " transactionId=" + transactionId + " signature=" + signature);

    	activity.runOnRenderThread(new Runnable()
    	{
			@Override
			public void run() 
			{
				nativeKiipContentAwarded(thiz, content, quantity);
			}
    	});
    }

	@Override
	public void onDismiss(DialogInterface dialog) 
	{
	    MabLog.msg("SIFKiipInterstitialProvider.onDismiss");
		activity.runOnRenderThread(new Runnable()
		{
			@Override
			public void run() 
			{
				nativeKiipDismissed(thiz);
			}
		});
	}

	@Override
	public void onShow(DialogInterface dialog) 
	{
	    MabLog.msg("SIFKiipInterstitialProvider.onShow");
		activity.runOnRenderThread(new Runnable()
		{
			@Override
			public void run() 
			{
				nativeKiipPresented(thiz);
			}
		});
	}
    
	/**
	 * Each native callback takes the peer pointer so native code can find the object to notify.
	 */
	private native void nativeKiipPresented(long thiz);
	private native void nativeKiipDismissed(long thiz);
	private native void nativeKiipContentAwarded(long thiz, String content, int quantity);
}
