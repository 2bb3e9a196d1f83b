package com.galvarex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import nativeengine.Engine;

// An HTTP server on 127.0.0.1 (port chosen by the system) serving the given pages; any other path is a 404.
// A page whose path is in `chunked` is sent chunked, with no content length.
public class LocalServer
{
    public final Map<String, byte[]> pages = new HashMap<String, byte[]>();
    public final Set<String> chunked = new HashSet<String>();
    public volatile String lastUserAgent;
    private final HttpServer server;

    public LocalServer() throws IOException
    {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange ->
        {
            lastUserAgent = exchange.getRequestHeaders().getFirst("User-Agent");
            String path = exchange.getRequestURI().getPath();
            byte[] body = pages.get(path);
            exchange.sendResponseHeaders(body != null ? 200 : 404, body == null ? -1 : chunked.contains(path) ? 0 : body.length);
            try (OutputStream out = exchange.getResponseBody())
            {
                if (body != null)
                {
                    out.write(body);
                }
            }
        });
        server.start();
    }

    public String url(String path)
    {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop()
    {
        server.stop(0);
    }

    /** Runs the UI thread's and the GL thread's work until the engine has had `count` calls of `name` (10 s at most). */
    public static void awaitEngine(GLDevice device, String name, int count) throws InterruptedException
    {
        int waited = 0; // Robolectric's clock stands still while the looper only idles, so count the waits
        while (Engine.calls(name).size() < count)
        {
            if (++waited > 1000)
            {
                fail("the engine did not get " + name + "; it got " + Engine.names());
            }
            shadowOf(Looper.getMainLooper()).idle();
            device.sync();
            Thread.sleep(10);
        }
    }
}
