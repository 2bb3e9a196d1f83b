/*
 * Connects PlayHaven placements to native code. Initialise configures the SDK, sends an open
 * request and push registration, and hooks the activity's resume, pause and result events. Preload
 * creates a Placement per slot string and keeps it in a synchronized map, and Show displays a
 * loaded one either as a full-screen activity or as a windowed dialog. Placement and view listener
 * events are forwarded to native methods through runOnRenderThread with the handle thiz, and
 * rewards and purchases carried in a dismissal bundle are forwarded one by one. A placement leaves
 * the map when its content is dismissed or fails, so the slot must be preloaded again before it
 * can be shown.
 */
package com.galvarex;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.playhaven.android.Placement;
import com.playhaven.android.PlacementListener;
import com.playhaven.android.PlayHaven;
import com.playhaven.android.PlayHavenException;
import com.playhaven.android.data.Purchase;
import com.playhaven.android.data.Purchase.Result;
import com.playhaven.android.data.Reward;
import com.playhaven.android.push.GCMRegistrationRequest;
import com.playhaven.android.req.OpenRequest;
import com.playhaven.android.req.PurchaseTrackingRequest;
import com.playhaven.android.view.FullScreen;
import com.playhaven.android.view.PlayHavenListener;
import com.playhaven.android.view.PlayHavenView;
import com.playhaven.android.view.PlayHavenView.DismissType;
import com.playhaven.android.view.Windowed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class SIFPlayHavenInterstitialProvider implements PlacementListener, PlayHavenListener
{
	/**
	 * Resource id decoded by SetCloseBtnImg, so it must be assigned before that call.
	 */
	public static int CloseBtnImgResource = 0;
 
	private long thiz;
	private MabActivity activity;
	/**
	 * Keyed by the slot tag given to Preload. It is synchronized because entries are written on
	 * the UI thread and read on the callers' threads.
	 */
	private Map<String, Placement> placements;
	private Bitmap close_button = null;
	/**
	 * Once onMadePurchase stores a purchase here, contentDismissed skips its dismissed callback
	 * for as long as this stays non-null.
	 */
	private Purchase current_purchase = null;
	/**
	 * True from Initialise until the first onPause, so the resume that follows start-up does not
	 * send a second open request.
	 */
	private boolean initialising = false;
	private Windowed dialog;
	/**
	 * Set in Initialise, and decides in Show between the full-screen activity and the windowed
	 * dialog.
	 */
	private boolean is_fullscreen = false;

    public SIFPlayHavenInterstitialProvider(long in_this)
    {
    	thiz = in_this;
    	activity = MabActivity.getInstance();
    	placements = Collections.synchronizedMap(new HashMap<String,Placement>());
    }
    
    public void Destroy()
    {
    	// Callbacks read thiz when they run, so any that run after this pass 0. Each removal names
    	// the same object and method as its add in Initialise.
    	thiz = 0;
    	MabActivity.OnResume.remove(this,"onResume");
    	MabActivity.OnPause.remove(this,"onPause");
    	MabActivity.OnActivityResult.remove(this,"onActivityResult");
	}

    public void Initialise(String appToken, String appSecret, String google_project_id, boolean fullscreen)
    {
		MabLog.msg("SIFPlayHavenInterstitialProvider.Initialise");
        // A configuration failure is only logged, and the fullscreen flag and lifecycle hooks
        // below are still set.
        try
        {
            PlayHaven.configure(activity, appToken, appSecret, google_project_id);
            new OpenRequest().send(activity);
            new GCMRegistrationRequest().register(MabActivity.getInstance().getApplication().getApplicationContext());
        }
        catch (PlayHavenException e)
        {
            MabLog.msg("PlayHaven configuration failed.");
        }
        
		is_fullscreen = fullscreen;
		initialising = true;
		// The strings match the method names below, so keep them in step if those methods are
		// renamed.
		MabActivity.OnResume.add(this,"onResume",true);
		MabActivity.OnPause.add(this,"onPause",true);
		MabActivity.OnActivityResult.add(this ,"onActivityResult", true);
    }
    
    public void onResume()
    {
    	if (!initialising)
    	{
    		MabLog.msg("SIFPlayHavenInterstitialProvider.OnResume - app resume");
    		new OpenRequest().send(activity);
    	}
    }
    
    /*
	 * Receiving the callback from Activity.onActivityResult() that alerts us to the event of the interstitial
	 * dismissing.
	 */
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		MabLog.msg("SIFPlayHavenInterstitialProvider onActivityResult requestCode:" + requestCode);
        		
		data.getStringExtra("placementTag");
		
		// How and why the interstitial was dismissed
		PlayHavenView.DismissType dismissType = (DismissType) data.getSerializableExtra("dismissType");
		
        MabLog.msg("User dismissed the ads with by " + dismissType);
	}

    public void onPause()
    {
		MabLog.msg("SIFPlayHavenInterstitialProvider.OnPause");
    	initialising = false;
	}
    
    public void Preload(final String slot)
    {
    	// The placement is built and given its listener on the calling thread, but it is stored
    	// and preloaded on the UI thread. An IsReady or Show made right after Preload may
    	// therefore find no entry yet. Preloading the same slot again replaces the earlier
    	// Placement.
    	final Placement placement = new Placement(slot);
    	placement.setListener(this);
    	activity.runOnUiThread(new Runnable()
    	{ 
    		public void run() {
				placements.put(slot,placement);
				placements.get(slot).preload(activity);
			}
    	});
	}
    
    public boolean Show(String slot)
    {
    	// Null when the slot was never preloaded, or was removed after its content was dismissed
    	// or failed.
    	final Placement current_placement = placements.get(slot);
    	MabLog.msg("SIFPlayHavenInterstitialProvider.Show( " + slot + " )");
    	
    	if (current_placement == null)
    	{
			MabLog.msg("SIFPlayHavenInterstitialProvider.Show - current_placement is null");
    		return false;
    	}
    	else if (current_placement.isLoaded())
    	{
    		if (is_fullscreen)
    		{
    			// The full-screen path passes only the slot tag to the activity, not the stored
    			// Placement object.
    			activity.startActivity(FullScreen
    			        .createIntent(activity, slot));
    		}
    		else
    		{
    			final PlayHavenListener listener = this;
    			activity.runOnUiThread(new Runnable() { 
    	    		public void run() {
    	    			// The dialog is built on the UI thread with this as its listener, so its
    	    			// outcomes arrive at viewDismissed and viewFailed.
    	    			dialog = new Windowed(activity, current_placement, listener);
    	    			dialog.show();
    	    		}
    			});
    		}
    		// True means display was started, not that the content has appeared.
    		return true;
    	}
    	
    	return false;
    }
    
    public boolean IsReady(String slot)
    {
    	Placement placement = placements.get(slot);
    	if (placement != null)
    	{
    		// Readiness is judged by isDisplayable, while Show checks isLoaded.
    		return placement.isDisplayable();
    	}
    	return false;
    }
    
    /**
     * Only refreshes slots already in the map. An unknown slot is logged and ignored, so this
     * cannot do a first preload.
     */
    public void ClearAndNewAds(final String slot)
    {
    	Placement content = placements.get(slot);
    	if (content != null)
    	{
        	MabLog.msg("SIFPlayHavenInterstitialProvider.Clear( " + slot + " )");
        	placements.remove(slot);
        	Preload(slot);
    	}
    	else
    	{
    		MabLog.msg("SIFPlayHavenInterstitialProvider.Clear( " + slot + " ) = does not have content");
    	}
    }
    
    public void TrackIAPPurchaseSuccess(String sku,String order_id,String payload,double cost)
    {
    	MabLog.msg("SIFPlayHavenInterstitialProvider.TrackIAPPurchaseSuccess(" + sku + ") OrderID: " + order_id);
    	// The three tracking methods differ only in the Result they set. Quantity is always 1 and
    	// the store label is fixed.
    	Purchase purchase = new Purchase();
		purchase.setSKU(sku);
		purchase.setQuantity(1);
		purchase.setResult(Result.Bought);
		purchase.setOrderId(order_id);
		purchase.setPayload(payload);
		purchase.setPrice(cost);
		purchase.setStore("StencilStore");
		
		new PurchaseTrackingRequest(purchase).send(activity);
    }
    
    public void TrackIAPPurchaseCancelled(String sku,String order_id,String payload,double cost)
    {
    	MabLog.msg("SIFPlayHavenInterstitialProvider.TrackIAPPurchaseCancelled(" + sku + ")");
    	Purchase purchase = new Purchase();
        purchase.setSKU(sku);
        purchase.setQuantity(1);
        purchase.setResult(Result.Cancelled);
        purchase.setOrderId(order_id);
        purchase.setPayload(payload);
        purchase.setPrice(cost);
        purchase.setStore("StencilStore");
		
		PurchaseTrackingRequest ptr = new PurchaseTrackingRequest(purchase);
		ptr.send(activity);
    }
	
	public void TrackIAPPurchaseFailure(String sku,String order_id,String payload,double cost)
	{
		MabLog.msg("SIFPlayHavenInterstitialProvider.TrackIAPPurchaseFailure(" + sku + ")");
		Purchase purchase = new Purchase();
        purchase.setSKU(sku);
        purchase.setQuantity(1);
        purchase.setResult(Result.Invalid);
        purchase.setOrderId(order_id);
        purchase.setPayload(payload);
        purchase.setPrice(cost);
        purchase.setStore("StencilStore");
        
		PurchaseTrackingRequest ptr = new PurchaseTrackingRequest(purchase);
		ptr.send(activity);
	}
	
	public void SetCloseBtnImg()
	{
		try
		{
			// A failed decode is logged and close_button keeps its previous value.
			close_button = BitmapFactory.decodeResource(activity.getResources(), CloseBtnImgResource);
		}
		catch(Exception e)
		{
			MabLog.msg("SIFPlayHavenInterstitialProvider " + "Unable to load close button image");
			e.printStackTrace();
		}
	}
    
	/******************************************************************************
	****************************** Listener info **********************************
	******************************************************************************/
    @Override
    public void contentDismissed(Placement final_placement, DismissType type, Bundle bundle)
    {
    	MabLog.msg("SIFPlayHavenInterstitialProvider.onDismissedContent");
    	// The dismissed callback is sent only while no purchase has been stored by onMadePurchase.
    	if (current_purchase == null)
    	{
	        activity.runOnRenderThread(new Runnable() {
	            public void run() {
	                nativePlayHavenDismissed(thiz);
	            }
	        });
    	}
    	
    	// A SelfClose dismissal also posts the clicked callback, after any dismissed callback.
    	if (type == DismissType.SelfClose)
    	{
	    	activity.runOnRenderThread(new Runnable() {
	            public void run() {
	            	nativePlayHavenClicked(thiz);
	            }
	        });
    	}
    	
    	// Removing the entry means IsReady and Show return false for this slot until it is
    	// preloaded again.
    	placements.remove(final_placement.getPlacementTag());
    }

    @Override
	public void viewDismissed(PlayHavenView view, DismissType dismissType,Bundle bundle)
	{
    	MabLog.msg("SIFPlayHavenInterstitialProvider.viewDismissed: " + dismissType);
    	// A Purchase or Reward dismissal unpacks the matching bundle list and forwards each item
    	// before the dismissed callback is posted. A null bundle returns early and skips that
    	// callback.
    	if (dismissType == DismissType.Purchase)
    	{
    		if(bundle == null) return;
    		
			ArrayList<Purchase> purchases = bundle.getParcelableArrayList("data.purchase");
			for (Purchase purchase : purchases)
			{
				onMadePurchase(purchase);
			}
    	}
    	else if (dismissType == DismissType.Reward)
    	{
    		if(bundle == null) return;
    		
			ArrayList<Reward> rewards = bundle.getParcelableArrayList("data.reward");
			for (Reward reward : rewards)
			{
				onReward(reward);
			}
    	}
        
    	activity.runOnRenderThread(new Runnable() { 
    		public void run(){
    			nativePlayHavenDismissed(thiz);
    		}
    	});
    }

    @Override
    public void contentFailed(final Placement final_placement, PlayHavenException e)
    {
    	MabLog.msg("SIFPlayHavenInterstitialProvider.onFailedToDisplayContent:" + e.getMessage());
    	final String message = e.getMessage();
    	// The message is captured before posting, and the code passed is always -1.
    	activity.runOnRenderThread(new Runnable() {
            public void run() {
                nativePlayHavenFailed(thiz,message,-1);
            }
        });
    	
    	// A failed slot is dropped, so it must be preloaded again before it can be shown.
    	placements.remove(final_placement.getPlacementTag());
    }
    
    @Override
    public void viewFailed(PlayHavenView view, PlayHavenException e)
    {
    	// A view failure reaches native code as a dismissal, not through nativePlayHavenFailed.
    	activity.runOnRenderThread(new Runnable() { 
    		public void run(){
    			nativePlayHavenDismissed(thiz);
    		}
    	});
    }
    
    @Override
    public void contentLoaded(Placement final_placement)
    {
    	MabLog.msg("SIFPlayHavenInterstitialProvider.onReceivedContent");
    	activity.runOnRenderThread(new Runnable() { 
    		public void run() {
    			nativePlayHavenContentReceived(thiz);
    		}
    	});
    }

	/**
	 * Triggered when a reward is earned.
	 * 
	 * @param reward
	 *            Contains the 'tag' and 'quantity' specified by PlayHaven.
	 */
	public void onReward(Reward reward)
	{
	    // The quantity is unboxed with intValue for both the log and the native call, so it must
	    // be non-null.
	    MabLog.msg(String.format("SIFPlayHavenInterstitialProvider.onReward Reward: %d %s\n", reward.getQuantity().intValue(), reward.getTag()));
	    // A final copy so the runnable can read the reward later on the render thread.
	    final Reward current_reward = reward;
	    activity.runOnRenderThread(new Runnable() { 
    		public void run(){
    			nativePlayHavenReward(thiz,current_reward.getTag(),current_reward.getQuantity().intValue());
    		}
    	});
	    
	}

	/**
	 * Triggered when the content triggers an in-app purchase.
	 * 
	 * @param purchase
	 *            The in-app purchase information specified by PlayHaven.
	 */
	public void onMadePurchase(Purchase purchase)
	{
		// Keeping the purchase in the field also makes contentDismissed skip its dismissed
		// callback from now on. The runnable reads this field when it runs.
		current_purchase = purchase;
		MabLog.msg("SIFPlayHavenInterstitialProvider.onMadePurchase Purchase: (" + purchase.getSKU() + ") " + purchase.getTitle());
		activity.runOnRenderThread(new Runnable() { 
    		public void run(){
    			nativePlayHavenIAPRequest(thiz,current_purchase.getSKU());
    		}
    	});
	}
	
	/******************************************************************************
	 ****************************** Native part ************************************
	 ******************************************************************************/
	    
    private native void nativePlayHavenStarted(long thiz);
    private native void nativePlayHavenReward(long thiz,String tag,int quantity);
    private native void nativePlayHavenIAPRequest(long thiz,String sku);
    private native void nativePlayHavenDismissed(long thiz);
    private native void nativePlayHavenClicked(long thiz);
    private native void nativePlayHavenContentReceived(long thiz);
    private native void nativePlayHavenContentRequested(long thiz);
    private native void nativePlayHavenNoContent(long thiz);
    private native void nativePlayHavenFailed(long thiz,String message,int code);
}
