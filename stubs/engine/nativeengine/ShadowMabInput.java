/*
 * Stand-in for the native game engine's side of MabInput: its `native` methods, recorded in Engine.
 */
package nativeengine;

import com.galvarex.MabInput;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MabInput.class)
public class ShadowMabInput
{
    @Implementation
    protected static void nativeTouchDown(int id, float x, float y, double time)
    {
        Engine.call("nativeTouchDown", id, x, y, time);
    }

    @Implementation
    protected static void nativeTouchMove(int id, float x, float y, double time)
    {
        Engine.call("nativeTouchMove", id, x, y, time);
    }

    @Implementation
    protected static void nativeTouchUp(int id, float x, float y, double time)
    {
        Engine.call("nativeTouchUp", id, x, y, time);
    }

    @Implementation
    protected static void nativeTouchCancel(int id, float x, float y, double time)
    {
        Engine.call("nativeTouchCancel", id, x, y, time);
    }
}
