/*
 * Turns connectivity broadcasts into MabNetworkState updates.
 */
package com.galvarex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;

public class MabNetworkStateReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Broadcasts without extras are ignored, and the stored state is left as it was.
        if (intent.getExtras() != null)
        {
            boolean connected_now = false;

            // Only the CONNECTED state counts as connected, so CONNECTING, any other state or a
            // missing value report false.
            NetworkInfo network_info = (NetworkInfo) intent.getExtras().get("networkInfo");
            if (network_info != null)
            {
                if (network_info.getState() == NetworkInfo.State.CONNECTED)
                {
                    connected_now = true;
                }
            }

            MabNetworkState.setNetworkState(connected_now);
        }
    }
}
