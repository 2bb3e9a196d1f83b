/*
 * Stand-in for the native game engine's side of SIFMoPubInterstitialProvider: its `native` methods, recorded in Engine.
 */
package nativeengine;

import com.galvarex.SIFMoPubInterstitialProvider;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SIFMoPubInterstitialProvider.class)
public class ShadowSIFMoPubInterstitialProvider
{
    @Implementation
    protected static void nativeInterstitialRequested(long thiz)
    {
        Engine.call("nativeInterstitialRequested", thiz);
    }

    @Implementation
    protected static void nativeInterstitialReady(long thiz)
    {
        Engine.call("nativeInterstitialReady", thiz);
    }

    @Implementation
    protected static void nativeInterstitialNoFill(long thiz)
    {
        Engine.call("nativeInterstitialNoFill", thiz);
    }

    @Implementation
    protected static void nativeInterstitialShown(long thiz)
    {
        Engine.call("nativeInterstitialShown", thiz);
    }

    @Implementation
    protected static void nativeInterstitialClosed(long thiz)
    {
        Engine.call("nativeInterstitialClosed", thiz);
    }

    @Implementation
    protected static void nativeInterstitialClicked(long thiz)
    {
        Engine.call("nativeInterstitialClicked", thiz);
    }

    @Implementation
    protected static void nativeInterstitialError(long thiz, int errorCode)
    {
        Engine.call("nativeInterstitialError", thiz, errorCode);
    }
}
