/*
 * Wraps a full-size view that is shown as one page of the activity's ViewFlipper and handles the
 * back button while it is on screen. show() and hide() both do their work on the UI thread: show
 * adds the view if needed, subscribes to back-button events and flips to it, while hide
 * unsubscribes and removes it. Subclasses supply the action taken on back.
 */
package com.galvarex;

import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

public abstract class MabSlidingView extends RelativeLayout {
	
	private boolean is_showing;
	
	// MabEvent looks only at the listener's own class, so the back button reaches onBackPressed(msg) through this
	private final Object back_listener = new Object() {
		public void onBackPressed(MabEventMessage<Void> msg) {
			MabSlidingView.this.onBackPressed(msg);
		}
	};
	
	/**
	 * Uses the activity singleton as context, so it must exist before construction; isShowing()
	 * already reports true before show() is called.
	 */
	public MabSlidingView() {
		super(MabActivity.getInstance());
		is_showing = true;
	}
	
	public synchronized boolean isShowing() {
		return is_showing;
	}
	
	private synchronized void setIsShowing(boolean value) {
		is_showing = value;
	}
	
	public void show() {
		MabLog.msg("SlidingView.show");
		
		final MabActivity activity = MabActivity.getInstance();
    	
        activity.runOnUiThread(new Runnable() {
            public void run() {
            	
            	ViewFlipper vf = activity.getViewFlipper();
            	// indexOfChild returns -1 when the view is absent, so repeated show() calls never
            	// add it twice.
            	if(vf.indexOfChild(MabSlidingView.this) == -1) {
            		vf.addView(MabSlidingView.this);
            	}
            	
            	MabActivity.OnBackPressed.add(back_listener, "onBackPressed");
            	
            	MabSlidingView.this.setIsShowing(true);
            	vf.setDisplayedChild(vf.indexOfChild(MabSlidingView.this));
            }
        });
    }
	
	public void hide() {
		MabLog.msg("SlidingView.hide");
		
		final MabActivity activity = MabActivity.getInstance();
		activity.runOnUiThread(new Runnable() { 
			public void run() {
				MabLog.msg("SlidingView remove");
				MabActivity.OnBackPressed.remove(back_listener, "onBackPressed");
				
				ViewFlipper vf = activity.getViewFlipper();
				vf.removeView(MabSlidingView.this);
				
				MabSlidingView.this.setIsShowing(false);
			}
		});
	}
	
	protected abstract void onBackPressed();
	
	public void onBackPressed(MabEventMessage<Void> msg) {
		// Only the focused sliding view acts, and absorbing the message keeps other listeners from
		// handling the same press.
		if (!msg.wasAbsorbed() && this.hasFocus()) {
			msg.absorbMessage();
			
	    	onBackPressed();
		}
	}
}
