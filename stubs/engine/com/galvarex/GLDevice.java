/*
 * Stand-in for the device's EGL surface and GPU. Under Robolectric a GLSurfaceView's GL thread runs queued
 * events but never calls its Renderer, so this drives MabRenderer on that thread as a device would (surface
 * created, changed to a size, frames drawn), and gives it a GL10 whose glReadPixels reads `framebuffer`.
 */
package com.galvarex;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.opengles.GL10;

public class GLDevice
{
    private final MabActivity activity;
    private int width = 0;

    /** The surface's pixels, row 0 at the bottom as GL reads them; sized by createSurface. */
    public int[] framebuffer = new int[0];

    private final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
        new InvocationHandler()
        {
            public Object invoke(Object proxy, Method method, Object[] args)
            {
                if (method.getName().equals("glReadPixels"))
                {
                    int x = (Integer) args[0], y = (Integer) args[1], w = (Integer) args[2], h = (Integer) args[3];
                    IntBuffer out = (IntBuffer) args[6];
                    for (int row = y; row < y + h; ++row)
                    {
                        out.put(framebuffer, row * width + x, w);
                    }
                }
                return null;
            }
        });

    public GLDevice(MabActivity activity)
    {
        this.activity = activity;
    }

    /** Runs r on the GL thread and waits until it has run; what r throws is thrown here, and the GL thread goes on. */
    public void onGLThread(final Runnable r)
    {
        final CountDownLatch done = new CountDownLatch(1);
        final RuntimeException[] failed = new RuntimeException[1];
        activity.mGLView.queueEvent(new Runnable()
        {
            public void run()
            {
                try
                {
                    r.run();
                }
                catch (RuntimeException e)
                {
                    failed[0] = e;
                }
                finally
                {
                    done.countDown();
                }
            }
        });
        try
        {
            if (!done.await(10, TimeUnit.SECONDS))
            {
                throw new IllegalStateException("the GL thread did not run the event");
            }
        }
        catch (InterruptedException e)
        {
            throw new IllegalStateException(e);
        }
        if (failed[0] != null)
        {
            throw failed[0];
        }
    }

    /** Waits until all that was queued on the GL thread before it has run. */
    public void sync()
    {
        onGLThread(new Runnable()
        {
            public void run()
            {
            }
        });
    }

    public void createSurface(final int w, final int h)
    {
        width = w;
        framebuffer = new int[w * h];
        onGLThread(new Runnable()
        {
            public void run()
            {
                activity.mGLView.mRenderer.onSurfaceCreated(gl, null);
                activity.mGLView.mRenderer.onSurfaceChanged(gl, w, h);
            }
        });
    }

    public void drawFrames(final int count)
    {
        onGLThread(new Runnable()
        {
            public void run()
            {
                for (int i = 0; i < count; ++i)
                {
                    activity.mGLView.mRenderer.onDrawFrame(gl);
                }
            }
        });
    }
}
