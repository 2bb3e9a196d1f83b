/*
 * Combines gravity or accelerometer readings with magnetometer readings into a device orientation
 * quaternion that follows the screen rotation. Each result is posted on the render thread to the
 * native object identified by thiz. Start and Stop set the enabled flag and register or unregister
 * the sensors. The activity's pause, resume and destroy events detach or reattach the sensors only
 * while enabled. Once a gravity event arrives, the accelerometer is unregistered and the gravity
 * sensor alone supplies the down vector.
 */
package com.galvarex;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

public class MabSensors implements SensorEventListener {
    private SensorManager sensor_manager;

    private boolean enabled = false;
    /**
     * Sixteen floats so getRotationMatrix fills them in 4x4 form, which is why the quaternion code
     * reads indices 0, 5 and 10 as the diagonal.
     */
    float[] R = new float[16];
    float[] I = new float[16];
    private float[] rotation = new float[16];
    /**
     * Refilled on every rotation-matrix update; index 0 comes from the trace term and is passed
     * first to native code.
     */
    private float[] orientation = new float[4];
    private float[] magnetic = new float[3];
    private float[] gravity = new float[3];
    /**
     * Set to true at the first gravity event and never reset, so later reattaches skip the
     * accelerometer.
     */
    private boolean use_gravity = false;
    private Display display = null;
    private long thiz = 0; // handle to native branch
    
    public MabSensors(long thiz)
    {
        // get a handle to the sensor manager
        // get a handle to the display
        this.thiz = thiz;
        sensor_manager = (SensorManager) MabActivity.getInstance().getSystemService(Context.SENSOR_SERVICE);
        display = ((WindowManager)MabActivity.getInstance().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        MabActivity.OnPause.add(this, "onPause");
        MabActivity.OnResume.add(this, "onResume");
        MabActivity.OnDestroy.add(this, "onDestroy");
    }
    
    void Destroy() {
        thiz = 0;
        MabActivity.OnPause.remove(this, "onPause");
        MabActivity.OnResume.remove(this, "onResume");
        MabActivity.OnDestroy.remove(this, "onDestroy");
        // Stop runs after the handles and subscriptions are cleared, so no sensor keeps calling
        // back into this object.
        Stop();
    }
    
    public void Start()
    {
        enabled = true;
        Attach();        
    }
    
    public void Stop()
    {
        Detach();
        enabled = false;
    }
    
    public void SetMotionUpdateFrequency(float seconds_interval)
    {
    }
    
    private void Attach()
    {
        // Both the accelerometer and the gravity sensor are registered until a gravity event shows
        // that the gravity sensor is delivering data.
        if (!use_gravity)
            sensor_manager.registerListener(this, sensor_manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
        sensor_manager.registerListener(this, sensor_manager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_GAME);
        sensor_manager.registerListener(this, sensor_manager.getDefaultSensor(Sensor.TYPE_GRAVITY), SensorManager.SENSOR_DELAY_GAME);
    }
   
    private void Detach()
    {
        // Removes this listener from every sensor at once.
        sensor_manager.unregisterListener(this);
    }
    
    public void onDestroy()
    {
        if (enabled)
            Detach();
    }
    
    public void onPause()
    {
        if (enabled)
            Detach();
    }
    
    public void onResume()
    {
        if (enabled)
            Attach();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) 
    {
        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)
        {
            System.arraycopy(event.values,  0,  magnetic,  0,  3 );
        }

        if (event.sensor.getType() == Sensor.TYPE_GRAVITY)
        {
            if (!use_gravity) // gravity sensor indicates that we can stop sampling the accelerometer
            {
                use_gravity = true;
                // Only the accelerometer is dropped; the gravity and magnetic registrations
                // remain.
                sensor_manager.unregisterListener(this, sensor_manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
            }
            System.arraycopy(event.values,  0,  gravity,  0,  3 );
        }

        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
        {
            if (!use_gravity)
                System.arraycopy(event.values,  0,  gravity,  0,  3 );
        }
        
        // The initial magnetic vector is zeros, so this returns false and nothing is posted until
        // both field and down vectors have been reported.
        if (SensorManager.getRotationMatrix(R, I, gravity, magnetic))
        {
            // The remap makes the axes follow the screen; the default branch covers ROTATION_0.
            switch (display.getRotation()) 
            {
                default: 
                    SensorManager.remapCoordinateSystem(R, SensorManager.AXIS_X, SensorManager.AXIS_Y, rotation); break;
                case Surface.ROTATION_90:
                    SensorManager.remapCoordinateSystem(R, SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X, rotation); break;
                case Surface.ROTATION_180:
                    SensorManager.remapCoordinateSystem(R, SensorManager.AXIS_MINUS_X, SensorManager.AXIS_MINUS_Y, rotation); break;
                case Surface.ROTATION_270:
                    SensorManager.remapCoordinateSystem(R, SensorManager.AXIS_MINUS_Y, SensorManager.AXIS_X, rotation); break;
            }

            // convert the rotation matrix to a quaternion
            orientation[0] = (rotation[0] + rotation[5] + rotation[10] + 1) * 0.25f;
            orientation[1] = (rotation[0] - rotation[5] - rotation[10] + 1) * 0.25f;
            orientation[2] = (-rotation[0] + rotation[5] - rotation[10] + 1) * 0.25f;
            orientation[3] = (-rotation[0] - rotation[5] + rotation[10] + 1) * 0.25f;

            // Rounding can push these slightly below zero, which would make sqrt return NaN.
            if (orientation[0] < 0.0f) orientation[0] = 0.0f;
            if (orientation[1] < 0.0f) orientation[1] = 0.0f;
            if (orientation[2] < 0.0f) orientation[2] = 0.0f;
            if (orientation[3] < 0.0f) orientation[3] = 0.0f;
            orientation[0] = (float) Math.sqrt(orientation[0]);
            orientation[1] = (float) Math.sqrt(orientation[1]);
            orientation[2] = (float) Math.sqrt(orientation[2]);
            orientation[3] = (float) Math.sqrt(orientation[3]);
            
            // The largest component is kept positive, and the others take their signs from
            // off-diagonal sums or differences, which are reliable relative to that largest one.
            if (orientation[0] >= orientation[1] && orientation[0] >= orientation[2] && orientation[0] >= orientation[3])
            {
                orientation[1] *= sign(rotation[9] - rotation[6]);
                orientation[2] *= sign(rotation[2] - rotation[8]);
                orientation[3] *= sign(rotation[4] - rotation[1]);
            } 
            else if (orientation[1] >= orientation[0] && orientation[1] >= orientation[2] && orientation[1] >= orientation[3])
            {
                orientation[0] *= sign(rotation[9] - rotation[6]);
                orientation[2] *= sign(rotation[4] + rotation[1]);
                orientation[3] *= sign(rotation[2] + rotation[8]);
            } 
            else if(orientation[2] >= orientation[0] && orientation[2] >= orientation[1] && orientation[2] >= orientation[3]) 
            {
                orientation[0] *= sign(rotation[2] - rotation[8]);
                orientation[1] *= sign(rotation[4] + rotation[1]);
                orientation[3] *= sign(rotation[9] + rotation[6]);
            }
            else if(orientation[3] >= orientation[0] && orientation[3] >= orientation[1] && orientation[3] >= orientation[2]) 
            {
                orientation[0] *= sign(rotation[4] - rotation[1]);
                orientation[1] *= sign(rotation[8] + rotation[2]);
                orientation[2] *= sign(rotation[9] + rotation[6]);
            }
            
            // A copy is posted because the next sensor event overwrites orientation before the
            // queued runnable may run.
            final float[] posted = orientation.clone();
            MabActivity.getInstance().runOnRenderThread(new Runnable() {
                              
                public void run()
                {
                    nativeUpdateOrientation(thiz, posted[0], posted[1], posted[2], posted[3]);
                }
            });
        }
        
    }

    private float sign(float f)
    {
        // Zero maps to +1, so a component is never zeroed by its sign.
        return (f < 0.0f) ? -1.0f : 1.0f;
    }
    
    private native void nativeUpdateOrientation(long native_thiz, float x, float y, float z, float w);
}
