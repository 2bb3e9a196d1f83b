package com.galvarex;

public class MabNetworkState
{
    public static void setNetworkState(boolean connnected_now)
    {
        if(was_connected != connnected_now)
        {
            MabActivity activity = MabActivity.getInstance();
            if (activity != null)
            {
                MabLog.msg("MabNetworkState - change detected, now: " + connnected_now);
                activity.onNetworkStateChanged(connnected_now);
                was_connected = connnected_now;
            }
        }
    }

    public static boolean getNetworkState()
    {
        return was_connected;
    }

    private static boolean was_connected = false;
}
