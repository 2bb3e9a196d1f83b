/*
 * Hosts an OpenGL ES 2 view whose MabRenderer does the drawing, and forwards lifecycle, focus,
 * back-button, network, screenshot and generic messages to that renderer by queueing each call
 * onto the GL render thread with queueEvent. Touch input does not go through the render thread; it
 * goes straight to MabInput unless validated is false. Every forwarding method does nothing, or
 * returns false, when mRenderer is null. CleanUp is the only call that blocks, waiting until the
 * render thread has finished the renderer's cleanup.
 */
package com.galvarex;

import android.content.Context;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import java.lang.reflect.Method;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

class MabGLSurfaceView extends GLSurfaceView
{
    public boolean validated = true; // if false it prevents any touch input getting processed

    public MabGLSurfaceView(Context context)
    {
        super(context);

        // Both calls must come before setRenderer below, because GLSurfaceView rejects
        // configuration changes once a renderer is set.
        setEGLContextClientVersion(2);
        setEGLConfigChooser(new MabGLConfigChooser());

        // The setter is found by name among public methods and invoked reflectively with true. If
        // it is absent, or the call throws, the context keeps the platform's default pause
        // behaviour.
        try
        {
            Method preserve_method = null;
            for (Method method : this.getClass().getMethods())
            {
                if (method.getName().equals("setPreserveEGLContextOnPause"))
                {
                    preserve_method = method;
                    break;
                }
            }
            if (preserve_method != null)
            {
                preserve_method.invoke(this, true);
            }
        }
        catch(Exception x)
        {
            // Not available on this OS revision, ignore and do the default
        }

        mRenderer = new MabRenderer(context);
        setRenderer(mRenderer);

        mInput = new MabInput();
    }

    /**
     * Blocks the calling thread until the render thread has run mRenderer.cleanUp, so the GL
     * resources are released by the thread that owns the context before this returns.
     */
    public void CleanUp()
    {
        if (mRenderer != null)
        {
            final Runnable r = new Runnable() {
                @Override
                public void run()
                {
                    mRenderer.cleanUp();
                    // Inside the anonymous class, this is the Runnable r itself, so this notifyAll
                    // wakes the caller waiting on r in CleanUp.
                    synchronized (this)
                    {
                        notifyAll();
                    }
                }
            };

            try
            {
                MabLog.msg("Starting wait");
                synchronized (r)
                {
                    queueEvent(r); // queued while holding r, so its notifyAll can't come before the wait
                    // wait releases r's monitor, which lets the render thread enter its
                    // synchronized block and notify. The caller stays blocked until that happens
                    // or the thread is interrupted.
                    r.wait();
                }
                MabLog.msg("Ending wait");
            }
            catch (InterruptedException e)
            {
                // On interruption the cleanup may still be pending on the render thread; only this
                // log line records it.
                MabLog.err("Cleanup interrupted before finishing");
            }
        }
    }

    /**
     * A true result means only that r was queued, not that it has run; false means there is no
     * renderer and r is dropped.
     */
    public boolean runOnRenderThread(Runnable r)
    {
        if (mRenderer == null)
        {
            return false;
        }

        queueEvent(r);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Returning false tells Android that this view did not consume the touch.
        if (!validated || mRenderer == null)
        {
            return false;
        }
        return mInput.onTouchEvent(event);
    }

    public void onBackPressed()
    {
        if (mRenderer != null)
        {
            queueEvent(new Runnable() {
                @Override
                public void run()
                {
                    mRenderer.onBackPressed();
                }
            });
        }
    }

    public void onPause()
    {
        // The renderer's pause is queued before super.onPause pauses the GL thread. Both steps are
        // skipped when there is no renderer.
        if (mRenderer != null)
        {
            queueEvent(new Runnable() {
                @Override
                public void run()
                {
                    mRenderer.onPause();
                }
            });
            super.onPause();
        }
    }

    public void onResume()
    {
        // The renderer's resume is queued first, then super.onResume restarts the GL thread; with
        // no renderer neither happens.
        if (mRenderer != null)
        {
            queueEvent(new Runnable()
            {
                @Override
                public void run()
                {
                    mRenderer.onResume();
                }
            });
            super.onResume();
        }
    }

    public void onStopped()
    {
        if (mRenderer != null)
        {
            queueEvent(new Runnable()
            {
                @Override
                public void run()
                {
                    mRenderer.onStopped();
                }
            });
        }
    }

    public void onRestarted()
    {
        if (mRenderer != null)
        {
            queueEvent(new Runnable()
            {
                @Override
                public void run()
                {
                    mRenderer.onRestarted();
                }
            });
        }
    }

    /**
     * rect and listener are final so the queued runnable can capture them; the screenshot itself
     * is taken on the render thread.
     */
    public void takeScreenshot(final Rect rect, final MabRenderer.ScreenshotListener listener)
    {
        if (mRenderer != null)
        {
            queueEvent(new Runnable()
            {
                @Override
                public void run()
                {
                    mRenderer.takeScreenshot(rect, listener);
                }
            });
        }
    }

    @Override
    public void onWindowFocusChanged(final boolean focused)
    {
        // The superclass is notified even when there is no renderer to forward to.
        super.onWindowFocusChanged(focused);

        if (mRenderer != null)
        {
            MabLog.msg("onWindowFocusChanged(" + focused + ")");
            queueEvent(new Runnable()
            {
                @Override
                public void run()
                {
                    mRenderer.onWindowFocusChanged(focused);
                }
            });
        }

    }

    public void genericMessage(final String message, final int param_int)
    {
        if (mRenderer != null)
        {
            queueEvent(new Runnable()
            {
                @Override
                public void run()
                {
                    mRenderer.genericMessage(message, param_int);
                }
            });
        }
    }

    public void onNetworkStateChanged(final boolean isConnected)
    {
        if (mRenderer != null)
        {
            queueEvent(new Runnable()
            {
                @Override
                public void run()
                {
                    mRenderer.onNetworkStateChanged(isConnected);
                }
            });
        }
    }

    MabRenderer mRenderer;
    MabInput mInput;

    /**
     * Picks the EGL configuration used for the view's surface, preferring an exact RGB565 colour
     * match and, among those, one reporting nonlinear depth encoding.
     */
    private class MabGLConfigChooser implements GLSurfaceView.EGLConfigChooser
    {

        // NV_depth_nonlinear extension
        private final int EGL_DEPTH_ENCODING_NV               = 0x30e2;
        private final int EGL_DEPTH_ENCODING_NONLINEAR_NV     = 0x30e3;

        /**
         * Target format is 5/6/5 colour with no alpha. Colour must match exactly, while depth and
         * stencil act as minimums in the selection loop.
         */
        private final int RED_BITS = 5;
        private final int GREEN_BITS = 6;
        private final int BLUE_BITS = 5;
        private final int ALPHA_BITS = 0;
        private final int DEPTH_BITS = 16;
        private final int STENCIL_BITS = 8;

        public MabGLConfigChooser() {
            // A one-element scratch buffer that every findConfigAttrib call reuses.
            mValue = new int[1];
        }

        @Override
        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
            int[] configSpec = new int[] {
                    EGL10.EGL_RED_SIZE, RED_BITS,
                    EGL10.EGL_GREEN_SIZE, GREEN_BITS,
                    EGL10.EGL_BLUE_SIZE, BLUE_BITS,
                    EGL10.EGL_ALPHA_SIZE, ALPHA_BITS,
                    EGL10.EGL_DEPTH_SIZE, DEPTH_BITS,
                    EGL10.EGL_STENCIL_SIZE, STENCIL_BITS,
                    EGL10.EGL_RENDERABLE_TYPE, 4,
                    EGL10.EGL_NONE
            };

            int[] num_config = new int[1];
            // The first call passes a null array only to learn how many configs match.
            if (!egl.eglChooseConfig(display, configSpec, null, 0,
                    num_config))
            {
                throw new IllegalArgumentException("eglChooseConfig failed");
            }

            int numConfigs = num_config[0];

            if (numConfigs <= 0)
            {
                throw new IllegalArgumentException(
                        "No configs match configSpec");
            }

            EGLConfig[] configs = new EGLConfig[numConfigs];
            // The second call fills an array sized from that count.
            if (!egl.eglChooseConfig(display, configSpec, configs, numConfigs,
                    num_config))
            {
                throw new IllegalArgumentException("eglChooseConfig#2 failed");
            }

            EGLConfig matching_config = null;
            EGLConfig fallback_config = null;

            // Example: A (depth 24, stencil 8, colour 8/8/8/8), B (16/8, 5/6/5/0, encoding 0) and
            // C (16/8, 5/6/5/0, nonlinear). A becomes the fallback, B becomes matching_config,
            // then C replaces it and stops the loop. Without C the result is B, and with only A it
            // is A.
            for ( EGLConfig config : configs )
            {
                int d = findConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE, 0);
                int s = findConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE, 0);

                if ((d >= DEPTH_BITS) && (s >= STENCIL_BITS))
                {
                    if ( fallback_config == null ) fallback_config = config;

                    int r = findConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE, 0);
                    int g = findConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE, 0);
                    int b = findConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE, 0);
                    int a = findConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE, 0);
                    if ((r == RED_BITS) && (g == GREEN_BITS) && (b == BLUE_BITS) && (a == ALPHA_BITS))
                    {
                        int depth_encoding = findConfigAttrib(egl, display, config, EGL_DEPTH_ENCODING_NV, 0);

                        if ( depth_encoding == EGL_DEPTH_ENCODING_NONLINEAR_NV )
                        {
                            MabLog.msg("Using nVidia EGL_DEPTH_ENCODING_NV");
                            matching_config = config;
                            break;
                        }
                        else
                        {
                            if ( matching_config == null ) matching_config = config; // first exact color match
                        }
                    }
                }
            }

            // If no config meets the depth and stencil minimums, both are null and null is
            // returned.
            if(matching_config == null) matching_config = fallback_config;

            return matching_config;
        }

        /**
         * Returns defaultValue when the query fails. For the depth encoding query this yields 0,
         * which never equals the nonlinear constant, so such configs take the first-match branch.
         */
        private int findConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute, int defaultValue) {

            if (egl.eglGetConfigAttrib(display, config, attribute, mValue)) {
                return mValue[0];
            }
            return defaultValue;
        }

        private int[] mValue;
    }
}
