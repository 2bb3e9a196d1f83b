/* Stand-in for the Facebook SDK's FacebookDialog (the Facebook service can't be had here): the native share
 * dialogs of the Facebook app. They can be presented when an app of the package com.facebook.katana is
 * installed; present() starts it for result with what the dialog was given, and when it returns RESULT_OK the
 * content is posted to the stand-in's graph (LocalGraph) and the dialog completes with the gesture "post";
 * any other result completes with "cancel". When the app's result intent carries extras, the dialog completes
 * with those instead, as the app gave them (it leaves the gesture out when it has none to tell). */
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.facebook.LocalGraph;
import com.facebook.model.OpenGraphAction;

import java.util.List;
import java.util.Map;

public class FacebookDialog
{
    public enum ShareDialogFeature
    {
        SHARE_DIALOG
    }

    public enum OpenGraphActionDialogFeature
    {
        OG_ACTION_DIALOG
    }

    public interface Callback
    {
        void onComplete(PendingCall pendingCall, Bundle data);

        void onError(PendingCall pendingCall, Exception error, Bundle data);
    }

    public static class PendingCall
    {
        private final int requestCode;
        private final String graphPath;
        private final Bundle content;

        PendingCall(int requestCode, String graphPath, Bundle content)
        {
            this.requestCode = requestCode;
            this.graphPath = graphPath;
            this.content = content;
        }

        public int getRequestCode()
        {
            return requestCode;
        }
    }

    private static final String FACEBOOK_APP = "com.facebook.katana";
    private static final String ACTION_DIALOG = "com.facebook.platform.PLATFORM_ACTIVITY";
    private static final String DID_COMPLETE = "com.facebook.platform.extra.DID_COMPLETE";
    private static final String COMPLETION_GESTURE = "com.facebook.platform.extra.COMPLETION_GESTURE";
    private static final int REQUEST_CODE = 0xface;

    private final Activity activity;
    private final String graphPath;
    private final Bundle content;

    private FacebookDialog(Activity activity, String graphPath, Bundle content)
    {
        this.activity = activity;
        this.graphPath = graphPath;
        this.content = content;
    }

    public static boolean canPresentShareDialog(Context context, ShareDialogFeature... features)
    {
        return isFacebookAppInstalled(context);
    }

    public static boolean canPresentOpenGraphActionDialog(Context context, OpenGraphActionDialogFeature... features)
    {
        return isFacebookAppInstalled(context);
    }

    private static boolean isFacebookAppInstalled(Context context)
    {
        try
        {
            context.getPackageManager().getPackageInfo(FACEBOOK_APP, 0);
            return true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }

    public PendingCall present()
    {
        PendingCall call = new PendingCall(REQUEST_CODE, graphPath, content);
        Intent intent = new Intent(ACTION_DIALOG).setPackage(FACEBOOK_APP).putExtras(content);
        activity.startActivityForResult(intent, call.getRequestCode());
        return call;
    }

    /** Completes the pending call when the result is its own; answers whether it was. */
    public static boolean handleActivityResult(PendingCall call, int requestCode, int resultCode, Intent result, Callback callback)
    {
        if (requestCode != call.getRequestCode())
        {
            return false;
        }
        Bundle data = new Bundle();
        data.putBoolean(DID_COMPLETE, true);
        if (resultCode == Activity.RESULT_OK)
        {
            data.putString("postId", LocalGraph.post(call.graphPath, call.content));
            data.putString(COMPLETION_GESTURE, "post");
        }
        else
        {
            data.putString(COMPLETION_GESTURE, "cancel");
        }
        if (result != null && result.getExtras() != null)
        {
            data = result.getExtras();
        }
        if (callback != null)
        {
            callback.onComplete(call, data);
        }
        return true;
    }

    public static boolean getNativeDialogDidComplete(Bundle result)
    {
        return result.getBoolean(DID_COMPLETE, false);
    }

    public static String getNativeDialogCompletionGesture(Bundle result)
    {
        return result.getString(COMPLETION_GESTURE);
    }

    public static class ShareDialogBuilder
    {
        private final Activity activity;
        private final Bundle content = new Bundle();

        public ShareDialogBuilder(Activity activity)
        {
            this.activity = activity;
        }

        public ShareDialogBuilder setName(String name)
        {
            content.putString("name", name);
            return this;
        }

        public ShareDialogBuilder setCaption(String caption)
        {
            content.putString("caption", caption);
            return this;
        }

        public ShareDialogBuilder setDescription(String description)
        {
            content.putString("description", description);
            return this;
        }

        public ShareDialogBuilder setLink(String link)
        {
            content.putString("link", link);
            return this;
        }

        public ShareDialogBuilder setPicture(String picture)
        {
            content.putString("picture", picture);
            return this;
        }

        public FacebookDialog build()
        {
            return new FacebookDialog(activity, "me/feed", new Bundle(content));
        }
    }

    public static class OpenGraphActionDialogBuilder
    {
        private final Activity activity;
        private final String actionType;
        private final Bundle content = new Bundle();

        public OpenGraphActionDialogBuilder(Activity activity, OpenGraphAction action, String actionType, String previewPropertyName)
        {
            this.activity = activity;
            this.actionType = actionType;
            for (Map.Entry<String, Object> property : action.asMap().entrySet())
            {
                content.putString(property.getKey(), String.valueOf(property.getValue()));
            }
            content.putString("preview_property_name", previewPropertyName);
        }

        public OpenGraphActionDialogBuilder setImageAttachmentsForAction(List<Bitmap> bitmaps, boolean isUserGenerated)
        {
            content.putInt("image_count", bitmaps.size());
            content.putBoolean("user_generated", isUserGenerated);
            return this;
        }

        public FacebookDialog build()
        {
            return new FacebookDialog(activity, "me/" + actionType, new Bundle(content));
        }
    }
}
