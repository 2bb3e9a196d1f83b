/*
 * Bridges a native interstitial-ad object, identified by the handle in thiz, to the Chartboost SDK
 * on Android. Initialise creates the shared Chartboost instance on the UI thread and hooks the
 * activity's start, stop and back-press events, which Destroy later unhooks. Cache, Show and
 * IsReady drive the SDK by slot name, posting SDK calls to the UI thread. The SDK answers through
 * the delegate callbacks, which forward cached, shown, clicked, closed and failed events to native
 * code on the render thread. The volatile showing flag, shared across these threads, records
 * whether an interstitial was requested for display.
 */
package com.galvarex;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;

public class SIFChartboostInterstitialProvider implements ChartboostDelegate
{
	/**
	 * Native handle handed back on every native callback; Destroy sets it to zero.
	 */
	private long thiz;
	/**
	 * Written by the UI-thread task in Initialise and read from other threads, so it is null until
	 * that task runs; the null checks below cover that window.
	 */
	private volatile Chartboost cb;
	private volatile boolean showing = false;
	private MabActivity activity;

	public SIFChartboostInterstitialProvider(long thiz)
	{
		this.thiz = thiz;

		activity = MabActivity.getInstance();
	}

	/**
	 * The method names passed to remove must match those given to add in Initialise.
	 */
	public void Destroy()
	{
		thiz = 0;

		activity.OnStart.remove(this, "onStart");
		activity.OnStop.remove(this, "onStop");
		activity.OnBackPressed.remove(this, "onBackPressed");
	}

	/**
	 * The handlers are registered at once, while the SDK is created later on the UI thread, which
	 * is why each handler checks cb for null.
	 */
	public void Initialise(final String appID,
		final String appSignature)
	{
		MabLog.msg("SIFChartboostInterstitialProvider.Initialise");

		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				cb = Chartboost.sharedChartboost();
				cb.onCreate(activity, appID, appSignature,
					SIFChartboostInterstitialProvider.this);
				StartSession();
			}
		});

		activity.OnStart.add(this, "onStart");
		activity.OnStop.add(this, "onStop");
		activity.OnBackPressed.add(this, "onBackPressed");
	}

	/**
	 * Called from the UI task in Initialise, just after cb is assigned.
	 */
	public void StartSession()
	{
		MabLog.msg("SIFChartboostInterstitialProvider.StartSession");

		cb.startSession();
	}

	public void onStart()
	{
		MabLog.msg("SIFChartboostInterstitialProvider.onStart");

		if (cb != null)
		{
			cb.onStart(activity);
		}
	}

	public void onStop()
	{
		MabLog.msg("SIFChartboostInterstitialProvider.onStop");

		if (cb != null)
		{
			cb.onStop(activity);
		}
	}

	public void onBackPressed(MabEventMessage<Void> msg)
	{
		MabLog.msg("SIFChartboostInterstitialProvider.onBackPressed");

		if (cb != null)
		{
			// When the SDK consumes the back press, absorbing the message stops the activity from
			// also acting on it.
			if (cb.onBackPressed())
			{
				msg.absorbMessage();
			}
		}
	}

	public void Cache(final String slot)
	{
		MabLog.msg("SIFChartboostInterstitialProvider.Cache( " + slot + " )");

		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				cb.cacheInterstitial(slot);
			}
		});
	}

	/**
	 * Returns true only when the slot already has a cached interstitial; display itself happens
	 * later on the UI thread, so true means the request was posted.
	 */
	public boolean Show(final String slot)
	{
		boolean result = false;

		if (IsReady(slot))
		{
			result = true;

			MabLog.msg("SIFChartboostInterstitialProvider.Show( " + slot + " )");

			// Set before posting, so a load failure arriving during display is also reported as a
			// close.
			showing = true;

			activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					cb.showInterstitial(slot);
				}
			});
		}

		return result;
	}

	public boolean IsReady(String slot)
	{
		// Stays false until Initialise's UI task has created cb, whatever the slot.
		boolean res = cb != null && cb.hasCachedInterstitial(slot);
		MabLog.msg("SIFChartboostInterstitialProvider.IsReady( " + slot + " ) = " + res);

		return res;
	}

	@Override
	public boolean shouldRequestInterstitial(String location)
	{
		MabLog.msg("ChartboostDelegate.shouldRequestInterstitial");
		return true;
	}

	@Override
	public boolean shouldDisplayInterstitial(String location)
	{
		return true;
	}

	@Override
	public void didDismissInterstitial(String location)
	{
		MabLog.msg("ChartboostDelegate.didDismissInterstitial");

		showing = false;
	}

	@Override
	public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error)
	{
		MabLog.msg("ChartboostDelegate.didFailToLoadInterstitial");

		// report a close first if an interstitial was being shown
		if (showing)
		{
			activity.runOnRenderThread(new Runnable()
			{
				@Override
				public void run()
				{
					nativeInterstitialClosed(thiz);
				}
			});
		}

		showing = false;

		// The failure task is posted after any close task, so native code sees the close before
		// the failure.
		activity.runOnRenderThread(new Runnable()
		{
			@Override
			public void run()
			{
				nativeInterstitialFailed(thiz);
			}
		});
	}

	@Override
	public boolean shouldDisplayLoadingViewForMoreApps()
	{
		return false;
	}

	@Override
	public void didCloseInterstitial(String location)
	{
		MabLog.msg("ChartboostDelegate.didCloseInterstitial");

		activity.runOnRenderThread(new Runnable()
		{
			@Override
			public void run()
			{
				nativeInterstitialClosed(thiz);
			}
		});

		showing = false;
	}

	@Override
	public void didCloseMoreApps()
	{
	}

	@Override
	public void didClickInterstitial(String location)
	{
		MabLog.msg("ChartboostDelegate.didClickInterstitial");

		// A click clears showing but posts no close event of its own.
		activity.runOnRenderThread(new Runnable()
		{
			@Override
			public void run()
			{
				nativeInterstitialClicked(thiz);
			}
		});

		showing = false;
	}

	@Override
	public void didClickMoreApps()
	{
	}

	@Override
	public boolean shouldRequestInterstitialsInFirstSession()
	{
		MabLog.msg("ChartboostDelegate.shouldRequestInterstitialsInFirstSession");
		return true;
	}

	@Override
	public void didCacheInterstitial(String location)
	{
		MabLog.msg("ChartboostDelegate.didCacheInterstitial");

		activity.runOnRenderThread(new Runnable()
		{
			@Override
			public void run()
			{
				nativeInterstitialCached(thiz);
			}
		});
	}

	@Override
	public boolean shouldDisplayMoreApps()
	{
		return false;
	}

	@Override
	public void didShowInterstitial(String location)
	{
		MabLog.msg("ChartboostDelegate.didShowInterstitial");

		activity.runOnRenderThread(new Runnable()
		{
			@Override
			public void run()
			{
				nativeInterstitialShown(thiz);
			}
		});
	}

	@Override
	public boolean shouldRequestMoreApps()
	{
		return false;
	}

	@Override
	public void didFailToRecordClick(String slot, CBError.CBClickError error)
	{

	}

	@Override
	public void didFailToLoadMoreApps(CBError.CBImpressionError error)
	{

	}

	@Override
	public boolean shouldPauseClickForConfirmation(final Chartboost.CBAgeGateConfirmation click)
	{
		return false;
	}

	@Override
	public void didCacheMoreApps()
	{
	}

	@Override
	public void didShowMoreApps()
	{
	}

	@Override
	public void didDismissMoreApps()
	{
	}

	public void didFailToLoadMoreApps()
	{
	}

	/**
	 * Each of these receives the handle from thiz and is invoked only from tasks posted with
	 * runOnRenderThread.
	 */
	private native void nativeInterstitialCached(long thiz);
	private native void nativeInterstitialClicked(long thiz);
	private native void nativeInterstitialClosed(long thiz);
	private native void nativeInterstitialFailed(long thiz);
	private native void nativeInterstitialShown(long thiz);
}
