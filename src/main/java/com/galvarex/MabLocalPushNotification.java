/*
 * Schedules and cancels a single local notification through AlarmManager. Setters fill in fields,
 * and Submit packs them into a JSON string on an Intent aimed at MabPushNotificationReceiver.
 * Submit then sets a wake-up alarm for the stored time. Cancel clears both the alarm and any
 * posted notification. SetTime should come before Submit, since time otherwise stays 0, which is
 * in the past.
 */
package com.galvarex;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;

public class MabLocalPushNotification
{
    public MabLocalPushNotification()
    {

    }
    /**
     * Takes a delay in milliseconds and stores an absolute wall-clock time, e.g. SetTime(60000) at
     * now = N stores N + 60000.
     */
    public void SetTime(long time)
    {
        this.time = time;

        final Calendar cal = Calendar.getInstance();
        final long time_now = cal.getTimeInMillis();

        this.time += time_now;
    }

    public void SetBadgeNumber(int number)
    {
        this.badge_number = number;
    }

    public void SetSoundPath(String sound_path)
    {
        this.sound_path = sound_path;
    }

    public void SetContent(String title, String message)
    {
        this.title = title;
        this.message = message;
    }

    public void Submit()
    {
        try
        {
            // The payload MabPushNotificationReceiver shows for a local notification
            JSONObject msg = new JSONObject();
            msg.put("title", title);
            msg.put("message", message);
            msg.put("badge_number", badge_number);
            msg.put("notification_id", NOTIFICATION_ID);
            if (sound_path != null)
            {
                msg.put("sound", sound_path);
            }

            Context context = MabActivity.getInstance().getApplication().getApplicationContext();
            Intent intent = new Intent(context, MabPushNotificationReceiver.class);
            intent.putExtra("local_notification", true);
            intent.putExtra("msg", msg.toString());

            AlarmManager alarm_manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // Because the request code is fixed and FLAG_UPDATE_CURRENT is set, a later Submit
            // replaces the earlier pending alarm's extras rather than adding a second alarm.
            alarm_manager.set(AlarmManager.RTC_WAKEUP, time, PendingIntent.getBroadcast(context, NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        }
        catch (JSONException e)
        {
            MabLog.err("MabLocalPushNotification.Submit failed: " + e.getMessage());
        }
    }

    public void Cancel()
    {
        final NotificationManager notification_manager = (NotificationManager) MabActivity.getInstance().getApplication().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        Context context = MabActivity.getInstance().getApplication().getApplicationContext();
        Intent intent = new Intent(context, MabPushNotificationReceiver.class);
        AlarmManager alarm_manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // This intent matches the submitted one by component and request code, since extras are
        // not compared, so the same pending alarm is found and cancelled.
        alarm_manager.cancel(PendingIntent.getBroadcast(context, NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        notification_manager.cancel(NOTIFICATION_ID);
    }

    final int NOTIFICATION_ID = 10000;
    long time = 0;
    int badge_number = 0;
    String title = null;
    String message = null;
    String sound_path =null;
}
