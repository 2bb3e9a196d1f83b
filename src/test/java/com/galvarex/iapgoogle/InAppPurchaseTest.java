package com.galvarex.iapgoogle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.BuyActivity;
import com.android.vending.billing.IInAppBillingService;
import com.galvarex.MabActivityTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;

import nativeengine.Engine;

public class InAppPurchaseTest extends MabActivityTestBase
{
    private IInAppBillingService.Stub play;

    @Before
    @Override
    public void startActivity()
    {
        // the Play Store's billing service, where MabIAPManager binds
        Application app = RuntimeEnvironment.getApplication();
        play = new IInAppBillingService.Stub(app);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"), play);
        super.startActivity();
    }

    @Test
    public void buyIsCancelledAndReachesTheEngineOnTheNextFrameWhileOwnedItemsAreListedAndConsumed()
    {
        MabIAPManager iap = MabIAPManager.mIAPManager;
        assertEquals(0, iap.isBillingSupported());
        List<String> details = iap.getSkuDetails(new String[] { "gems_100", "gems_500" }).getStringArrayList("DETAILS_LIST");
        assertEquals(2, details.size());
        assertTrue(details.get(1).contains("\"gems_500\""));

        device.createSurface(640, 360);
        device.drawFrames(2);
        assertEquals(0, iap.getBuyIntent(7, "gems_100", "payload"));
        device.sync();

        // the buy intent leads to Play's purchase screen, which ends cancelled; its result goes back to MabActivity
        Intent buy = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ShadowActivity screen = shadowOf(Robolectric.buildActivity(BuyActivity.class, buy).create().get());
        assertEquals(Activity.RESULT_CANCELED, screen.getResultCode());
        shadowOf(activity).callOnActivityResult(shadowOf(activity).getLastIntentSenderRequest().requestCode,
                screen.getResultCode(), screen.getResultIntent());
        assertTrue(Engine.calls("onPurchaseFinished").isEmpty());
        device.drawFrames(1);
        Object[] finished = Engine.calls("onPurchaseFinished").get(0);
        assertArrayEquals(new Object[] { 7, MabIAPManager.ACTIVITY_RESULT_CANCELED }, Arrays.copyOf(finished, 2));
        assertEquals(1, ((Bundle) finished[2]).getInt("RESPONSE_CODE"));
        assertTrue(iap.getPurchases(null).getStringArrayList("INAPP_PURCHASE_ITEM_LIST").isEmpty());

        String token = play.addPurchase(activity.getPackageName(), "gems_500");
        assertEquals(Arrays.asList("gems_500"), iap.getPurchases(null).getStringArrayList("INAPP_PURCHASE_ITEM_LIST"));
        assertEquals(0, iap.consumePurchase(token));
        assertTrue(iap.getPurchases(null).getStringArrayList("INAPP_PURCHASE_ITEM_LIST").isEmpty());
    }
}
