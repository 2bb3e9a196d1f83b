/* Stand-in for the MoPub SDK's MoPubInterstitial (the ad service can't be had here): no ad is
 * fetched. load() makes the interstitial ready and tells the listener, except that nothing is
 * configured for an empty (or null) ad unit id: that load fails with NO_FILL. show() on a ready
 * interstitial shows it as a dialog over the activity (shown); its "Open" button is a click-through
 * (clicked) and leaves the ad, "Close" or back closes it; either way the listener hears dismissed.
 * An ad is shown once: after that it must be loaded again. */
package com.mopub.mobileads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class MoPubInterstitial
{
    public interface InterstitialAdListener
    {
        void onInterstitialLoaded(MoPubInterstitial interstitial);
        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);
        void onInterstitialShown(MoPubInterstitial interstitial);
        void onInterstitialClicked(MoPubInterstitial interstitial);
        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    private final Activity activity;
    private final String adUnitId;
    private InterstitialAdListener listener;
    private boolean ready = false;
    private boolean destroyed = false;
    private AlertDialog dialog;

    public MoPubInterstitial(Activity activity, String adUnitId)
    {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener)
    {
        this.listener = listener;
    }

    public void load()
    {
        if (destroyed || dialog != null)
        {
            return;
        }
        if (adUnitId == null || adUnitId.length() == 0)
        {
            ready = false;
            if (listener != null)
            {
                listener.onInterstitialFailed(this, MoPubErrorCode.NO_FILL);
            }
            return;
        }
        ready = true;
        if (listener != null)
        {
            listener.onInterstitialLoaded(this);
        }
    }

    public boolean isReady()
    {
        return ready && !destroyed;
    }

    public boolean show()
    {
        if (!isReady() || dialog != null)
        {
            return false;
        }
        ready = false;
        dialog = new AlertDialog.Builder(activity)
            .setMessage("MoPub interstitial: " + adUnitId)
            .setPositiveButton("Open", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface d, int which)
                {
                    if (listener != null)
                    {
                        listener.onInterstitialClicked(MoPubInterstitial.this);
                    }
                }
            })
            .setNegativeButton("Close", null)
            .create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface d)
            {
                dialog = null;
                if (listener != null)
                {
                    listener.onInterstitialDismissed(MoPubInterstitial.this);
                }
            }
        });
        dialog.show();
        if (listener != null)
        {
            listener.onInterstitialShown(this);
        }
        return true;
    }

    public void destroy()
    {
        destroyed = true;
        ready = false;
        listener = null;
        if (dialog != null)
        {
            dialog.dismiss();
        }
    }
}
