package com.galvarex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;

import nativeengine.Engine;

public class WebDownloaderTest extends MabActivityTestBase
{
    private LocalServer server;

    @Before
    public void startServer() throws Exception
    {
        server = new LocalServer();
        byte[] level = new byte[3000];
        for (int i = 0; i < level.length; ++i)
        {
            level[i] = (byte) (i * 7);
        }
        server.pages.put("/level.bin", level);
    }

    @After
    public void stopServer()
    {
        server.stop();
    }

    @Test
    public void bothDownloadersDeliverThePageOrAnError() throws Exception
    {
        Engine.reset();
        device.onGLThread(() ->
        {
            new MabWebDownloader(11).Download(server.url("/level.bin"));
            new SIFWebDownloader(22).Download(server.url("/level.bin"));
            new MabWebDownloader(33).Download(server.url("/missing"));
            new SIFWebDownloader(44).Download(server.url("/missing"));
        });
        LocalServer.awaitEngine(device, "OnDownloadComplete", 2);
        LocalServer.awaitEngine(device, "OnDownloadError", 2);

        assertEquals(Arrays.asList("OnConnectionSuccess", "OnDownloadComplete", "OnConnectionSuccess",
                "OnDownloadComplete", "OnDownloadError", "OnDownloadError"), Engine.names());
        for (int i = 0; i < 2; ++i)
        {
            Object[] complete = Engine.calls("OnDownloadComplete").get(i);
            assertEquals(new long[] { 11L, 22L }[i], complete[0]);
            assertEquals(complete[0], Engine.calls("OnConnectionSuccess").get(i)[0]);
            assertArrayEquals(server.pages.get("/level.bin"), (byte[]) complete[1]);
            assertEquals(new long[] { 33L, 44L }[i], Engine.calls("OnDownloadError").get(i)[0]);
        }
    }
}
