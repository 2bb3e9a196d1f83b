/*
 * Turns an incoming cloud message, or any broadcast carrying a "local_notification" extra, into
 * either a callback or a status-bar notification. onReceive first takes defaults from the
 * meta-data on this receiver's manifest entry. It then parses the JSON in the "msg" extra and lets
 * its fields override those defaults. If anything is subscribed to the static OnPushRecieved
 * event, only the deep link string is handed on and nothing is displayed. Otherwise a notification
 * is built that opens an activity, with the deep link as its data when one is given. Lookup and
 * parsing failures are caught and logged inside onReceive.
 */
package com.galvarex;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public class MabPushNotificationReceiver extends BroadcastReceiver {
    /**
     * Process-wide event whose listener count decides, on each push, whether the push is forwarded
     * or shown; MabPushNotifications adds and removes itself here as the app pauses and resumes.
     */
    static public MabEvent<String,Void,Void,Void> OnPushRecieved = new MabEvent<String, Void, Void, Void>();

    /**
     * Used whenever the JSON has no "notification_id", so such pushes all share one id and a later
     * one replaces the earlier one in the status bar.
     */
    public static final int NOTIFICATION_ID = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
        String message_type = gcm.getMessageType(intent);
        // Other GCM message types fall through this test and are ignored without a result code
        // being set.
        if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(message_type)||intent.hasExtra("local_notification")) {
            try {
                NotificationManager notification_manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

                // The meta-data comes from this receiver's own manifest entry. If that entry has
                // none, bundle is null and the first getString below throws, which the last catch
                // logs.
                ActivityInfo activity_info = context.getPackageManager().getReceiverInfo(new ComponentName(context,getClass().getCanonicalName()),PackageManager.GET_META_DATA);
                Bundle bundle = activity_info.metaData;

                // A missing or malformed "msg" extra makes the parse fail, so the push is dropped
                // through one of the catch blocks.
                String payload = intent.getExtras().getString("msg");
                JSONObject json_object = new JSONObject(payload);

                // May be null when the manifest gives no "activity"; the JSON can still supply one
                // below.
                String activity = bundle.getString("activity");
                String small_icon = null;
                String large_icon = null;
                boolean auto_clear = true;
                // With no "defaults" in the payload, only the lights default is used, so there is
                // no default sound or vibration.
                int defaults = Notification.DEFAULT_LIGHTS;

                int notification_id = NOTIFICATION_ID;

                String badge_number = "";
                String deep_link="";

                if (bundle.containsKey("small_icon"))
                    small_icon = bundle.getString("small_icon");
                if (bundle.containsKey("large_icon"))
                    large_icon = bundle.getString("large_icon");

                // Overrides run in order, so later keys win; for {"icon":"a","small_icon":"b"} the
                // small icon is "b" and the large icon stays "a".
                if (json_object.has("activity"))
                    activity = json_object.getString("activity");
                if (json_object.has("icon"))
                {
                    // a single icon sets both the small and the large icon
                    small_icon = json_object.getString("icon");
                    large_icon = small_icon;
                }
                if (json_object.has("small_icon"))
                    small_icon = json_object.getString("small_icon");
                if (json_object.has("large_icon"))
                    large_icon = json_object.getString("large_icon");
                if (json_object.has("defaults"))
                    defaults = json_object.getInt("defaults");
                if (json_object.has("auto_clear"))
                    auto_clear = json_object.getBoolean("auto_clear");
                if (json_object.has("notification_id"))
                    notification_id = json_object.getInt("notification_id");
                if(json_object.has("badge_number"))
                    badge_number = json_object.getString("badge_number");
                if (json_object.has("deep_link")){
                    deep_link = json_object.getString("deep_link");

                }
                // "title" is required: getString throws JSONException when it is absent, and the
                // push is then neither shown nor forwarded.
                String title = json_object.getString("title");
                String message = "";

                // A literal "message" wins over a localisation key "loc"; with neither present the
                // body stays empty.
                if (json_object.has("message")) {
                    message=json_object.getString("message");
                }
                else if (json_object.has("loc")) {
                    String message_name = json_object.getString("loc");
                    // getIdentifier returns 0 when no string resource has that name, and the key
                    // itself is then shown as the text.
                    int string_id = context.getResources().getIdentifier(message_name, "string", context.getPackageName());
                    if (string_id ==0)
                        message = message_name;
                    else if (json_object.has("loc_args")) {
                        // includes some loc args
                        JSONArray json_array = json_object.getJSONArray("loc_args");
                        // Each loc_args entry becomes a format argument; a resource "Score %1$s"
                        // with ["7"] yields "Score 7".
                        String[] string_arguments = new String[json_array.length()];
                        for (int i = 0; i < json_array.length(); i++)
                            string_arguments[i] = json_array.getString(i);;
                        message = context  .getResources().getString(string_id,(Object[])string_arguments);

                    }
                    else
                        message = context.getResources().getString(string_id);
                }

                // send to any listeners, otherwise display the push notification
                if (OnPushRecieved.listenerCount() > 0) {
                    // Only the deep link reaches listeners: the title and message are dropped and
                    // no notification is posted.
                    OnPushRecieved.trigger(deep_link);
                }
                else
                {
                    Intent activity_intent;
                    try {
                        Class activity_class = Class.forName(activity); // try and create the specific activity object if possible
                        activity_intent = new Intent(context, activity_class);
                    } catch (ClassNotFoundException error) {
                        // backup in case the class is not right
                        MabLog.msg("Failed to find class for activity: " + activity + ", using getLaunchIntentForPackage instead");
                        // Falls back to the app's launcher activity when the named class cannot be
                        // loaded.
                        activity_intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                    }
                    // An empty deep link leaves the intent as it is; otherwise the link becomes
                    // the intent's data URI with ACTION_VIEW, so the opened activity can read it
                    // from getData().
                    if(!deep_link.isEmpty()){
                        MabLog.msg("Deep link in push - "+deep_link);
                        activity_intent.setData(Uri.parse(deep_link));
                        activity_intent.setAction(Intent.ACTION_VIEW);
                    }
                    // Wraps the intent so that tapping the notification starts the activity.
                    PendingIntent pending_intent = PendingIntent.getActivity(context, 0, activity_intent, 0);

                    // BigTextStyle lets a long message expand in the shade, and the badge number
                    // is shown as the content info text.
                    NotificationCompat.Builder notification_builder = new NotificationCompat.Builder(context)
                            .setAutoCancel(auto_clear)
                            .setDefaults(defaults)
                            .setContentTitle(title)
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                            .setContentText(message)
                            .setContentInfo(badge_number)
                            .setContentIntent(pending_intent);

                    if (small_icon != null && !small_icon.isEmpty()) {
                        // Resolves the name as a drawable in this package; a name with no matching
                        // drawable gives id 0.
                        int integer_id = context.getResources().getIdentifier(small_icon, "drawable", context.getPackageName());// change icon
                        notification_builder.setSmallIcon(integer_id);
                    }
                    else
                        MabLog.msg("A small icon must be specified in the AndroidManifest.xml or the notification will not be sent!!!");
                    
                    // The large icon is only set when the drawable exists; it is decoded to a
                    // Bitmap because the builder takes a bitmap here.
                    if (large_icon != null && !large_icon.isEmpty()) {
                        int integer_id = context.getResources().getIdentifier(large_icon, "drawable", context.getPackageName());
                        if (integer_id != 0) {
                            Bitmap large_icon_bitmap = BitmapFactory.decodeResource(context.getResources(), integer_id );
                            notification_builder.setLargeIcon(large_icon_bitmap);
                        }
                    }

                    if (json_object.has("sound"))
                    {
                        String sound_filename = json_object.getString("sound");
                        // "sound" is treated as a file path on the device, not as a resource name.
                        Uri sound = Uri.fromFile(new File(sound_filename));
                        notification_builder.setSound(sound);
                    }

                    notification_manager.notify(notification_id, notification_builder.build());
                }

                // Reached after both the forward and the display path, but not after any caught
                // exception.
                setResultCode(Activity.RESULT_OK);
            }catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }catch (JSONException e) {
                e.printStackTrace();
            }
            catch (Exception e){
                // absorbing catch-all
                MabLog.err("Push notification not shown: " + e);
            }

        }
    }
}
