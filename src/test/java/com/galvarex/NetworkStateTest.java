package com.galvarex;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import nativeengine.Engine;

public class NetworkStateTest extends MabActivityTestBase
{
    private void broadcast(NetworkInfo.State state)
    {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, state);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra("networkInfo", info));
        idle();
        device.sync();
    }

    @Test
    public void eachChangeOfConnectivityReachesTheEngineOnce()
    {
        broadcast(NetworkInfo.State.DISCONNECTED); // the state another test may have left
        Engine.reset();

        broadcast(NetworkInfo.State.CONNECTED);
        broadcast(NetworkInfo.State.CONNECTED);
        broadcast(NetworkInfo.State.DISCONNECTED);
        broadcast(NetworkInfo.State.DISCONNECTED);

        List<Object> seen = new ArrayList<Object>();
        for (Object[] args : Engine.calls("nativeNetworkStateChanged"))
        {
            seen.add(args[0]);
        }
        assertEquals(java.util.Arrays.asList((Object) true, false), seen);
    }
}
