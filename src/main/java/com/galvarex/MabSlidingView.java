package com.galvarex;

import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

public abstract class MabSlidingView extends RelativeLayout {
	
	private boolean is_showing;
	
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
            	if(vf.indexOfChild(MabSlidingView.this) == -1) {
            		vf.addView(MabSlidingView.this);
            	}
            	
            	MabActivity.OnBackPressed.add(this, "onBackPressed");
            	
            	MabSlidingView.this.setIsShowing(true);
            	vf.showNext();
            }
        });
    }
	
	public void hide() {
		MabLog.msg("SlidingView.hide");
		
		final MabActivity activity = MabActivity.getInstance();
		activity.runOnUiThread(new Runnable() { 
			public void run() {
				MabLog.msg("SlidingView remove");
				MabActivity.OnBackPressed.remove(this, "onBackPressed");
				
				ViewFlipper vf = activity.getViewFlipper();
				vf.removeView(MabSlidingView.this);
				
				MabSlidingView.this.setIsShowing(false);
			}
		});
	}
	
	protected abstract void onBackPressed();
	
	public void onBackPressed(MabEventMessage<Void> msg) {
		if (!msg.wasAbsorbed() && this.hasFocus()) {
			msg.absorbMessage();
			
	    	onBackPressed();
		}
	}
}
