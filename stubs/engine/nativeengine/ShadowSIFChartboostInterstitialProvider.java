/*
 * Stand-in for the native game engine's side of SIFChartboostInterstitialProvider: its `native` methods, recorded in Engine.
 */
package nativeengine;

import com.galvarex.SIFChartboostInterstitialProvider;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SIFChartboostInterstitialProvider.class)
public class ShadowSIFChartboostInterstitialProvider
{
    @Implementation
    protected void nativeInterstitialCached(long thiz)
    {
        Engine.call("nativeInterstitialCached", thiz);
    }

    @Implementation
    protected void nativeInterstitialClicked(long thiz)
    {
        Engine.call("nativeInterstitialClicked", thiz);
    }

    @Implementation
    protected void nativeInterstitialClosed(long thiz)
    {
        Engine.call("nativeInterstitialClosed", thiz);
    }

    @Implementation
    protected void nativeInterstitialFailed(long thiz)
    {
        Engine.call("nativeInterstitialFailed", thiz);
    }

    @Implementation
    protected void nativeInterstitialShown(long thiz)
    {
        Engine.call("nativeInterstitialShown", thiz);
    }
}
