/*
 * Stand-in for the native game engine's side of SIFPlayHavenInterstitialProvider: its `native` methods, recorded in Engine.
 */
package nativeengine;

import com.galvarex.SIFPlayHavenInterstitialProvider;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SIFPlayHavenInterstitialProvider.class)
public class ShadowSIFPlayHavenInterstitialProvider
{
    @Implementation
    protected void nativePlayHavenStarted(long thiz)
    {
        Engine.call("nativePlayHavenStarted", thiz);
    }

    @Implementation
    protected void nativePlayHavenReward(long thiz, String tag, int quantity)
    {
        Engine.call("nativePlayHavenReward", thiz, tag, quantity);
    }

    @Implementation
    protected void nativePlayHavenIAPRequest(long thiz, String sku)
    {
        Engine.call("nativePlayHavenIAPRequest", thiz, sku);
    }

    @Implementation
    protected void nativePlayHavenDismissed(long thiz)
    {
        Engine.call("nativePlayHavenDismissed", thiz);
    }

    @Implementation
    protected void nativePlayHavenClicked(long thiz)
    {
        Engine.call("nativePlayHavenClicked", thiz);
    }

    @Implementation
    protected void nativePlayHavenContentReceived(long thiz)
    {
        Engine.call("nativePlayHavenContentReceived", thiz);
    }

    @Implementation
    protected void nativePlayHavenContentRequested(long thiz)
    {
        Engine.call("nativePlayHavenContentRequested", thiz);
    }

    @Implementation
    protected void nativePlayHavenNoContent(long thiz)
    {
        Engine.call("nativePlayHavenNoContent", thiz);
    }

    @Implementation
    protected void nativePlayHavenFailed(long thiz, String message, int code)
    {
        Engine.call("nativePlayHavenFailed", thiz, message, code);
    }
}
