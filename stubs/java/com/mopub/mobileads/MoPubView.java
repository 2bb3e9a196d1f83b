/* Stand-in for the MoPub SDK's MoPubView (the ad service can't be had here): a banner view. No ad
 * is fetched: loadAd() puts a plain banner in the view and tells the listener it loaded, except that
 * nothing is configured for an empty (or null) ad unit id: that load fails with NO_FILL and leaves
 * the view empty. A click on the view while it holds a banner is a click-through. */
package com.mopub.mobileads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MoPubView extends FrameLayout
{
    public interface BannerAdListener
    {
        void onBannerLoaded(MoPubView banner);
        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);
        void onBannerClicked(MoPubView banner);
        void onBannerExpanded(MoPubView banner);
        void onBannerCollapsed(MoPubView banner);
    }

    private BannerAdListener listener;
    private String adUnitId;
    private TextView banner;
    private boolean destroyed = false;

    public MoPubView(Context context)
    {
        this(context, null);
    }

    public MoPubView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (banner != null && listener != null)
                {
                    listener.onBannerClicked(MoPubView.this);
                }
            }
        });
    }

    public void setBannerAdListener(BannerAdListener listener)
    {
        this.listener = listener;
    }

    public void setAdUnitId(String adUnitId)
    {
        this.adUnitId = adUnitId;
    }

    public void loadAd()
    {
        if (destroyed)
        {
            return;
        }
        if (adUnitId == null || adUnitId.length() == 0)
        {
            if (listener != null)
            {
                listener.onBannerFailed(this, MoPubErrorCode.NO_FILL);
            }
            return;
        }
        if (banner == null)
        {
            banner = new TextView(getContext());
            addView(banner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        banner.setText("MoPub banner: " + adUnitId);
        if (listener != null)
        {
            listener.onBannerLoaded(this);
        }
    }

    public void destroy()
    {
        destroyed = true;
        listener = null;
        removeAllViews();
        banner = null;
        if (getParent() instanceof ViewGroup)
        {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
