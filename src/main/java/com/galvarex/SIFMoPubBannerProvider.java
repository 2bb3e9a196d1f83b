/*
 * Drives a MoPub banner for a native peer identified by thiz. The constructor builds a
 * CustomMoPubView on the UI thread and blocks its caller until the view is in the activity's
 * content layout. Public setters store state and post view work to the UI thread, where
 * SetPosition rebuilds the layout for one of six anchors and a phone or tablet height. Load,
 * failure and click events go to native code on the render thread. Several methods lock on
 * ad_view, so they require the constructor to have assigned it.
 */
package com.galvarex;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

public class SIFMoPubBannerProvider  implements MoPubView.BannerAdListener
{
	/**
	 * Anchor codes for SetPosition: 0 to 2 are top and 3 to 5 bottom, each row in the order left,
	 * center, right. SetPosition relies on this ordering when it compares with BANNER_BOTTOM_LEFT.
	 */
	static final int BANNER_TOP_LEFT = 0;
	static final int BANNER_TOP_CENTER = 1;
	static final int BANNER_TOP_RIGHT = 2;
	static final int BANNER_BOTTOM_LEFT = 3;
	static final int BANNER_BOTTOM_CENTER = 4;
	static final int BANNER_BOTTOM_RIGHT = 5;

	private long thiz;
	private CustomMoPubView ad_view		 = null;
	private MabActivity     activity     = null;
	private boolean         testing      = false;
	private boolean         visible      = false;
	private int             orientation  = 0;
	private int             position     = BANNER_TOP_LEFT;

	
	public SIFMoPubBannerProvider(final long thiz, final String publisher_id, final boolean test_mode)
	{

		this.thiz       = thiz;
		this.testing    = test_mode;
		this.activity   = MabActivity.getInstance();
	    // Captured because, inside the anonymous Runnable, this refers to the Runnable and not to
	    // the provider.
	    final SIFMoPubBannerProvider provider = this;

		
		Runnable ui_init_runnable = new Runnable() {
			public void run() 
			{
				ad_view = new CustomMoPubView(activity);
				activity.getContentLayout().addView(ad_view);
				ad_view.setBannerAdListener(provider);
				ad_view.setAdUnitId(publisher_id);
			
				// Here this is the Runnable, the same monitor the constructor waits on.
				synchronized(this)
				{
					notify();
				}
			}
		};

		// The lock is taken before posting, so the UI thread cannot reach notify until the caller
		// has released the monitor inside wait. If interrupted, the constructor returns without
		// waiting any longer.
		synchronized (ui_init_runnable)
		{
			activity.runOnUiThread(ui_init_runnable);
			
			try{
				ui_init_runnable.wait();
			} catch(InterruptedException e) {
			    e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * The view is destroyed and cleared on the UI thread, but thiz is zeroed at once, so
	 * render-thread callbacks that run later pass 0.
	 */
	public void Destroy()
	{
		if (this.ad_view != null)
		{
			activity.runOnUiThread(new Runnable(){
				public void run()
				{
					ad_view.destroy();
					ad_view = null;
				}
			});
		}
		this.thiz = 0;
	}

	
	public void Preload()
	{		
		activity.runOnUiThread(new Runnable(){
			public void run()
			{
				PreloadAd();
			}
		});
	}
	
	
	public void StopPreloading()
	{
	}

	
	/**
	 * The flag is written under the view's lock and read when the UI runnable runs, so the latest
	 * call made before the runnable executes decides the state.
	 */
	public void SetVisible(boolean _visible)
	{
		synchronized (this.ad_view)
		{
			this.visible = _visible;
		}
				
		activity.runOnUiThread(new Runnable(){
			public void run()
			{
				if (ad_view != null)
				{
					synchronized(ad_view)
					{
						if (visible)
						{
							ad_view.setVisibility(View.VISIBLE);
							ad_view.updateVisibility(View.VISIBLE);
						}
						else
						{
							ad_view.updateVisibility(View.GONE);
							ad_view.setVisibility(View.GONE);
						}
					}
				}
			}
		});

	}
	
	
	public boolean IsVisible()
	{
		synchronized(ad_view) {
			return visible;
		}
	}
	
	
	public void SetPosition(int pos) 
	{
		synchronized (this.ad_view)
		{
			this.position = pos;
		}
		
		activity.runOnUiThread(new Runnable() {
			public void run() 
			{
				if (ad_view == null)
				{
					return;
				}
				synchronized (ad_view)
				{
                    // Copying plain LayoutParams carries over width and height only, with no
                    // rules, so each call starts from a clean rule set.
                    RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(ad_view.getLayoutParams());
					
                    DisplayMetrics dm = MabActivity.getInstance().getResources().getDisplayMetrics();
                    
                    MabLog.msg("SIFMoPubBannerProvider::runOnUiThread() DisplayMetrics xpixels: " + dm.widthPixels + " ypixels: " + dm.heightPixels);
                    MabLog.msg("SIFMoPubBannerProvider::runOnUiThread() DisplayMetrics xdpi: " + dm.xdpi + " ydpi: " + dm.ydpi + " scaledDensity " + dm.scaledDensity);

                    Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

                    // Check if it's Tablet
                    int TabletWidth = (int)(768 * dm.density);
                    int TabletHeight = (int)(1024 * dm.density);
                    // Tablet test in either orientation. At density 2.0 the thresholds are 1536 by
                    // 2048 px: a 1600x2560 display passes and gets 90dp (180 px), while 1080x1920
                    // fails both comparisons and gets 50dp (100 px).
                    if ((display.getWidth() >= TabletWidth && display.getHeight() >= TabletHeight) || (display.getWidth() >= TabletHeight && display.getHeight() >= TabletWidth))
                    {
                    	layout.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MOPUB_TABLET_BANNER_HEIGHT, MabActivity.getInstance().getResources().getDisplayMetrics());
                    }
                    else
                    {
                    	layout.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MOPUB_PHONE_BANNER_HEIGHT, MabActivity.getInstance().getResources().getDisplayMetrics());
                    }

                    float y = -ad_view.getMeasuredHeight();

                    // Codes of 3 and above anchor to the bottom; codes below 3, including
                    // negatives, anchor to the top.
                    if (position >= BANNER_BOTTOM_LEFT) {

                        y = ad_view.getMeasuredHeight();
                        layout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                    }
                    else {
                        layout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    }
                    
                    // Any code not listed as left or right is centred, so an unknown code such as
                    // 7 gives bottom center.
                    if (position == BANNER_TOP_LEFT || position == BANNER_BOTTOM_LEFT)
                    {
                        layout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    }
                    else if (position == BANNER_TOP_RIGHT || position == BANNER_BOTTOM_RIGHT)
                    {
                        layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    }
                    else
                    {
                        layout.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    }
                    
                    
                    ad_view.setLayoutParams(layout);
                    MabLog.msg("SIFMoPubBannerProvider::runOnUiThread() AdView measured height: " + ad_view.getMeasuredHeight());
				}
			}
		});
		
	}
	
	
	public void SetOrientation(int orientation) 
	{
		synchronized (this.ad_view)
		{
		}
	}

	
	public void SetReloadDelay(float delay) 
	{
	}
	
	
	protected void InitialiseView()
	{
	}
	
	
	/**
	 * Preload runs this on the UI thread. It returns quietly when no view exists, for example
	 * after Destroy.
	 */
	protected void PreloadAd() 
	{
		if (this.ad_view == null)
		{
			return;
		}
		synchronized (this.ad_view)
		{
			ad_view.loadAd();
			MabLog.msg("MoPub Banner loadRequest sent\n");
		}
	}
	
	
	/**
	 * Only reports the shown event to native code; it does not change the view.
	 */
	protected final void ShowAd()
	{
		synchronized (this.ad_view)
		{
			this.activity.runOnRenderThread(new Runnable()
            {
                public void run() 
                {
                    SIFMoPubBannerProvider.nativeBannerShown(thiz);        
                }
            });
		}
	}
	
	
	private static native void nativeBannerShown(long instance);
	private static native void nativeBannerHidden(long instance);
	private static native void nativeBannerClicked(long instance);
	private static native void nativeBannerError(long instance, int error);
	private static native void nativeBannerNotFilled(long instance);
	private static native void nativeBannerReady(long instance);
	

	/**
	 * Exists to make View's protected onWindowVisibilityChanged callable through updateVisibility,
	 * so SetVisible can tell the banner about visibility changes directly.
	 */
	private class CustomMoPubView extends MoPubView
	{
	    public CustomMoPubView(Context context)
	    {
	        super(context);
	    }
	    public CustomMoPubView(Context context, AttributeSet attrs)
	    {
	        super(context, attrs);
	    }
	    public void updateVisibility(int visibility)
	    {
	        this.onWindowVisibilityChanged(visibility);
	    }
	}
	
	/**
	 * Banner heights in dp, used by SetPosition and GetBannerHeight.
	 */
	final static int MOPUB_PHONE_BANNER_HEIGHT = 50;
	final static int MOPUB_TABLET_BANNER_HEIGHT = 90;

	@Override
	public void onBannerLoaded(MoPubView banner) {
		this.activity.runOnRenderThread(new Runnable()
		{
			public void run() 
			{
				SIFMoPubBannerProvider.nativeBannerReady(SIFMoPubBannerProvider.this.thiz);        
			}
		});
	}
	
	/**
	 * Every failure is reported as not filled, and the error code is not passed on.
	 */
	@Override
	public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
		this.activity.runOnRenderThread(new Runnable()
		{
			public void run() 
			{
				SIFMoPubBannerProvider.nativeBannerNotFilled(SIFMoPubBannerProvider.this.thiz);        
			}
		});
	}
	
	public void onBannerClicked(MoPubView banner) {
		this.activity.runOnRenderThread(new Runnable()
		{
			public void run() 
			{
				SIFMoPubBannerProvider.nativeBannerClicked(SIFMoPubBannerProvider.this.thiz);        
			}
		});
	}

	/**
	 * Expand and collapse events are not forwarded to native code.
	 */
	public void onBannerExpanded(MoPubView banner) {
	}

	public void onBannerCollapsed(MoPubView banner) {
	}
	
	/**
	 * Returns pixels, using the same tablet test as SetPosition but multiplying dp by density
	 * directly. It measures the display when called, not the view; for example, a phone at density
	 * 3.0 gets 150.
	 */
	public float GetBannerHeight()
	{
        DisplayMetrics dm = MabActivity.getInstance().getResources().getDisplayMetrics();
        Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        
        // Check if it's Tablet
        int TabletWidth = (int)(768 * dm.density);
        int TabletHeight = (int)(1024 * dm.density);
        float banner_height = MOPUB_PHONE_BANNER_HEIGHT * dm.density;
        if ((display.getWidth() >= TabletWidth && display.getHeight() >= TabletHeight) || (display.getWidth() >= TabletHeight && display.getHeight() >= TabletWidth))
        {
            banner_height = MOPUB_TABLET_BANNER_HEIGHT * dm.density;
        }
        MabLog.msg("SIFMoPubBannerProvider::GetBannerHeight() selected banner height: " + banner_height);        
        return banner_height;
	}
}
