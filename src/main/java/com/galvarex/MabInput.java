/*
 * Turns Android touch events into per-pointer samples and replays them into native code on the
 * render thread. onTouchEvent first fires the static OnTouchEvent event with the raw MotionEvent.
 * It then copies pointer id, position and time into Touch records sorted into move, down, up and
 * cancel lists. These lists go into a QueuedTouches runnable handed to MabActivity's
 * runOnRenderThread, and its run calls the matching native method for each record.
 */
package com.galvarex;

import android.view.MotionEvent;

import java.util.ArrayList;

public class MabInput
{
    public MabInput()
    {
    }

    public boolean onTouchEvent(MotionEvent event)
    {
        OnTouchEvent.trigger(event);

        ArrayList<Touch> move = new ArrayList<Touch>();
        ArrayList<Touch> down = new ArrayList<Touch>();
        ArrayList<Touch> up = new ArrayList<Touch>();
        ArrayList<Touch> cancel = new ArrayList<Touch>();

        int action = event.getActionMasked();
        int pointer_count = event.getPointerCount();

        // Event time comes in milliseconds and is divided to give seconds, e.g. 12345 ms becomes
        // 12.345.
        double time = ((double)event.getEventTime()) / 1000;

        if ( action == MotionEvent.ACTION_MOVE )
        {
            // A move event batches older samples, which are emitted oldest first for every pointer
            // before the current positions. Example: 2 pointers with 3 historical samples give 3×2
            // + 2 = 8 move touches.
            int history_size = event.getHistorySize();
            for (int i = 0; i < history_size; i++)
            {
                double history_time = ((double)event.getHistoricalEventTime(i)) / 1000;
                for (int j = 0; j < pointer_count; j++)
                {
                    int id = event.getPointerId(j);
                    float x = event.getHistoricalX(j, i);
                    float y = event.getHistoricalY(j, i);
                    move.add(new Touch(id, x, y, history_time));
                }
            }
            for (int i = 0; i < pointer_count; i++)
            {
                int id = event.getPointerId(i);
                float x = event.getX(i);
                float y = event.getY(i);
                move.add(new Touch(id, x, y, time));
            }
        }
        else
        {
            // Down and up concern only the pointer at the action index, while cancel reports every
            // pointer. Any other action leaves all four lists empty, but the runnable is still
            // queued.
            int index = event.getActionIndex();

            switch (action)
            {
                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_DOWN:
                    down.add(new Touch(event.getPointerId(index), event.getX(index), event.getY(index), time));
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_UP:
                    up.add(new Touch(event.getPointerId(index), event.getX(index), event.getY(index), time));
                    break;
                case MotionEvent.ACTION_CANCEL:
                    for (int i = 0; i < pointer_count; i++)
                    {
                        cancel.add(new Touch(event.getPointerId(i), event.getX(i), event.getY(i), time));
                    }
                    break;
            }
        }

        // Values are copied into Touch records before this hand-off because the MotionEvent is
        // only valid during this call.
        MabActivity.getInstance().runOnRenderThread(new QueuedTouches(move, down, up, cancel));
        // Returning true marks the event as consumed, so Android keeps delivering the rest of the
        // gesture here.
        return true;
    }

    class QueuedTouches implements Runnable
    {
        public final ArrayList<Touch> move;
        public final ArrayList<Touch> down;
        public final ArrayList<Touch> up;
        public final ArrayList<Touch> cancel;

        public QueuedTouches(ArrayList<Touch> move, ArrayList<Touch> down, ArrayList<Touch> up, ArrayList<Touch> cancel)
        {
            this.move = move;
            this.down = down;
            this.up = up;
            this.cancel = cancel;
        }

        /**
         * Each batch fills at most one list: a move event fills only move, and any other action
         * fills at most one of down, up or cancel. So the loop order never reorders real input.
         */
        public void run()
        {
            for (Touch t : this.move)
            {
                nativeTouchMove(t.id, t.x, t.y, t.time);
            }
            for (Touch t : this.down)
            {
                nativeTouchDown(t.id, t.x, t.y, t.time);
            }
            for (Touch t : this.up)
            {
                nativeTouchUp(t.id, t.x, t.y, t.time);
            }
            for (Touch t : this.cancel)
            {
                nativeTouchCancel(t.id, t.x, t.y, t.time);
            }
        }
    }

    public native static void nativeTouchDown(int id, float x, float y, double time);
    public native static void nativeTouchMove(int id, float x, float y, double time);
    public native static void nativeTouchUp(int id, float x, float y, double time);
    public native static void nativeTouchCancel(int id, float x, float y, double time);

    public static MabEvent<MotionEvent,Void,Void,Void> OnTouchEvent = new MabEvent<MotionEvent, Void, Void, Void>();


    public class Touch
    {
        public final int id;
        public final float x, y;
        public final double time;

        public Touch(int id, float x, float y, double time)
        {
            this.id = id;
            this.x = x;
            this.y = y;
            this.time = time;
        }
    }

}
