package com.galvarex.mabstore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galvarex.LocalServer;
import com.galvarex.MabActivityTestBase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import nativeengine.Engine;

public class StorePayloadTest extends MabActivityTestBase
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void downloadsChecksAndInstallsThePayload() throws Exception
    {
        byte[] level = new byte[5000];
        for (int i = 0; i < level.length; ++i)
        {
            level[i] = (byte) (i % 251);
        }
        ByteArrayOutputStream zip_bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(zip_bytes))
        {
            zip.putNextEntry(new ZipEntry("levels/"));
            zip.putNextEntry(new ZipEntry("levels/one.dat"));
            zip.write(level);
            zip.putNextEntry(new ZipEntry("readme.txt"));
            zip.write("pack one".getBytes("UTF-8"));
        }
        byte[] payload = zip_bytes.toByteArray();
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(payload)));
        LocalServer server = new LocalServer();
        server.pages.put("/packs/pack1.zip", payload);
        String root = folder.getRoot().getPath() + "/downloads";
        String install = folder.getRoot().getPath() + "/install/pack1/";
        try
        {
            Engine.reset();
            device.onGLThread(() -> new MabAndroidStorePayloadDownloaderImpl().DownloadPayload(root, "pack1",
                    server.url("/packs/pack1.zip"), md5.toUpperCase(), install, 7));
            LocalServer.awaitEngine(device, "PayloadInstallCompletedCallback", 1);

            List<Object[]> progress = Engine.calls("UpdateDownloadProgressCallback");
            assertArrayEquals(new Object[] { 1.0f, 7 }, progress.get(progress.size() - 1));
            assertFalse(Engine.calls("PayloadInstallProgressCallback").isEmpty());
            assertEquals("UpdateDownloadProgressCallback", Engine.names().get(0));
            assertEquals(List.of("DownloadCompleteCallback", "PayloadInstallStartedCallback"),
                    Engine.names().subList(progress.size(), progress.size() + 2));
            assertEquals("PayloadInstallCompletedCallback", Engine.names().get(Engine.names().size() - 1));
            assertArrayEquals(level, Files.readAllBytes(new File(install, "levels/one.dat").toPath()));
            assertEquals("pack one", new String(Files.readAllBytes(new File(install, "readme.txt").toPath()), "UTF-8"));
            assertFalse("the zip is deleted once installed", new File(root, "partial_downloads/pack1.zip").exists());

            Engine.reset();
            String other = folder.getRoot().getPath() + "/install/pack2/";
            device.onGLThread(() -> new MabAndroidStorePayloadDownloaderImpl().DownloadPayload(root, "pack2",
                    server.url("/packs/pack1.zip"), "0123456789abcdef0123456789abcdef", other, 8));
            LocalServer.awaitEngine(device, "PayloadInstallFailedCallback", 1);
            assertArrayEquals(new Object[] { "Checksum invalid!", 8 }, Engine.calls("PayloadInstallFailedCallback").get(0));
            assertTrue(Engine.calls("PayloadInstallStartedCallback").isEmpty());
            assertFalse(new File(other).exists());
        }
        finally
        {
            server.stop();
        }
    }

    private static byte[] zip(String name, String text) throws Exception
    {
        ByteArrayOutputStream zip_bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(zip_bytes))
        {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(text.getBytes("UTF-8"));
        }
        return zip_bytes.toByteArray();
    }

    @Test
    public void installsWithNoContentLengthAndOnlyInsideTheInstallDir() throws Exception
    {
        LocalServer server = new LocalServer();
        server.pages.put("/packs/pack3.zip", zip("notes/pack.txt", "pack three"));
        server.chunked.add("/packs/pack3.zip");
        server.pages.put("/packs/pack4.zip", zip("../outside.txt", "pack four"));
        String root = folder.getRoot().getPath() + "/downloads";
        String install = folder.getRoot().getPath() + "/install/";
        try
        {
            // no content length: the download is whole when the stream ends
            device.onGLThread(() -> new MabAndroidStorePayloadDownloaderImpl().DownloadPayload(root, "pack3",
                    server.url("/packs/pack3.zip"), "", install + "pack3/", 9));
            LocalServer.awaitEngine(device, "PayloadInstallCompletedCallback", 1);
            assertEquals("pack three", new String(Files.readAllBytes(new File(install, "pack3/notes/pack.txt").toPath()), "UTF-8"));

            Engine.reset();
            device.onGLThread(() -> new MabAndroidStorePayloadDownloaderImpl().DownloadPayload(root, "pack4",
                    server.url("/packs/pack4.zip"), "", install + "pack4/", 10));
            LocalServer.awaitEngine(device, "PayloadInstallFailedCallback", 1);
            assertArrayEquals(new Object[] { "ExtractPayload() failed!", 10 }, Engine.calls("PayloadInstallFailedCallback").get(0));
            assertFalse(new File(install, "outside.txt").exists());
        }
        finally
        {
            server.stop();
        }
    }
}
