/* Stand-in for the Chartboost SDK's Chartboost class (the ad service can't be had here): no ad is
 * fetched. It keeps the state its calls imply and tells the delegate as the real one would:
 * - onCreate binds the host activity, app id/signature and delegate; startSession counts sessions;
 *   onStart/onStop bind and release the host activity.
 * - cacheInterstitial(location) asks the delegate whether to request, then caches the location;
 *   nothing is configured for an empty (or null) location name, so that load fails with NO_AD_FOUND.
 * - showInterstitial(location) loads first if needed, asks shouldDisplayInterstitial, uses up the
 *   cached ad and lays the interstitial over the host activity as a view: a click on the view is a
 *   click-through (clicked, then dismissed), its "Close" button or the back button (onBackPressed)
 *   closes it (closed, then dismissed). */
package com.chartboost.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

public final class Chartboost
{
    /** Handed to the delegate when a click waits for the user's confirmation. */
    public interface CBAgeGateConfirmation
    {
        void execute(boolean confirmed);
    }

    private static Chartboost sharedInstance;

    private Activity hostActivity;
    private String appId;
    private String appSignature;
    private ChartboostDelegate delegate;
    private int sessions = 0;
    private final Set<String> cached = new HashSet<String>();
    private View shownView;
    private String shownLocation;

    private Chartboost()
    {
    }

    public static synchronized Chartboost sharedChartboost()
    {
        if (sharedInstance == null)
        {
            sharedInstance = new Chartboost();
        }
        return sharedInstance;
    }

    public void onCreate(Activity activity, String appId, String appSignature, ChartboostDelegate delegate)
    {
        this.hostActivity = activity;
        this.appId = appId;
        this.appSignature = appSignature;
        this.delegate = delegate;
    }

    public void startSession()
    {
        sessions++;
    }

    public void onStart(Activity activity)
    {
        hostActivity = activity;
    }

    public void onStop(Activity activity)
    {
        if (activity == hostActivity)
        {
            if (shownView != null)
            {
                dismiss();
            }
            hostActivity = null;
        }
    }

    public boolean onBackPressed()
    {
        if (shownView == null)
        {
            return false;
        }
        close();
        return true;
    }

    public synchronized boolean hasCachedInterstitial(String location)
    {
        return cached.contains(location);
    }

    public void cacheInterstitial(String location)
    {
        if (delegate == null || !delegate.shouldRequestInterstitial(location))
        {
            return;
        }
        if (sessions <= 1 && !delegate.shouldRequestInterstitialsInFirstSession())
        {
            return;
        }
        if (location == null || location.length() == 0)
        {
            delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND);
            return;
        }
        synchronized (this)
        {
            cached.add(location);
        }
        delegate.didCacheInterstitial(location);
    }

    public void showInterstitial(String location)
    {
        if (shownView != null || delegate == null)
        {
            return;
        }
        if (!hasCachedInterstitial(location))
        {
            cacheInterstitial(location);
            if (!hasCachedInterstitial(location))
            {
                return;
            }
        }
        if (hostActivity == null)
        {
            delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_HOST_ACTIVITY);
            return;
        }
        if (!delegate.shouldDisplayInterstitial(location))
        {
            return;
        }
        synchronized (this)
        {
            cached.remove(location);
        }

        FrameLayout view = new FrameLayout(hostActivity);
        view.setBackgroundColor(Color.argb(200, 0, 0, 0));
        view.setContentDescription("Chartboost interstitial: " + location);
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                click();
            }
        });
        Button closeButton = new Button(hostActivity);
        closeButton.setText("Close");
        closeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                close();
            }
        });
        view.addView(closeButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        hostActivity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));

        shownView = view;
        shownLocation = location;
        delegate.didShowInterstitial(location);
    }

    private void click()
    {
        if (shownView == null)
        {
            return;
        }
        final String location = shownLocation;
        CBAgeGateConfirmation confirmation = new CBAgeGateConfirmation()
        {
            @Override
            public void execute(boolean confirmed)
            {
                if (confirmed && shownView != null && location.equals(shownLocation))
                {
                    delegate.didClickInterstitial(location);
                    dismiss();
                }
            }
        };
        if (!delegate.shouldPauseClickForConfirmation(confirmation))
        {
            confirmation.execute(true);
        }
    }

    private void close()
    {
        if (shownView != null)
        {
            delegate.didCloseInterstitial(shownLocation);
            dismiss();
        }
    }

    private void dismiss()
    {
        View view = shownView;
        String location = shownLocation;
        shownView = null;
        shownLocation = null;
        if (view.getParent() != null)
        {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        delegate.didDismissInterstitial(location);
    }
}
