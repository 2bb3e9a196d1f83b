package com.galvarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

public class LocalNotificationTest extends MabActivityTestBase
{
    @Test
    public void isShownWhenItsTimeComesAndCancelTakesItBack()
    {
        MabLocalPushNotification local = new MabLocalPushNotification();
        local.SetContent("Energy full", "Come back and play");
        long now = System.currentTimeMillis();
        local.SetTime(60000);
        local.SetBadgeNumber(2);
        local.SetSoundPath("/sdcard/fkfg2/energy.ogg");
        local.Submit();

        AlarmManager alarm_manager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarm_manager).peekNextScheduledAlarm();
        assertTrue(Math.abs(alarm.getTriggerAtMs() - (now + 60000)) < 5000);

        shadowOf(alarm_manager).fireAlarm(alarm);
        idle();
        NotificationManager notification_manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(notification_manager).getNotification(local.NOTIFICATION_ID);
        assertEquals("Energy full", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back and play", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("file:///sdcard/fkfg2/energy.ogg", shown.sound.toString());

        local.Submit();
        local.Cancel();
        assertNull(shadowOf(notification_manager).getNotification(local.NOTIFICATION_ID));
        assertTrue(shadowOf(alarm_manager).getScheduledAlarms().isEmpty());
    }
}
