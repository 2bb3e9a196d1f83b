package com.galvarex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.Surface;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.Arrays;

import nativeengine.Engine;

public class TouchAndSensorsTest extends MabActivityTestBase
{
    private static MotionEvent.PointerCoords[] coords(float... xy)
    {
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < coords.length; ++i)
        {
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return coords;
    }

    // A touchscreen event at `time` ms whose pointers (ids 4, 9) are at the (x, y) pairs given.
    private static MotionEvent touch(long time, int action, float... xy)
    {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
        for (int i = 0; i < properties.length; ++i)
        {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = 4 + 5 * i;
        }
        return MotionEvent.obtain(1000, time, action, properties.length, properties, coords(xy), 0, 0, 1, 1, 0, 0,
            InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    private static String calls(String name)
    {
        return Arrays.deepToString(Engine.calls(name).toArray());
    }

    @Test
    public void touchesAndPinchReachTheEngine()
    {
        // the engine makes its gesture recogniser on its own thread
        final MabGesture[] gesture = new MabGesture[1];
        device.onGLThread(new Runnable()
        {
            public void run()
            {
                gesture[0] = new MabGesture(77L);
            }
        });
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        MotionEvent spread = touch(1200, MotionEvent.ACTION_MOVE, 50, 300, 350, 300);
        spread.addBatch(1300, coords(0, 300, 400, 300), 0);
        MotionEvent[] events = {
            touch(1000, MotionEvent.ACTION_DOWN, 100, 300),
            touch(1100, MotionEvent.ACTION_POINTER_DOWN | second, 100, 300, 200, 300),
            spread,
            touch(1400, MotionEvent.ACTION_MOVE, 0, 300, 500, 300),
            touch(1500, MotionEvent.ACTION_POINTER_UP | second, 0, 300, 500, 300),
            touch(1600, MotionEvent.ACTION_UP, 0, 300),
            touch(1700, MotionEvent.ACTION_CANCEL, 10, 20),
            touch(1800, MotionEvent.ACTION_DOWN, 10, 20),
            touch(1900, MotionEvent.ACTION_POINTER_DOWN | second, 10, 20, 30, 40),
            touch(2000, MotionEvent.ACTION_CANCEL, 10, 20, 30, 40) };
        for (MotionEvent event : events)
        {
            assertTrue(activity.mGLView.onTouchEvent(event));
        }
        device.sync();
        gesture[0].Destroy();

        assertEquals("[[4, 100.0, 300.0, 1.0], [9, 200.0, 300.0, 1.1], [4, 10.0, 20.0, 1.8], [9, 30.0, 40.0, 1.9]]",
            calls("nativeTouchDown"));
        assertEquals("[[4, 50.0, 300.0, 1.2], [9, 350.0, 300.0, 1.2], [4, 0.0, 300.0, 1.3], [9, 400.0, 300.0, 1.3], "
            + "[4, 0.0, 300.0, 1.4], [9, 500.0, 300.0, 1.4]]", calls("nativeTouchMove"));
        assertEquals("[[9, 500.0, 300.0, 1.5], [4, 0.0, 300.0, 1.6]]", calls("nativeTouchUp"));
        // a cancel ends every pointer that is down
        assertEquals("[[4, 10.0, 20.0, 1.7], [4, 10.0, 20.0, 2.0], [9, 30.0, 40.0, 2.0]]", calls("nativeTouchCancel"));
        // pinch (code 0) began at a span of 400, changed to 500 (x1.25), ended when the second finger left
        assertEquals("[[77, 0, 0, 200.0, 300.0, 1.0], [77, 0, 1, 200.0, 300.0, 1.0], [77, 0, 1, 250.0, 300.0, 1.25], "
            + "[77, 0, 2, 0.0, 300.0, 1.25]]", calls("nativeGesture"));
    }

    @Test
    public void orientationFollowsSensorsAndDisplayRotation()
    {
        ShadowSensorManager sensors = shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        Sensor gravity = ShadowSensor.newInstance(Sensor.TYPE_GRAVITY);
        sensors.addSensor(accelerometer);
        sensors.addSensor(magnetic);
        sensors.addSensor(gravity);
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        idle();

        MabSensors orientation = new MabSensors(55L);
        orientation.Start();
        assertTrue(sensors.hasListener(orientation, accelerometer) && sensors.hasListener(orientation, magnetic));
        controller.pause();
        assertFalse(sensors.hasListener(orientation));
        controller.resume();

        // Lying flat, its top to magnetic north, the display turned a quarter (the world then turns -90 degrees
        // about the vertical for the display): the quaternion (w, x, y, z) = (cos -45, 0, 0, sin -45).
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 0, 0, 9.81f }).build());
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetic, new float[] { 0, 22, -40 }).build());
        device.sync();
        float half = (float) Math.sqrt(0.5);
        assertEquals(1, Engine.calls("nativeUpdateOrientation").size());
        Object[] got = Engine.calls("nativeUpdateOrientation").get(0);
        assertEquals(55L, got[0]);
        assertArrayEquals(new float[] { half, 0, 0, -half },
            new float[] { (Float) got[1], (Float) got[2], (Float) got[3], (Float) got[4] }, 1e-4f);

        // a gravity sensor takes the accelerometer's place
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(gravity, new float[] { 0, 0, 9.81f }).build());
        assertFalse(sensors.hasListener(orientation, accelerometer));
        assertTrue(sensors.hasListener(orientation, gravity));
        orientation.Destroy();
        assertFalse(sensors.hasListener(orientation));
    }
}
