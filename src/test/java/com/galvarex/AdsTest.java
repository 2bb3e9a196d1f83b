package com.galvarex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mopub.mobileads.MoPubView;
import com.playhaven.android.data.Purchase;
import com.playhaven.android.req.PurchaseTrackingRequest;
import com.playhaven.android.view.FullScreen;
import com.playhaven.android.view.PlayHavenView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Constructor;
import java.util.List;

import me.kiip.sdk.KiipFragmentCompat;
import nativeengine.Engine;

// The ad providers as the engine drives them; the ad services are stand-ins (stubs/java): an empty
// location / ad unit / placement has no ad configured, which is how the failure paths are reached.
public class AdsTest extends MabActivityTestBase
{
    private static void assertCalls(String name, int count, Object... lastArgs)
    {
        List<Object[]> calls = Engine.calls(name);
        assertEquals(name, count, calls.size());
        assertArrayEquals(name, lastArgs, calls.get(count - 1));
    }

    private void pressDialogButton(int which)
    {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
        device.sync();
    }

    @Test
    public void chartboostCachesShowsAndReportsCloseClickAndFailure()
    {
        SIFChartboostInterstitialProvider cb = new SIFChartboostInterstitialProvider(42L);
        try
        {
            cb.Initialise("app", "signature");
            assertFalse(cb.IsReady("menu"));
            cb.Cache("menu");
            assertTrue(cb.IsReady("menu"));
            assertTrue(cb.Show("menu"));
            assertFalse(cb.IsReady("menu"));

            // Chartboost takes the back button while its ad is up: the ad closes, the game hears nothing
            activity.onBackPressed();
            device.sync();
            assertCalls("nativeInterstitialCached", 1, 42L);
            assertCalls("nativeInterstitialShown", 1, 42L);
            assertCalls("nativeInterstitialClosed", 1, 42L);
            assertTrue(Engine.calls("nativeOnBackButtonPressed").isEmpty());
            activity.onBackPressed();
            device.sync();
            assertEquals(1, Engine.calls("nativeOnBackButtonPressed").size());

            assertFalse(cb.Show("menu"));
            cb.Cache("menu");
            assertTrue(cb.Show("menu"));
            ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
            root.getChildAt(root.getChildCount() - 1).performClick();
            cb.Cache("");
            device.sync();
            assertCalls("nativeInterstitialClicked", 1, 42L);
            assertCalls("nativeInterstitialFailed", 1, 42L);
            assertEquals(1, Engine.calls("nativeInterstitialClosed").size());
        }
        finally
        {
            cb.Destroy();
        }
    }

    @Test
    public void chartboostIsNotReadyBeforeTheUiThreadHasStartedIt()
    {
        // the engine asks right after Initialise, before the UI thread has made the SDK instance
        SIFChartboostInterstitialProvider cb = new SIFChartboostInterstitialProvider(43L);
        try
        {
            device.onGLThread(() ->
            {
                cb.Initialise("app", "signature");
                assertFalse(cb.IsReady("menu"));
                assertFalse(cb.Show("menu"));
            });
            idle();
        }
        finally
        {
            cb.Destroy();
        }
    }

    @Test
    public void moPubInterstitialClosedWhileTheGameShowsItAgain()
    {
        SIFMoPubInterstitialProvider mp = new SIFMoPubInterstitialProvider(6L, "unit", false);
        try
        {
            mp.PreloadAd();
            assertTrue(mp.ShowAd());
            // the user closes the ad as the game asks to show it again: the ad is gone when the UI thread gets there
            ShadowDialog.getLatestDialog().onBackPressed();
            device.onGLThread(() -> assertTrue(mp.ShowAd()));
            idle();
            device.sync();
            assertCalls("nativeInterstitialClosed", 1, 6L);
        }
        finally
        {
            mp.Destroy();
        }
    }

    @Test
    public void moPubInterstitialLoadsShowsAndReportsCloseClickAndNoFill()
    {
        SIFMoPubInterstitialProvider mp = new SIFMoPubInterstitialProvider(7L, "unit", false);
        SIFMoPubInterstitialProvider empty = new SIFMoPubInterstitialProvider(8L, "", false);
        try
        {
            assertFalse(mp.ShowAd());
            assertFalse(mp.IsAdReady()); // not loaded yet: asking starts a load
            device.sync();
            assertCalls("nativeInterstitialRequested", 1, 7L);
            assertCalls("nativeInterstitialReady", 1, 7L);
            assertTrue(mp.IsAdReady());

            assertTrue(mp.ShowAd());
            device.sync();
            assertCalls("nativeInterstitialShown", 1, 7L);
            pressDialogButton(AlertDialog.BUTTON_NEGATIVE);
            assertCalls("nativeInterstitialClosed", 1, 7L);
            assertFalse(mp.ShowAd()); // the ad is used up

            mp.PreloadAd();
            assertTrue(mp.ShowAd());
            pressDialogButton(AlertDialog.BUTTON_POSITIVE);
            assertCalls("nativeInterstitialClicked", 1, 7L);
            assertCalls("nativeInterstitialClosed", 2, 7L);

            empty.PreloadAd();
            device.sync();
            assertCalls("nativeInterstitialNoFill", 1, 8L);
            assertFalse(empty.IsAdReady());
        }
        finally
        {
            mp.Destroy();
            empty.Destroy();
        }
    }

    private SIFMoPubBannerProvider makeBanner(final long thiz, final String unit) throws InterruptedException
    {
        // the constructor waits for the UI thread, so the engine calls it from its own thread
        final SIFMoPubBannerProvider[] made = new SIFMoPubBannerProvider[1];
        Thread engine = new Thread(() -> made[0] = new SIFMoPubBannerProvider(thiz, unit, false));
        engine.start();
        while (engine.isAlive())
        {
            idle();
            engine.join(10);
        }
        return made[0];
    }

    @Test
    public void moPubBannerSitsInTheContentLayoutAndReportsReadyClickAndNotFilled() throws Exception
    {
        SIFMoPubBannerProvider banner = makeBanner(9L, "banner");
        SIFMoPubBannerProvider empty = makeBanner(10L, "");
        RelativeLayout layout = activity.getContentLayout();
        View view = layout.getChildAt(layout.getChildCount() - 2);
        assertTrue(view instanceof MoPubView);
        try
        {
            banner.Preload();
            device.sync();
            assertCalls("nativeBannerReady", 1, 9L);

            banner.SetVisible(false);
            assertFalse(banner.IsVisible());
            assertEquals(View.GONE, view.getVisibility());
            banner.SetVisible(true);
            assertTrue(banner.IsVisible());
            assertEquals(View.VISIBLE, view.getVisibility());

            banner.SetPosition(SIFMoPubBannerProvider.BANNER_BOTTOM_CENTER);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
            int[] rules = params.getRules();
            assertTrue(rules[RelativeLayout.ALIGN_PARENT_BOTTOM] != 0 && rules[RelativeLayout.CENTER_HORIZONTAL] != 0);
            assertEquals(0, rules[RelativeLayout.ALIGN_PARENT_TOP]);
            float density = activity.getResources().getDisplayMetrics().density;
            assertEquals(50 * density, banner.GetBannerHeight(), 0.01f);
            assertEquals(Math.round(banner.GetBannerHeight()), params.height);

            view.performClick();
            empty.Preload();
            device.sync();
            assertCalls("nativeBannerClicked", 1, 9L);
            assertCalls("nativeBannerNotFilled", 1, 10L);
            assertEquals(1, Engine.calls("nativeBannerReady").size());
        }
        finally
        {
            banner.Destroy();
            empty.Destroy();
        }
    }

    @Test
    public void moPubBannerCalledAfterItsDestroyLeavesTheUiThreadRunning() throws Exception
    {
        // what the engine asks after Destroy reaches the UI thread after the view is gone
        SIFMoPubBannerProvider banner = makeBanner(11L, "banner");
        device.onGLThread(() ->
        {
            banner.Destroy();
            banner.SetVisible(true);
            banner.SetPosition(SIFMoPubBannerProvider.BANNER_TOP_CENTER);
            banner.Preload();
        });
        idle();
        device.sync();
        assertTrue(Engine.calls("nativeBannerReady").isEmpty());
    }

    @Test
    public void kiipRewardsAMomentWithAPoptartThatIsPresentedRedeemedAndDismissed() throws Exception
    {
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("kiip_fragment_tag") instanceof KiipFragmentCompat);
        Constructor<SIFKiipInterstitialProvider> make = SIFKiipInterstitialProvider.class.getDeclaredConstructor(long.class);
        make.setAccessible(true);
        SIFKiipInterstitialProvider kiip = make.newInstance(5L);
        try
        {
            kiip.Initialise("key", "secret");
            idle();
            assertFalse(kiip.HasReward());
            assertFalse(kiip.ShowReward());

            kiip.AddMoment("level_up", 3);
            assertTrue(kiip.HasReward());
            assertTrue(kiip.ShowReward());
            device.sync();
            assertCalls("nativeKiipPresented", 1, 5L);
            assertTrue(Engine.calls("nativeKiipDismissed").isEmpty());

            pressDialogButton(AlertDialog.BUTTON_POSITIVE);
            assertCalls("nativeKiipContentAwarded", 1, 5L, "level_up", 3);
            assertCalls("nativeKiipDismissed", 1, 5L);
            assertFalse(kiip.HasReward());
        }
        finally
        {
            kiip.Destroy();
        }
    }

    @Test
    public void playHavenLoadsShowsRewardsSellsFailsAndTracksPurchases()
    {
        SIFPlayHavenInterstitialProvider ph = new SIFPlayHavenInterstitialProvider(3L);
        try
        {
            ph.Initialise("token", "secret", "project", false);
            assertFalse(ph.IsReady("menu"));
            ph.Preload("menu");
            assertTrue(ph.IsReady("menu"));
            assertTrue(ph.Show("menu"));
            assertFalse(ph.IsReady("menu"));
            PlayHavenView view = (PlayHavenView) ((ViewGroup) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.content)).getChildAt(0);
            view.collectReward("coins", 10);
            device.sync();
            assertCalls("nativePlayHavenContentReceived", 1, 3L);
            assertCalls("nativePlayHavenReward", 1, 3L, "coins", 10);
            assertArrayEquals(new Object[] { 3L }, Engine.calls("nativePlayHavenDismissed").get(0));
            assertFalse(ph.Show("menu")); // shown content is gone until loaded again

            ph.Preload("shop");
            ph.ClearAndNewAds("shop");
            assertTrue(ph.Show("shop"));
            ((PlayHavenView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content))
                .getChildAt(0)).buy("gems", "Gems");
            ph.Preload("");
            device.sync();
            assertCalls("nativePlayHavenContentReceived", 3, 3L);
            assertCalls("nativePlayHavenIAPRequest", 1, 3L, "gems");
            assertEquals(-1, Engine.calls("nativePlayHavenFailed").get(0)[2]);
            assertFalse(ph.IsReady(""));

            ph.Initialise("token", "secret", "project", true);
            ph.Preload("bonus");
            assertTrue(ph.Show("bonus"));
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(FullScreen.class.getName(), started.getComponent().getClassName());
            assertEquals("bonus", started.getStringExtra("placementTag"));
            // a device starts only what the manifest declares; Robolectric's buildActivity would add it itself
            assertNotNull(activity.getPackageManager().resolveActivity(started, 0));
            FullScreen screen = Robolectric.buildActivity(FullScreen.class, started).setup().get();
            assertTrue(((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0) instanceof PlayHavenView);

            ph.TrackIAPPurchaseSuccess("gems", "order1", "payload", 0.99);
            ph.TrackIAPPurchaseCancelled("gems", "order2", "payload", 0.99);
            ph.TrackIAPPurchaseFailure("gems", "order3", "payload", 0.99);
            List<Purchase> sent = PurchaseTrackingRequest.sent();
            Purchase.Result[] results = { Purchase.Result.Bought, Purchase.Result.Cancelled, Purchase.Result.Invalid };
            for (int i = 0; i < 3; ++i)
            {
                Purchase p = sent.get(sent.size() - 3 + i);
                assertEquals(results[i], p.getResult());
                assertEquals("gems order" + (i + 1) + " 0.99 1", p.getSKU() + " " + p.getOrderId() + " " + p.getPrice() + " " + p.getQuantity());
            }
        }
        finally
        {
            ph.Destroy();
        }
    }
}
