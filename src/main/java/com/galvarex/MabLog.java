/*
 * Sends debug and error lines to Android's log under one shared tag, only when
 * MabDefines.LOGGING_ENABLED is true.
 */
package com.galvarex;

import android.util.Log;

public class MabLog
{
    public static void msg(String string)
    {
        if (MabDefines.LOGGING_ENABLED)
        {
            Log.d("mablog-java", string);
        }
    }

    public static void err(String string)
    {
        if (MabDefines.LOGGING_ENABLED)
        {
            Log.e("mablog-java", string);
        }
    }
}
