/*
 * GL renderer that forwards GLSurfaceView callbacks and app lifecycle events to native engine
 * code. onDrawFrame steps a small state machine in app_state. State 0 draws a splash screen from
 * manifest meta-data and moves to 1; state 1 draws it once more, tears it down and initialises
 * native graphics; state 3 renders normally. State 2 renders two frames, reads back pixels for a
 * screenshot and returns to 3. Most public methods are synchronized on the renderer, so calls from
 * the UI thread cannot interleave with a frame on the GL thread.
 */
package com.galvarex;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;

import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MabRenderer implements GLSurfaceView.Renderer {
    /**
     * Triggered just before nativeRender on normal frames only, not during splash or screenshot
     * frames.
     */
    static public MabEvent OnDrawFrame = new MabEvent();

    private boolean exited = false;
    private boolean is_paused = false;

    /**
     * Placeholder size used by the splash screen and screenshots until onSurfaceChanged supplies
     * the real one.
     */
    private int width = 320;
    private int height = 240;

    /**
     * 0 and 1 are the splash and init frames, 2 means a screenshot is pending, and 3 is normal
     * rendering.
     */
    private int app_state = 0;
    /**
     * Counts the frames rendered while a screenshot is pending.
     */
    private int screenshot_state = 0;

    Context context;

    private ScreenshotListener screenshot_listener = null;
    private Rect screenshot_rect = null;
    MabSplashScreen splash_renderer = null;
    
    boolean test_switch = false;
    
    public MabRenderer(Context app_context) {
        context = app_context;
    }

    public synchronized void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
        // is_paused is set by onPause and cleared by onResume; a surface created while it is set
        // does not tell native code that a context was acquired.
        if (!is_paused) // only reacquire the context when not paused
        {
            MabLog.msg("onSurfaceCreated - calling context aquired");
            // The wheel is shown around the native call only if it was not already visible, so a
            // wheel shown by someone else is left up.
            boolean wasLoadingWheelVisible = MabActivity.getInstance().isLoadingWheelVisible();
            if(!wasLoadingWheelVisible){
               MabActivity.getInstance().displayLoadingWheel(true, 0.5f);
            }       
            nativeOnGraphicsContextAquired();
            
            if(!wasLoadingWheelVisible){
               MabActivity.getInstance().displayLoadingWheel(false, 0.5f);
            }
        }
    }
        
    // this is called when window width/height changes (rotation, showing the keyboard etc)
    public synchronized void onSurfaceChanged(GL10 gl, int w, int h)
    {
        width = w;
        height = h;
        // Stored first so that later splash and screenshot code uses the new size.
        nativeResize(w, h);
    }

    // called every frame
    public synchronized void onDrawFrame(GL10 gl)
    {
        // After cleanUp has called nativeDone, frames draw nothing.
        if (!exited)
        {
            if (app_state == 3) // render a frame
            {
                OnDrawFrame.trigger();
                nativeRender();
            }
            else if (app_state == 2) // render a couple of frames before taking a screenshot
            {                
                // With screenshot_state at 0 and then 1 two normal frames are rendered; the third
                // frame captures the image instead of rendering one.
                if (screenshot_state < 2)
                {
                    nativeRender();
                    ++screenshot_state;
                }
                else
                {
                    // Runs on the GL thread inside the frame, where the context that glReadPixels
                    // reads from is current.
                    createScreenshot(gl);
                    app_state = 3;
                    screenshot_state = 0;
                }
            }
            else if (app_state == 1) // second time its called - init graphics
            {
                // Native graphics setup happens on the second frame, after the splash has had one
                // frame on screen.
                drawSplashScreenPostInit(); // draw splash screen
                nativeInitGraphics(width, height);
                app_state = 3;
            }
            else if (app_state == 0) // first time its called
            {                                                                                                                        
                drawSplashScreenPreInit(); // draw splash screen
                app_state = 1;
            }
            
        }
    }
    
    public synchronized void cleanUp() 
    {
        MabLog.msg("Calling native done");
        nativeDone();
        // Set after nativeDone returns, so no further frame reaches native code.
        exited = true;
    }

    public synchronized void onBackPressed()
    {
        nativeOnBackButtonPressed();
    }

    public synchronized void onPause()
    {
        // Native code is told of the pause before the context loss.
        is_paused = true;
        nativeApplicationPaused();
        nativeOnGraphicsContextLost();
    }

    public synchronized void onResume()
    {
        is_paused = false;
        nativeApplicationResumed();
    }

    public synchronized void onStopped()
    {
        nativeApplicationStopped();
    }
    
    public synchronized void onRestarted()
    {
        nativeApplicationRestarted();
    }

    public synchronized void onWindowFocusChanged(boolean has_focus)
    {
        nativeApplicationFocusChanged(has_focus);
    }
    
    public synchronized void genericMessage(String message, int code)
    {
        MabLog.msg("Generic message: " + message + " (" + code + ")");
        nativeGenericMessage(message, code);
    }

    private void drawSplashScreenPreInit()
    {
        int splash_resource_id = 0;
        try {
            
            ApplicationInfo app_info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest has none, which the NullPointerException catch
            // handles; a missing key returns 0, meaning no splash.
            splash_resource_id = app_info.metaData.getInt("com.galvarex.SPLASH_SCREEN");

        }catch (PackageManager.NameNotFoundException e) {
            MabLog.msg("Failed to load meta-data, NameNotFound: " + e.getMessage());
        }
        catch(NullPointerException e) {
            MabLog.msg("Failed to load meta-data, NullPointer: " + e.getMessage() );
        }
        
        if (splash_resource_id != 0) {
            // setup render
            splash_renderer = new MabSplashScreen();
            splash_renderer.init( context, splash_resource_id );
            // Uses the current size, which is still 320x240 if onSurfaceChanged has not run yet.
            splash_renderer.updateViewSize(width, height);
            
            // draw now
            splash_renderer.renderTexture();
        }
    }

    private void drawSplashScreenPostInit() 
    {
        if (splash_renderer != null) {
            splash_renderer.renderTexture();
            // Released after its last draw so it is not kept for the rest of the run.
            splash_renderer.tearDown();
            splash_renderer = null;
        }
    }

    public static float getContentScale()
    {
        // Display density, for example 2.0 on a screen with twice the baseline pixels per inch.
        return MabActivity.getInstance().getResources().getDisplayMetrics().density;
    }

    public static interface ScreenshotListener
    {
        public void Done(Bitmap bitmap);
    }

    /**
     * A null rect captures the whole surface, and the listener is called on the GL thread once the
     * capture is made.
     */
    public synchronized void takeScreenshot(Rect rect, final ScreenshotListener listener)
    {
        app_state = 2;
        screenshot_state = 0;
        screenshot_listener = listener;
        screenshot_rect = rect;
    }
    
    public void createScreenshot(GL10 gl)
    {
        int ss_x = 0;
        int ss_y = 0;
        int ss_width = width;
        int ss_height = height;

        if (screenshot_rect != null)
        {
            ss_x = screenshot_rect.left;
            // The rect counts rows from the top, so with height 480 and rect.bottom 400 the read
            // starts at GL row 80.
            ss_y = height - screenshot_rect.bottom; // GL counts rows from the bottom
            ss_width = screenshot_rect.width();
            ss_height = screenshot_rect.height();

            MabLog.msg(screenshot_rect.toString());

            // Out-of-range origins fall back to 0 and sizes are capped to the surface; a rect 1000
            // wide on a 720-wide surface reads 720 columns.
            if (ss_x > width) ss_x = 0;
            if (ss_y < 0 || ss_y > height) ss_y = 0;
            if (ss_width > width) ss_width = width;
            if (ss_height > height) ss_height = height;
        }

        MabLog.msg("X: " + ss_x + " Y: " + ss_y + " W: " + ss_width + " H: " + ss_height + " W: " + width + " H: " + height );

        int ss_size = ss_width * ss_height;
        int bitmap_buffer[] = new int[ss_size];
        int bitmap_source[] = new int[ss_size];
        IntBuffer int_buffer = IntBuffer.wrap(bitmap_buffer);
        int_buffer.position(0);

        // Reads RGBA bytes; the loop below treats each int as 0xAABBGGRR.
        gl.glReadPixels(ss_x, ss_y, ss_width, ss_height, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, int_buffer);
         
        // Swap red & blue
        for (int y = 0; y < ss_height; ++y) 
        {
            for (int x = 0; x < ss_width; ++x) 
            {
                int pixel = bitmap_buffer[ (y * ss_width) + x ];
                
                // For pixel 0xFF332211, blue is 0x33 and red is 0x110000, giving 0xFF112233, the
                // ARGB order that ARGB_8888 expects.
                int blue = (pixel >> 16) & 0xff;
                int red = (pixel << 16) & 0x00ff0000;
                int pixel_converted = (pixel & 0xff00ff00) | red | blue;
                
                // GL rows run bottom-up and bitmap rows top-down, so row 0 of the read goes to the
                // last bitmap row.
                int inverted_y = ss_height - y - 1;
                bitmap_source[(inverted_y * ss_width) + x] = pixel_converted;
            }
        }
        
        Bitmap screenshot = Bitmap.createBitmap(bitmap_source, ss_width, ss_height, Bitmap.Config.ARGB_8888);
        if (screenshot_listener != null)
        {
            screenshot_listener.Done(screenshot);
            // Cleared after one call, so each takeScreenshot delivers at most one bitmap.
            screenshot_listener = null;
        }
    }

    public synchronized void onNetworkStateChanged(boolean connected)
    {
        nativeNetworkStateChanged(connected);
    }

    // implemented by the native code 
    public static native void nativeOnOFDashboardAppear();
    public static native void nativeOnOFDashboardDisappear();
    public static native void nativeGenericMessage(String message, int code);
    public static native void nativeApplicationPaused();
    public static native void nativeApplicationResumed();
    public static native void nativeApplicationStopped();
    public static native void nativeApplicationRestarted();
    public static native void nativeApplicationFocusChanged(boolean has_focus);
    public static native void nativeOnBackButtonPressed();
    public static native void nativeNetworkStateChanged(boolean connected);
    private static native void nativeOnGraphicsContextAquired();
    private static native void nativeInitGraphics(int width, int height);
    private static native void nativeResize(int w, int h);
    private static native void nativeRender();
    private static native void nativeDone();
    private static native void nativeOnGraphicsContextLost();
}
