/*
 * Remembers the last reported connectivity and tells the current MabActivity only when it changes.
 * With no activity yet the change is not recorded, so a later call with the same value reports it
 * again.
 */
package com.galvarex;

public class MabNetworkState
{
    public static void setNetworkState(boolean connected_now)
    {
        if(was_connected != connected_now)
        {
            MabActivity activity = MabActivity.getInstance();
            if (activity != null)
            {
                MabLog.msg("MabNetworkState - change detected, now: " + connected_now);
                activity.onNetworkStateChanged(connected_now);
                was_connected = connected_now;
            }
        }
    }

    public static boolean getNetworkState()
    {
        return was_connected;
    }

    private static boolean was_connected = false;
}
