/*
 * Stand-in for the native game engine's side of SIFMoPubBannerProvider: its `native` methods, recorded in Engine.
 */
package nativeengine;

import com.galvarex.SIFMoPubBannerProvider;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SIFMoPubBannerProvider.class)
public class ShadowSIFMoPubBannerProvider
{
    @Implementation
    protected static void nativeBannerShown(long instance)
    {
        Engine.call("nativeBannerShown", instance);
    }

    @Implementation
    protected static void nativeBannerHidden(long instance)
    {
        Engine.call("nativeBannerHidden", instance);
    }

    @Implementation
    protected static void nativeBannerClicked(long instance)
    {
        Engine.call("nativeBannerClicked", instance);
    }

    @Implementation
    protected static void nativeBannerError(long instance, int error)
    {
        Engine.call("nativeBannerError", instance, error);
    }

    @Implementation
    protected static void nativeBannerNotFilled(long instance)
    {
        Engine.call("nativeBannerNotFilled", instance);
    }

    @Implementation
    protected static void nativeBannerReady(long instance)
    {
        Engine.call("nativeBannerReady", instance);
    }
}
