/*
 * Stand-in for the native game engine's side of MabWebDownloader: its `native` methods, recorded in Engine.
 */
package nativeengine;

import com.galvarex.MabWebDownloader;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MabWebDownloader.class)
public class ShadowMabWebDownloader
{
    @Implementation
    protected void OnConnectionSuccess(long thiz)
    {
        Engine.call("OnConnectionSuccess", thiz);
    }

    @Implementation
    protected void OnDownloadComplete(long thiz, byte[] byte_array)
    {
        Engine.call("OnDownloadComplete", thiz, byte_array);
    }

    @Implementation
    protected void OnDownloadError(long thiz)
    {
        Engine.call("OnDownloadError", thiz);
    }
}
