package com.galvarex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;

import nativeengine.Engine;

public class StartTest extends MabActivityTestBase
{
    @Test
    public void splashThenGraphicsInitThenAFrameEachDraw()
    {
        device.createSurface(640, 360);
        assertEquals(1, Engine.calls("nativeOnGraphicsContextAquired").size());
        assertArrayEquals(new Object[] { 640, 360 }, Engine.calls("nativeResize").get(0));

        device.drawFrames(1);
        assertNotNull("the splash is drawn on the first frame", activity.mGLView.mRenderer.splash_renderer);
        assertTrue(Engine.calls("nativeInitGraphics").isEmpty());

        device.drawFrames(1);
        assertNull("the splash is torn down once the game's graphics start", activity.mGLView.mRenderer.splash_renderer);
        assertArrayEquals(new Object[] { 640, 360 }, Engine.calls("nativeInitGraphics").get(0));
        assertTrue(Engine.calls("nativeRender").isEmpty());

        device.drawFrames(3);
        assertEquals(3, Engine.calls("nativeRender").size());
        assertEquals(Arrays.asList("nativeOnGraphicsContextAquired", "nativeResize", "nativeInitGraphics"),
                Engine.names().subList(0, 3));
    }
}
