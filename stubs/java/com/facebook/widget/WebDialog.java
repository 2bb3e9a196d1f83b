/* Stand-in for the Facebook SDK's WebDialog (the Facebook service can't be had here): the requests and feed
 * dialogs. Shown, such a dialog does at once what it was given as the signed-in user, against the stand-in's
 * graph (LocalGraph), closes, and completes: requests go to those in "to" (ids, comma-separated) or else to all
 * friends, and answer "request" and "to"; a feed post answers its "post_id". Without an open session it
 * completes with an error. */
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.LocalGraph;
import com.facebook.Session;

public class WebDialog extends Dialog
{
    public interface OnCompleteListener
    {
        void onComplete(Bundle values, FacebookException error);
    }

    private final String action;
    private final Session session;
    private final Bundle parameters;
    private final OnCompleteListener listener;

    private WebDialog(Context context, String action, Session session, Bundle parameters, OnCompleteListener listener)
    {
        super(context);
        this.action = action;
        this.session = session;
        this.parameters = parameters == null ? new Bundle() : new Bundle(parameters);
        this.listener = listener;
    }

    @Override
    public void show()
    {
        super.show();
        Bundle values = null;
        FacebookException error = null;
        if (session == null || !session.isOpened())
        {
            error = new FacebookException("Attempted to use a Session that was not open.");
        }
        else if (action.equals("apprequests"))
        {
            values = LocalGraph.sendRequests(parameters);
        }
        else
        {
            values = new Bundle();
            values.putString("post_id", LocalGraph.post("me/feed", parameters));
        }
        dismiss();
        if (listener != null)
        {
            listener.onComplete(values, error);
        }
    }

    public static class BuilderBase
    {
        private final Context context;
        private final String action;
        private final Session session;
        private final Bundle parameters;
        private OnCompleteListener listener;

        BuilderBase(Context context, String action, Session session, Bundle parameters)
        {
            this.context = context;
            this.action = action;
            this.session = session;
            this.parameters = parameters;
        }

        public BuilderBase setOnCompleteListener(OnCompleteListener listener)
        {
            this.listener = listener;
            return this;
        }

        public WebDialog build()
        {
            return new WebDialog(context, action, session, parameters, listener);
        }
    }

    public static class RequestsDialogBuilder extends BuilderBase
    {
        public RequestsDialogBuilder(Context context, Session session, Bundle parameters)
        {
            super(context, "apprequests", session, parameters);
        }
    }

    public static class FeedDialogBuilder extends BuilderBase
    {
        public FeedDialogBuilder(Context context, Session session, Bundle parameters)
        {
            super(context, "feed", session, parameters);
        }
    }
}
