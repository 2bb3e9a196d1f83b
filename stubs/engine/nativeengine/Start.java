/*
 * Starts the program on the Android host stand-in (Robolectric): MabActivity is created and resumed, its
 * renderer driven as a device's GL thread would (surface created, changed to a size, a few frames), then
 * paused, resumed, sent back and destroyed, printing what the engine stand-in received.
 * Run it with: mvn -q test -Dtest=Start
 */
package nativeengine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.IInAppBillingService;

import com.galvarex.GLDevice;
import com.galvarex.MabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class Start
{
    @Test
    public void run()
    {
        // The host's part: the Play Store's billing service, as a device with Google Play would bind it
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(
            new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
            new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"),
            new IInAppBillingService.Stub(application));

        System.out.println("== start");
        ActivityController<MabActivity> controller = Robolectric.buildActivity(MabActivity.class).setup();
        GLDevice device = new GLDevice(controller.get());
        device.createSurface(1280, 720);
        device.drawFrames(4);

        System.out.println("== pause and resume");
        controller.pause();
        controller.resume();
        device.drawFrames(1);

        System.out.println("== back");
        controller.get().onBackPressed();
        device.sync();

        System.out.println("== destroy");
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("== the engine received: " + Engine.names());
    }
}
