/* Stand-in for the PlayHaven SDK's PlayHaven class (the content service can't be had here): it
 * keeps the app's configuration (token, secret, GCM project), refusing an empty token or secret as
 * the real one refuses a bad configuration. Nothing reaches a server. */
package com.playhaven.android;

import android.content.Context;

public final class PlayHaven
{
    private static String token;
    private static String secret;
    private static String gcmProjectId;
    private static int opens = 0;

    private PlayHaven()
    {
    }

    public static synchronized void configure(Context context, String token, String secret, String gcmProjectId)
        throws PlayHavenException
    {
        if (context == null || token == null || token.length() == 0 || secret == null || secret.length() == 0)
        {
            throw new PlayHavenException("PlayHaven needs a context, a token and a secret");
        }
        PlayHaven.token = token;
        PlayHaven.secret = secret;
        PlayHaven.gcmProjectId = gcmProjectId;
    }

    public static synchronized boolean isConfigured()
    {
        return token != null && secret != null;
    }

    public static synchronized String getGCMProjectId()
    {
        return gcmProjectId;
    }

    /** Counts the app opens reported (OpenRequest). */
    public static synchronized void recordOpen()
    {
        opens++;
    }
}
