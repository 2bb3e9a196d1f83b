/*
 * Stand-in for the native game engine's side of MabGesture: its `native` methods, recorded in Engine.
 */
package nativeengine;

import com.galvarex.MabGesture;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MabGesture.class)
public class ShadowMabGesture
{
    @Implementation
    protected static void nativeGesture(long native_object, int code, int gesture_stage, float x, float y, float value)
    {
        Engine.call("nativeGesture", native_object, code, gesture_stage, x, y, value);
    }
}
