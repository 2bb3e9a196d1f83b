/*
 * Stand-in for the native game engine's side of MabIAPManager: its `native` methods, recorded in Engine.
 */
package nativeengine;

import android.os.Bundle;
import com.galvarex.iapgoogle.MabIAPManager;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MabIAPManager.class)
public class ShadowMabIAPManager
{
    @Implementation
    protected static void onPurchaseFinished(int requestCode, int activityResultCode, Bundle data)
    {
        Engine.call("onPurchaseFinished", requestCode, activityResultCode, data);
    }
}
