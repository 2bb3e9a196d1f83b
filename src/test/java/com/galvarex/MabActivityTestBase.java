package com.galvarex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import nativeengine.Engine;

// Starts MabActivity as the launcher would, with the engine stand-in recording, and destroys it after each test.
@RunWith(RobolectricTestRunner.class)
public abstract class MabActivityTestBase
{
    protected ActivityController<MabActivity> controller;
    protected MabActivity activity;
    protected GLDevice device;

    @Before
    public void startActivity()
    {
        controller = Robolectric.buildActivity(MabActivity.class).setup();
        activity = controller.get();
        device = activity.mGLView != null ? new GLDevice(activity) : null;
        if (device != null)
        {
            device.sync();
        }
        Engine.reset();
    }

    @After
    public void destroyActivity()
    {
        if (!activity.isDestroyed())
        {
            controller.pause().stop().destroy();
        }
        idle();
    }

    /** Runs what was posted to the UI thread. */
    protected static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
