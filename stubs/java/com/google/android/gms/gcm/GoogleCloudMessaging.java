/* Stand-in for Google Play services' GoogleCloudMessaging (GCM can't be had here): registration makes an id
 * for this app and sender on the device, kept in the app's SharedPreferences, with no network; the message
 * type is read from a received GCM intent. */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging
{
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";

    private static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    private final Context mContext;

    private GoogleCloudMessaging(Context context)
    {
        mContext = context.getApplicationContext();
    }

    public static GoogleCloudMessaging getInstance(Context context)
    {
        return new GoogleCloudMessaging(context);
    }

    /** The registration id of this app for these senders: made once, then the same one each time. */
    public synchronized String register(String... senderIds) throws IOException
    {
        if (senderIds == null || senderIds.length == 0) {
            throw new IllegalArgumentException("No senderIds");
        }
        String key = mContext.getPackageName() + ":" + TextUtils.join(",", senderIds);
        SharedPreferences prefs = mContext.getSharedPreferences("gcm_registrations", Context.MODE_PRIVATE);
        String id = prefs.getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(key, id).commit();
        }
        return id;
    }

    /** The type of a received GCM intent (a plain message unless it says otherwise), or null for any other intent. */
    public String getMessageType(Intent intent)
    {
        if (!ACTION_RECEIVE.equals(intent.getAction())) {
            return null;
        }
        String type = intent.getStringExtra("message_type");
        return (type != null) ? type : MESSAGE_TYPE_MESSAGE;
    }
}
