/*
 * Java side of a native push-notification object, identified by the thiz handle passed to every
 * native call. The constructor subscribes to the activity's pause and resume events and to the
 * receiver's push event. While the app is paused it unsubscribes from the push event, so a push
 * arriving then is displayed as a notification unless some other listener remains. Registration
 * runs in the background, and both the registration id and received deep links are posted to the
 * render thread before reaching native code. Destroy removes every subscription and zeroes the
 * handle.
 */
package com.galvarex;

import android.os.AsyncTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public class MabPushNotifications {
    private String registration_id = null;
    private GoogleCloudMessaging gcm = null;
    private String sender_id = null;
    private long thiz = 0; // pointer/handle to native branch
    
    public MabPushNotifications(long thiz, String sender_id)
    {
        this.sender_id = sender_id;
        this.thiz = thiz;
        // These names match the public methods below that the events are meant to reach.
        MabActivity.OnPause.add(this, "OnPause");
        MabActivity.OnResume.add(this, "OnResume");

        MabPushNotificationReceiver.OnPushRecieved.add(this, "OnPushRecieved");
    }
    
    public void Destroy() {
        MabActivity.OnPause.remove(this, "OnPause");
        MabActivity.OnResume.remove(this, "OnResume");
        MabPushNotificationReceiver.OnPushRecieved.remove(this, "OnPushRecieved");
        // Runnables already queued read thiz only when they run, so any that run after this pass 0
        // to native code.
        thiz = 0;
    }

    public void OnPause() {
        // With this listener removed, a push that arrives while paused falls back to being shown
        // as a notification by the receiver.
        MabPushNotificationReceiver.OnPushRecieved.remove(this, "OnPushRecieved");
    }

    public void OnResume() {
        MabPushNotificationReceiver.OnPushRecieved.add(this, "OnPushRecieved");
    }

    private void Register() {
        if (sender_id != null) {
            // The task is created and started from the UI thread, so onPostExecute runs there
            // while the blocking register call runs in doInBackground.
            MabActivity.getInstance().runOnUiThread(new Runnable() {
                public void run() {
                new AsyncTask<Void, String, String>() {
                    @Override
                    protected String doInBackground(Void... params) {
                        String resulting_registration_id = null;
                        try {
                            if (gcm == null)
                                gcm = GoogleCloudMessaging.getInstance(MabActivity.getInstance().getApplication().getApplicationContext());
                            // Any failure is logged and leaves the result null.
                            resulting_registration_id = gcm.register(sender_id);
                        } catch (Exception ex) {
                            MabLog.err("Push notification registration failed: " + ex.getMessage());
                        }
                        return resulting_registration_id;
                    }

                    @Override
                    protected void onPostExecute(String reg_id) {
                        // A null id means registration failed, and native code is not told.
                        if (reg_id != null)
                            OnDeviceRegistration(reg_id);
                    }
                }.execute(null, null, null);
                }
            });
        }
    }

    public void OnDeviceRegistration(String reg_id)
    {
        // Kept in a field that the render-thread runnable reads when it runs.
        registration_id = reg_id;
        MabLog.msg("Push Notification Registration: " + registration_id);
        MabActivity.getInstance().runOnRenderThread(new Runnable() {
            @Override
            public void run()
            {
                nativeOnDeviceRegistration(thiz, registration_id);
            }
        });
    }

    public void OnPushRecieved(final String deep_link)
    {
        // deep_link is final so the runnable can capture it; it is an empty string when the push
        // carried none.
        MabLog.msg("Push Notification Recieved: " + deep_link);
        MabActivity.getInstance().runOnRenderThread(new Runnable() {
            @Override
            public void run()
            {
                nativeOnPushRecieved(thiz, deep_link);
            }
        });
    }
    
    private native void nativeOnDeviceRegistration(long native_thiz, String reg_id);
    private native void nativeOnPushRecieved(long native_thiz, String deep_link);
};
