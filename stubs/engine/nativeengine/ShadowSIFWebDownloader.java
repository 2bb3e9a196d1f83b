/*
 * Stand-in for the native game engine's side of SIFWebDownloader: its `native` methods, recorded in Engine.
 */
package nativeengine;

import com.galvarex.SIFWebDownloader;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SIFWebDownloader.class)
public class ShadowSIFWebDownloader
{
    @Implementation
    protected static void OnConnectionSuccess(long thiz_ptr_)
    {
        Engine.call("OnConnectionSuccess", thiz_ptr_);
    }

    @Implementation
    protected static void OnDownloadError(long thiz_ptr_)
    {
        Engine.call("OnDownloadError", thiz_ptr_);
    }

    @Implementation
    protected static void OnDownloadComplete(long thiz_ptr_, byte[] data)
    {
        Engine.call("OnDownloadComplete", thiz_ptr_, data);
    }
}
