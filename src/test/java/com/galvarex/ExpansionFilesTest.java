package com.galvarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.galvarex.MabCore.R;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.impl.DownloadInfo;
import com.google.android.vending.expansion.downloader.impl.DownloadsDB;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

public class ExpansionFilesTest extends MabActivityTestBase
{
    @Before
    @Override
    public void startActivity()
    {
        // the downloader service is bound as Android would: created from the manifest, onBind's Messenger
        System.setProperty("robolectric.bindRealServices", "true");
        android.content.Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putBoolean("enable_apkx_downloader", true);
        super.startActivity();
    }

    @After
    @Override
    public void destroyActivity()
    {
        super.destroyActivity();
        System.clearProperty("robolectric.bindRealServices");
    }

    private String status()
    {
        return ((TextView) activity.findViewById(R.id.com_galvarex_mabcore_apkx_statusText)).getText().toString();
    }

    private void putOnRecord(int index, String name) throws Exception
    {
        DownloadInfo info = new DownloadInfo(index, name);
        info.mTotalBytes = info.mCurrentBytes = 4;
        DownloadsDB.getDB(activity).updateDownload(info);
        File file = new File(Helpers.generateSaveFileName(activity, name));
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[] { 1, 2, 3, 4 });
        out.close();
    }

    @Test
    public void licenceRefusalFailsTheDownloadAndFilesOnRecordStartTheGame() throws Exception
    {
        // nothing on record: the downloader screen, and the service asks the licence server
        assertNull(activity.mGLView);
        assertEquals(activity.getString(R.string.state_fetching_url), status());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(activity.getString(R.string.state_failed_unlicensed), status());
        assertTrue(ShadowLog.getLogsForTag("mablog-java").stream()
                .anyMatch(l -> l.msg.startsWith("Expansion files could not be downloaded")));

        // resume asks again, pause stops it; the Wi-Fi button opens the system's settings
        activity.findViewById(R.id.com_galvarex_mabcore_apkx_pauseButton).performClick();
        idle();
        assertEquals(activity.getString(R.string.state_fetching_url), status());
        activity.findViewById(R.id.com_galvarex_mabcore_apkx_pauseButton).performClick();
        idle();
        assertEquals(activity.getString(R.string.state_paused_by_request), status());
        activity.findViewById(R.id.com_galvarex_mabcore_apkx_wifiSettingsButton).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // complete files on record: the next start goes to the game with their paths
        putOnRecord(0, "main.1.com.galvarex.fkfg2.play.obb");
        putOnRecord(1, "patch.1.com.galvarex.fkfg2.play.obb");
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(MabActivity.class).setup();
        activity = controller.get();
        assertNotNull(activity.mGLView);
        assertEquals(Helpers.generateSaveFileName(activity, "main.1.com.galvarex.fkfg2.play.obb"), MabActivity.expansion_main_path);
        assertEquals(Helpers.generateSaveFileName(activity, "patch.1.com.galvarex.fkfg2.play.obb"), MabActivity.expansion_patch_path);
    }
}
