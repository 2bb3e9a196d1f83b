package com.galvarex;

import static org.junit.Assert.assertArrayEquals;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Method;

import nativeengine.Engine;

public class PushRegistrationTest extends MabActivityTestBase
{
    @Test
    public void registrationIdReachesTheEngine() throws Exception
    {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MabPushNotifications push = new MabPushNotifications(42L, "1234567890");
        try
        {
            Method register = MabPushNotifications.class.getDeclaredMethod("Register"); // the engine calls it through JNI
            register.setAccessible(true);
            register.invoke(push);
            idle();
            device.sync();

            String id = GoogleCloudMessaging.getInstance(activity).register("1234567890"); // the same id for this sender
            assertArrayEquals(new Object[] { 42L, id }, Engine.calls("nativeOnDeviceRegistration").get(0));
        }
        finally
        {
            MabActivity.OnPause.remove(push, "OnPause");
            MabActivity.OnResume.remove(push, "OnResume");
            MabPushNotificationReceiver.OnPushRecieved.remove(push, "OnPushRecieved");
        }
    }
}
