/*
 * Stand-in for the native game engine's side of MabSensors: its `native` methods, recorded in Engine.
 */
package nativeengine;

import com.galvarex.MabSensors;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MabSensors.class)
public class ShadowMabSensors
{
    @Implementation
    protected void nativeUpdateOrientation(long native_thiz, float x, float y, float z, float w)
    {
        Engine.call("nativeUpdateOrientation", native_thiz, x, y, z, w);
    }
}
