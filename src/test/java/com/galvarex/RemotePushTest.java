package com.galvarex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowNotificationManager;

import nativeengine.Engine;

public class RemotePushTest extends MabActivityTestBase
{
    private ShadowNotificationManager notifications()
    {
        return shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private void push(String payload)
    {
        activity.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .setClass(activity, MabPushNotificationReceiver.class).putExtra("msg", payload));
        idle();
        device.sync();
    }

    @Test
    public void payloadIsShownAsANotification()
    {
        push("{\"title\":\"Bonus\",\"message\":\"Your daily bonus is here\"}");
        Notification plain = notifications().getNotification(MabPushNotificationReceiver.NOTIFICATION_ID);
        assertEquals("Your daily bonus is here", plain.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNull(plain.sound);

        push("{\"title\":\"Energy\",\"loc\":\"time_remaining\",\"loc_args\":[\"2 h\"],\"notification_id\":5,"
                + "\"deep_link\":\"fkfg2://energy\",\"sound\":true}");
        Notification localised = notifications().getNotification(5);
        assertEquals("Energy", localised.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(activity.getString(com.galvarex.MabCore.R.string.time_remaining, "2 h"),
                localised.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(activity.getResources().getIdentifier("icon", "drawable", activity.getPackageName()),
                localised.getSmallIcon().getResId());
        assertNotNull(localised.sound);

        Intent opens = shadowOf(localised.contentIntent).getSavedIntent();
        assertEquals(MabActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, opens.getAction());
        assertEquals("fkfg2://energy", opens.getDataString());
    }

    @Test
    public void deepLinkGoesToTheGameWhileItListensAndIsShownWhilePaused()
    {
        MabPushNotifications listener = new MabPushNotifications(9L, "1234");
        try
        {
            String payload = "{\"title\":\"Gift\",\"message\":\"A gift\",\"deep_link\":\"fkfg2://gift\",\"notification_id\":6}";
            push(payload);
            assertArrayEquals(new Object[] { 9L, "fkfg2://gift" }, Engine.calls("nativeOnPushRecieved").get(0));
            assertNull(notifications().getNotification(6));

            controller.pause();
            push(payload);
            assertNotNull(notifications().getNotification(6));
            assertEquals(1, Engine.calls("nativeOnPushRecieved").size());

            controller.resume();
            push(payload);
            assertEquals(2, Engine.calls("nativeOnPushRecieved").size());

            // once destroyed it listens no more, not even after a pause and resume
            listener.Destroy();
            controller.pause().resume();
            activity.getSystemService(NotificationManager.class).cancelAll();
            push(payload);
            assertNotNull(notifications().getNotification(6));
            assertEquals(2, Engine.calls("nativeOnPushRecieved").size());
        }
        finally
        {
            MabActivity.OnPause.remove(listener, "OnPause");
            MabActivity.OnResume.remove(listener, "OnResume");
            MabPushNotificationReceiver.OnPushRecieved.remove(listener, "OnPushRecieved");
        }
    }
}
