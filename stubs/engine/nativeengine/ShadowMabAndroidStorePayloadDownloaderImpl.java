/*
 * Stand-in for the native game engine's side of MabAndroidStorePayloadDownloaderImpl: its `native` methods, recorded in Engine.
 */
package nativeengine;

import com.galvarex.mabstore.MabAndroidStorePayloadDownloaderImpl;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MabAndroidStorePayloadDownloaderImpl.class)
public class ShadowMabAndroidStorePayloadDownloaderImpl
{
    @Implementation
    protected static void UpdateDownloadProgressCallback(float updated_progress, int instance_ptr)
    {
        Engine.call("UpdateDownloadProgressCallback", updated_progress, instance_ptr);
    }

    @Implementation
    protected static void DownloadFailedCallback(String publicMessage, int instance_ptr)
    {
        Engine.call("DownloadFailedCallback", publicMessage, instance_ptr);
    }

    @Implementation
    protected static void DownloadCompleteCallback(int instance_ptr)
    {
        Engine.call("DownloadCompleteCallback", instance_ptr);
    }

    @Implementation
    protected static void PayloadInstallFailedCallback(String error_message, int instance_ptr)
    {
        Engine.call("PayloadInstallFailedCallback", error_message, instance_ptr);
    }

    @Implementation
    protected static void PayloadInstallStartedCallback(int instance_ptr)
    {
        Engine.call("PayloadInstallStartedCallback", instance_ptr);
    }

    @Implementation
    protected static void PayloadInstallCompletedCallback(int instance_ptr)
    {
        Engine.call("PayloadInstallCompletedCallback", instance_ptr);
    }

    @Implementation
    protected static void PayloadInstallProgressCallback(float progress, int instance_ptr)
    {
        Engine.call("PayloadInstallProgressCallback", progress, instance_ptr);
    }
}
