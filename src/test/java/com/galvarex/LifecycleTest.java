package com.galvarex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nativeengine.Engine;

public class LifecycleTest extends MabActivityTestBase
{
    public static class Listener
    {
        final List<String> heard = new ArrayList<String>();
        boolean absorb = false;

        public void onStart() { heard.add("start"); }
        public void onStop() { heard.add("stop"); }
        public void onPause() { heard.add("pause"); }
        public void onResume() { heard.add("resume"); }
        public void onDestroy() { heard.add("destroy"); }
        public void onActivityResult(int request, int result, Intent data) { heard.add("result " + request + " " + result); }

        public void onBackPressed(MabEventMessage<Void> msg)
        {
            heard.add("back");
            if (absorb)
            {
                msg.absorbMessage();
            }
        }
    }

    private final Listener listener = new Listener();
    private final Object[][] events = {
        { MabActivity.OnStart, "onStart" }, { MabActivity.OnStop, "onStop" }, { MabActivity.OnPause, "onPause" },
        { MabActivity.OnResume, "onResume" }, { MabActivity.OnDestroy, "onDestroy" },
        { MabActivity.OnActivityResult, "onActivityResult" }, { MabActivity.OnBackPressed, "onBackPressed" } };

    @Before
    public void listen()
    {
        for (Object[] event : events)
        {
            ((MabEvent<?,?,?,?>) event[0]).add(listener, (String) event[1]);
        }
    }

    @After
    public void stopListening()
    {
        for (Object[] event : events)
        {
            ((MabEvent<?,?,?,?>) event[0]).remove(listener, (String) event[1]);
        }
    }

    @Test
    public void eachCallbackReachesItsListenersAndTheEngine()
    {
        controller.pause().stop();
        controller.restart().resume();
        device.sync();
        assertEquals(Arrays.asList("pause", "stop", "start", "resume"), listener.heard);
        assertEquals(Arrays.asList("nativeApplicationPaused", "nativeOnGraphicsContextLost", "nativeApplicationStopped",
                "nativeApplicationRestarted", "nativeApplicationResumed"), Engine.names());

        activity.mGLView.onWindowFocusChanged(false);
        device.sync();
        assertArrayEquals(new Object[] { false }, Engine.calls("nativeApplicationFocusChanged").get(0));

        activity.onActivityResult(5, Activity.RESULT_OK, new Intent());
        assertEquals("result 5 -1", listener.heard.get(4));

        controller.pause().stop().destroy();
        assertEquals("destroy", listener.heard.get(listener.heard.size() - 1));
        assertEquals(1, Engine.calls("nativeDone").size());
    }

    @Test
    public void backGoesToTheGameUnlessAListenerAbsorbsIt()
    {
        activity.onBackPressed();
        device.sync();
        assertEquals(1, Engine.calls("nativeOnBackButtonPressed").size());

        listener.absorb = true;
        activity.onBackPressed();
        device.sync();
        assertEquals(Arrays.asList("back", "back"), listener.heard);
        assertEquals(1, Engine.calls("nativeOnBackButtonPressed").size());
    }
}
