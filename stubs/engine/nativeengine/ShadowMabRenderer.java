/*
 * Stand-in for the native game engine's side of MabRenderer: its `native` methods, recorded in Engine.
 */
package nativeengine;

import com.galvarex.MabRenderer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MabRenderer.class)
public class ShadowMabRenderer
{
    @Implementation
    protected static void nativeOnOFDashboardAppear()
    {
        Engine.call("nativeOnOFDashboardAppear");
    }

    @Implementation
    protected static void nativeOnOFDashboardDisappear()
    {
        Engine.call("nativeOnOFDashboardDisappear");
    }

    @Implementation
    protected static void nativeGenericMessage(String message, int code)
    {
        Engine.call("nativeGenericMessage", message, code);
    }

    @Implementation
    protected static void nativeApplicationPaused()
    {
        Engine.call("nativeApplicationPaused");
    }

    @Implementation
    protected static void nativeApplicationResumed()
    {
        Engine.call("nativeApplicationResumed");
    }

    @Implementation
    protected static void nativeApplicationStopped()
    {
        Engine.call("nativeApplicationStopped");
    }

    @Implementation
    protected static void nativeApplicationRestarted()
    {
        Engine.call("nativeApplicationRestarted");
    }

    @Implementation
    protected static void nativeApplicationFocusChanged(boolean has_focus)
    {
        Engine.call("nativeApplicationFocusChanged", has_focus);
    }

    @Implementation
    protected static void nativeOnBackButtonPressed()
    {
        Engine.call("nativeOnBackButtonPressed");
    }

    @Implementation
    protected static void nativeNetworkStateChanged(boolean connected)
    {
        Engine.call("nativeNetworkStateChanged", connected);
    }

    @Implementation
    protected static void nativeOnGraphicsContextAquired()
    {
        Engine.call("nativeOnGraphicsContextAquired");
    }

    @Implementation
    protected static void nativeInitGraphics(int width, int height)
    {
        Engine.call("nativeInitGraphics", width, height);
    }

    @Implementation
    protected static void nativeResize(int w, int h)
    {
        Engine.call("nativeResize", w, h);
    }

    @Implementation
    protected static void nativeRender()
    {
        Engine.call("nativeRender");
    }

    @Implementation
    protected static void nativeDone()
    {
        Engine.call("nativeDone");
    }

    @Implementation
    protected static void nativeOnGraphicsContextLost()
    {
        Engine.call("nativeOnGraphicsContextLost");
    }
}
