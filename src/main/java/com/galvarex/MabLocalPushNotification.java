package com.galvarex;

import android.app.NotificationManager;
import android.content.Context;

import java.util.Calendar;

public class MabLocalPushNotification
{
    public MabLocalPushNotification()
    {

    }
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

    }

    public void Cancel()
    {
        final String notification_service = Context.NOTIFICATION_SERVICE;
        if (notification_service != null)
        {
            String ns = notification_service;
            final NotificationManager notification_manager = (NotificationManager) MabActivity.getInstance().getApplication().getApplicationContext().getSystemService(ns);

            notification_manager.cancel(0);
        }
    }

    final int NOTIFICATION_ID = 10000;
    long time = 0;
    int badge_number = 0;
    String title = null;
    String message = null;
    String sound_path =null;
}
