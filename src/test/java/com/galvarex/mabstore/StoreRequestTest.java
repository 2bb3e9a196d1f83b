package com.galvarex.mabstore;

import static org.junit.Assert.assertEquals;

import com.galvarex.LocalServer;
import com.galvarex.MabActivityTestBase;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

public class StoreRequestTest extends MabActivityTestBase
{
    @Test
    public void requestObjectsReturnsWhatTheStoreSent() throws Exception
    {
        String json = "{\"products\":[{\"id\":\"pack1\",\"price\":\"0.99\"},{\"id\":\"pack2\",\"price\":\"1.99\"}]}";
        LocalServer server = new LocalServer();
        server.pages.put("/store/objects", json.getBytes(StandardCharsets.UTF_8));
        try
        {
            byte[] got = new MabAndroidStoreJSONConnectionImpl().RequestObjects(server.url("/store/objects"));
            assertEquals(json, new String(got, StandardCharsets.UTF_8));
            assertEquals("android", server.lastUserAgent);
        }
        finally
        {
            server.stop();
        }
    }
}
