/*
 * Stand-in for the native game engine's side of MabPushNotifications: its `native` methods, recorded in Engine.
 */
package nativeengine;

import com.galvarex.MabPushNotifications;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MabPushNotifications.class)
public class ShadowMabPushNotifications
{
    @Implementation
    protected void nativeOnDeviceRegistration(long native_thiz, String reg_id)
    {
        Engine.call("nativeOnDeviceRegistration", native_thiz, reg_id);
    }

    @Implementation
    protected void nativeOnPushRecieved(long native_thiz, String deep_link)
    {
        Engine.call("nativeOnPushRecieved", native_thiz, deep_link);
    }
}
