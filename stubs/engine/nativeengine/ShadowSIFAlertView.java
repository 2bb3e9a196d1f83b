/*
 * Stand-in for the native game engine's side of SIFAlertView: its `native` methods, recorded in Engine.
 */
package nativeengine;

import com.galvarex.SIFAlertView;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SIFAlertView.class)
public class ShadowSIFAlertView
{
    @Implementation
    protected static void nativeAlertViewResponse(int MessageCode, String Message)
    {
        Engine.call("nativeAlertViewResponse", MessageCode, Message);
    }

    @Implementation
    protected static void nativeAssertAlertViewResponse(int MessageCode)
    {
        Engine.call("nativeAssertAlertViewResponse", MessageCode);
    }
}
