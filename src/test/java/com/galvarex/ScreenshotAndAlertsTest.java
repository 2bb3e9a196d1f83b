package com.galvarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import nativeengine.Engine;

public class ScreenshotAndAlertsTest extends MabActivityTestBase
{
    @Test
    public void screenshotIsTheRectUprightInARGB()
    {
        device.createSurface(4, 3);
        int[] colors = new int[12]; // ARGB, row 0 at the bottom as GL has it
        for (int i = 0; i < colors.length; ++i)
        {
            colors[i] = Color.argb(255, 20 * i, 100 + i, 250 - 10 * i);
            // GL reads RGBA bytes: as a little-endian int that is ABGR
            device.framebuffer[i] = 0xFF000000 | Color.blue(colors[i]) << 16 | Color.green(colors[i]) << 8 | Color.red(colors[i]);
        }
        device.drawFrames(2); // splash, then graphics init
        int rendered = Engine.calls("nativeRender").size();

        final AtomicReference<Bitmap> shot = new AtomicReference<Bitmap>();
        MabRenderer.ScreenshotListener listener = new MabRenderer.ScreenshotListener()
        {
            public void Done(Bitmap bitmap)
            {
                shot.set(bitmap);
            }
        };
        activity.mGLView.takeScreenshot(new Rect(1, 1, 3, 3), listener);
        device.drawFrames(2);
        assertNull(shot.get());
        assertEquals(rendered + 2, Engine.calls("nativeRender").size());
        device.drawFrames(1);
        Bitmap bitmap = shot.get();
        assertEquals(rendered + 2, Engine.calls("nativeRender").size());
        assertEquals("2x2", bitmap.getWidth() + "x" + bitmap.getHeight());
        // the rect's rows 1 and 2 from the top are GL rows 1 and 0: the bitmap's top row is GL row 1
        assertEquals(colors[4 + 1], bitmap.getPixel(0, 0));
        assertEquals(colors[4 + 2], bitmap.getPixel(1, 0));
        assertEquals(colors[1], bitmap.getPixel(0, 1));
        assertEquals(colors[2], bitmap.getPixel(1, 1));
        device.drawFrames(1);
        assertEquals(rendered + 3, Engine.calls("nativeRender").size());

        // a rect larger than the surface is the whole surface
        activity.mGLView.takeScreenshot(new Rect(0, 0, 500, 300), listener);
        device.drawFrames(3);
        bitmap = shot.get();
        assertEquals("4x3", bitmap.getWidth() + "x" + bitmap.getHeight());
        assertEquals(colors[8], bitmap.getPixel(0, 0));
        assertEquals(colors[3], bitmap.getPixel(3, 2));
    }

    private AlertDialog shown(String message)
    {
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    private void click(AlertDialog dialog, int which)
    {
        dialog.getButton(which).performClick();
        idle();
        device.sync();
        assertFalse(dialog.isShowing());
    }

    private static String calls(String name)
    {
        return Arrays.deepToString(Engine.calls(name).toArray());
    }

    @Test
    public void alertsShowAndAnswerTheEngine()
    {
        SIFAlertView.Alert("Save", "Save the game?", "save");
        AlertDialog dialog = shown("Save the game?");
        assertEquals("Save", shadowOf(dialog).getTitle().toString());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        SIFAlertView.Alert("Save", "Save again?", "save");
        click(shown("Save again?"), DialogInterface.BUTTON_NEGATIVE);
        SIFAlertView.OK("Done", "Saved", "ok");
        click(shown("Saved"), DialogInterface.BUTTON_POSITIVE);
        SIFAlertView.TwoButtonAlert("Quit", "Quit now?", "Quit", "Stay", "quit");
        dialog = shown("Quit now?");
        assertEquals("Stay", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("[[0, save], [1, null], [0, ok], [0, quit]]", calls("nativeAlertViewResponse"));

        int[] buttons = { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE };
        for (int button : buttons)
        {
            SIFAlertView.AssertAlert("x > 0");
            click(shown("x > 0"), button);
        }
        assertEquals("[[0], [1], [2]]", calls("nativeAssertAlertViewResponse")); // break, continue, ignore

        SIFAlertView.MessageAlert("Wait", "Connecting");
        dialog = shown("Connecting");
        SIFAlertView.Dismiss();
        idle();
        assertFalse(dialog.isShowing());
    }
}
