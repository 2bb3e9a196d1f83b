/* Stand-in for the MoPub SDK's MoPubConversionTracker (the ad service can't be had here): an app
 * open is reported once per install; the stand-in reports to no server, it only remembers in the
 * app's preferences that the open was reported. */
package com.mopub.mobileads;

import android.content.Context;
import android.content.SharedPreferences;

public class MoPubConversionTracker
{
    private static final String PREFS = "mopubSettings";

    public void reportAppOpen(Context context)
    {
        if (context == null)
        {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String key = context.getPackageName() + " tracked";
        if (!prefs.getBoolean(key, false))
        {
            prefs.edit().putBoolean(key, true).commit();
        }
    }
}
