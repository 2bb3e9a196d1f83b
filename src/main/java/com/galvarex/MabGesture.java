/*
 * Turns two-finger pinches into calls to a native gesture handler identified by a stored pointer.
 * The constructor registers onTouchEvent with MabInput's touch event list, which feeds each
 * MotionEvent to a ScaleGestureDetector. The detector's callbacks report began, changed and ended
 * stages through onGesture, which runs nativeGesture on the render thread. Destroy unregisters the
 * handler and zeroes the pointer.
 */
package com.galvarex;

import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public class MabGesture implements ScaleGestureDetector.OnScaleGestureListener
{
    MabGesture(long thiz)
    {
        object = thiz;

        scale_detector = new ScaleGestureDetector(MabActivity.getInstance(), this);

        MabInput.OnTouchEvent.add(this,"onTouchEvent");
    }

    void Destroy()
    {
        MabInput.OnTouchEvent.remove(this, "onTouchEvent");

        object = 0;
    }

    public void onTouchEvent(MotionEvent motion_event)
    {
        scale_detector.onTouchEvent(motion_event);
    }

    public native static void nativeGesture(long native_object, int code, int gesture_stage, float x, float y, float value);

    public void onGesture(final int code, final int gesture_stage, final float x, final float y, final float value)
    {
        MabActivity.getInstance().runOnRenderThread(new Runnable()
        {
            @Override
            public void run()
            {
                // object is read when the runnable runs, so a gesture queued before Destroy
                // reaches nativeGesture with 0.
                nativeGesture(object, code, gesture_stage, x, y, value);
            }
        });
    }

    public boolean onScale(ScaleGestureDetector detector)
    {
        // The value is a span ratio: a start span of 200 px and a current span of 300 px give 1.5.
        onGesture(GESTURE_PINCH, GESTURE_STATE_CHANGED, detector.getFocusX(), detector.getFocusY(), detector.getCurrentSpan() / start_pinch_value);
        return true;
    }

    public boolean onScaleBegin(ScaleGestureDetector detector)
    {
        final float pinch_span_min = 0.1f;
        start_pinch_value = detector.getCurrentSpan();
        // Clamping to 0.1 keeps the later divisions away from zero.
        if ( start_pinch_value < pinch_span_min ) start_pinch_value = pinch_span_min;

        onGesture(GESTURE_PINCH, GESTURE_STATE_BEGAN, detector.getFocusX(), detector.getFocusY(), 1.f);

        return true;
    }

    public void onScaleEnd(ScaleGestureDetector detector)
    {
        onGesture(GESTURE_PINCH, GESTURE_STATE_ENDED, detector.getFocusX(), detector.getFocusY(), detector.getCurrentSpan() / start_pinch_value);
    }


    private long object = 0; // C++ object pointer
    private ScaleGestureDetector scale_detector = null;
    private float start_pinch_value = 0.1f;

    private final int GESTURE_PINCH = 0;
    private final int GESTURE_STATE_BEGAN = 0;
    private final int GESTURE_STATE_CHANGED= 1;
    private final int GESTURE_STATE_ENDED = 2;
}
