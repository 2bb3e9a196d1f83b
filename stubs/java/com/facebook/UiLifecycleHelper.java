/* Stand-in for the Facebook SDK's UiLifecycleHelper (the Facebook service can't be had here): ties the active
 * Session to the activity's life (made on create, told to the status callback while resumed, a cached token
 * signing in silently on resume) and hands activity results to the session and to the pending share dialog. */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

public class UiLifecycleHelper
{
    private final Activity activity;
    private final Session.StatusCallback callback;
    private FacebookDialog.PendingCall pendingCall;

    public UiLifecycleHelper(Activity activity, Session.StatusCallback callback)
    {
        this.activity = activity;
        this.callback = callback;
    }

    public void onCreate(Bundle savedInstanceState)
    {
        if (Session.getActiveSession() == null)
        {
            Session.setActiveSession(new Session(activity));
        }
    }

    public void onResume()
    {
        Session session = Session.getActiveSession();
        if (session != null)
        {
            session.addCallback(callback);
            if (session.getState() == SessionState.CREATED_TOKEN_LOADED)
            {
                session.openForRead(null);
            }
        }
    }

    public void onPause()
    {
        Session session = Session.getActiveSession();
        if (session != null)
        {
            session.removeCallback(callback);
        }
    }

    public void onSaveInstanceState(Bundle outState)
    {
        // The session outlives the activity (its token is cached); nothing else is kept.
    }

    public void onStop()
    {
    }

    public void onDestroy()
    {
        pendingCall = null;
    }

    public void trackPendingDialogCall(FacebookDialog.PendingCall pendingCall)
    {
        this.pendingCall = pendingCall;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, FacebookDialog.Callback dialogCallback)
    {
        Session session = Session.getActiveSession();
        if (session != null && session.onActivityResult(requestCode, resultCode))
        {
            return;
        }
        FacebookDialog.PendingCall call = pendingCall;
        if (call != null && FacebookDialog.handleActivityResult(call, requestCode, resultCode, data, dialogCallback))
        {
            pendingCall = null;
        }
    }
}
