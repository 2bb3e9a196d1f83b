/* Stand-in for the Facebook SDK's Session (the Facebook service can't be had here): signing in opens a session
 * for this device with a new access token, kept in the app's preferences as a token cache so a later start signs
 * in silently (when LocalGraph has the user cancel the login dialog, the session ends CLOSED_LOGIN_FAILED);
 * publish permissions are asked for through an activity started for result and granted when it returns RESULT_OK.
 * Graph requests made with the session are answered by LocalGraph. */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class Session
{
    public interface StatusCallback
    {
        void call(Session session, SessionState state, Exception exception);
    }

    public static class OpenRequest
    {
        private StatusCallback callback;

        public OpenRequest(Activity activity)
        {
        }

        public OpenRequest setCallback(StatusCallback callback)
        {
            this.callback = callback;
            return this;
        }
    }

    public static class NewPermissionsRequest
    {
        private final Activity activity;
        private final List<String> permissions;
        private SessionDefaultAudience defaultAudience;
        private int requestCode = 0xface;

        public NewPermissionsRequest(Activity activity, String... permissions)
        {
            this.activity = activity;
            this.permissions = Arrays.asList(permissions);
        }

        public NewPermissionsRequest setDefaultAudience(SessionDefaultAudience defaultAudience)
        {
            this.defaultAudience = defaultAudience;
            return this;
        }

        public NewPermissionsRequest setRequestCode(int requestCode)
        {
            this.requestCode = requestCode;
            return this;
        }
    }

    private static final String TOKEN_CACHE = "com.facebook.TokenCache";
    private static final String LOGIN_ACTIVITY = "com.facebook.LoginActivity";
    private static volatile Session activeSession;

    private final SharedPreferences tokenCache;
    private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
    private SessionState state;
    private String accessToken;
    private List<String> permissions = new ArrayList<String>();
    private NewPermissionsRequest pendingPermissionsRequest;

    Session(Context context)
    {
        tokenCache = context.getApplicationContext().getSharedPreferences(TOKEN_CACHE, Context.MODE_PRIVATE);
        accessToken = tokenCache.getString("token", null);
        if (accessToken != null)
        {
            permissions.addAll(Arrays.asList(TextUtils.split(tokenCache.getString("permissions", ""), ",")));
            state = SessionState.CREATED_TOKEN_LOADED;
        }
        else
        {
            state = SessionState.CREATED;
        }
    }

    public static Session getActiveSession()
    {
        return activeSession;
    }

    static void setActiveSession(Session session)
    {
        activeSession = session;
    }

    /** Opens a new active session when a token is cached, or when the login UI may be shown; else answers null. */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback)
    {
        Session session = new Session(activity);
        if (session.state != SessionState.CREATED_TOKEN_LOADED && !allowLoginUI)
        {
            return null;
        }
        setActiveSession(session);
        session.openForRead(new OpenRequest(activity).setCallback(callback));
        return session;
    }

    public final SessionState getState()
    {
        return state;
    }

    public final boolean isOpened()
    {
        return state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED;
    }

    public final String getAccessToken()
    {
        return accessToken;
    }

    public final List<String> getPermissions()
    {
        return Collections.unmodifiableList(new ArrayList<String>(permissions));
    }

    public final void openForRead(OpenRequest openRequest)
    {
        if (state != SessionState.CREATED && state != SessionState.CREATED_TOKEN_LOADED)
        {
            throw new UnsupportedOperationException("Session: an attempt was made to open an already opened session.");
        }
        if (accessToken == null && !LocalGraph.signInCancelled())
        {
            LocalGraph.signIn();
            accessToken = UUID.randomUUID().toString().replace("-", "");
            permissions.add("basic_info");
            saveToken();
        }
        state = accessToken == null ? SessionState.CLOSED_LOGIN_FAILED : SessionState.OPENED;
        if (openRequest != null && openRequest.callback != null)
        {
            openRequest.callback.call(this, state, null);
        }
        notifyCallbacks(null);
    }

    public final void requestNewPublishPermissions(NewPermissionsRequest newPermissionsRequest)
    {
        if (!isOpened())
        {
            throw new UnsupportedOperationException("Session: an attempt was made to request new permissions for a session that is not currently open.");
        }
        pendingPermissionsRequest = newPermissionsRequest;
        Intent intent = new Intent().setClassName(newPermissionsRequest.activity, LOGIN_ACTIVITY)
            .putStringArrayListExtra("permissions", new ArrayList<String>(newPermissionsRequest.permissions))
            .putExtra("default_audience", String.valueOf(newPermissionsRequest.defaultAudience));
        newPermissionsRequest.activity.startActivityForResult(intent, newPermissionsRequest.requestCode);
    }

    /** The result of the permissions activity: RESULT_OK grants what was asked for. */
    boolean onActivityResult(int requestCode, int resultCode)
    {
        NewPermissionsRequest request = pendingPermissionsRequest;
        if (request == null || request.requestCode != requestCode)
        {
            return false;
        }
        pendingPermissionsRequest = null;
        if (resultCode == Activity.RESULT_OK && isOpened())
        {
            for (String permission : request.permissions)
            {
                if (!permissions.contains(permission))
                {
                    permissions.add(permission);
                }
            }
            saveToken();
            state = SessionState.OPENED_TOKEN_UPDATED;
            notifyCallbacks(null);
        }
        return true;
    }

    public final void closeAndClearTokenInformation()
    {
        tokenCache.edit().clear().commit();
        accessToken = null;
        permissions.clear();
        pendingPermissionsRequest = null;
        state = SessionState.CLOSED;
        notifyCallbacks(null);
    }

    void addCallback(StatusCallback callback)
    {
        if (callback != null && !callbacks.contains(callback))
        {
            callbacks.add(callback);
        }
    }

    void removeCallback(StatusCallback callback)
    {
        callbacks.remove(callback);
    }

    private void notifyCallbacks(Exception exception)
    {
        for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks))
        {
            callback.call(this, state, exception);
        }
    }

    private void saveToken()
    {
        tokenCache.edit().putString("token", accessToken).putString("permissions", TextUtils.join(",", permissions)).commit();
    }

    @Override
    public String toString()
    {
        return "Session{state:" + state + ", token:" + (accessToken == null ? "null" : "ACCESS_TOKEN_REMOVED") + ", permissions:" + permissions + "}";
    }
}
