/*
 * Stand-in for the native game engine's side of SIFKiipInterstitialProvider: its `native` methods, recorded in Engine.
 */
package nativeengine;

import com.galvarex.SIFKiipInterstitialProvider;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SIFKiipInterstitialProvider.class)
public class ShadowSIFKiipInterstitialProvider
{
    @Implementation
    protected void nativeKiipPresented(long thiz)
    {
        Engine.call("nativeKiipPresented", thiz);
    }

    @Implementation
    protected void nativeKiipDismissed(long thiz)
    {
        Engine.call("nativeKiipDismissed", thiz);
    }

    @Implementation
    protected void nativeKiipContentAwarded(long thiz, String content, int quantity)
    {
        Engine.call("nativeKiipContentAwarded", thiz, content, quantity);
    }
}
