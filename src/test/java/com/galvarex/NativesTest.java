package com.galvarex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.backup.BackupManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioManager;

import java.lang.reflect.Method;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class NativesTest extends MabActivityTestBase
{
    // Calls one of Natives' private statics as the engine does through JNI.
    private static Object natives(String name, Object... args)
    {
        try
        {
            for (Method method : Natives.class.getDeclaredMethods())
            {
                if (method.getName().equals(name))
                {
                    method.setAccessible(true);
                    return method.invoke(null, args);
                }
            }
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
        throw new IllegalArgumentException(name);
    }

    private void fromEngine(final String name, final Object... args)
    {
        device.onGLThread(new Runnable()
        {
            public void run()
            {
                natives(name, args);
            }
        });
        idle();
    }

    @Test
    public void storedValuesKeepWhatTheEngineSets()
    {
        Object[] defaults = { 0, 0.0f, false, "", 0L };
        Object[] values = { 42, 2.5f, true, "Galvarex", 1L << 40 };
        String[] types = { "Int", "Float", "Bool", "String", "LongLong" };
        for (int i = 0; i < types.length; ++i)
        {
            assertEquals(defaults[i], natives("GetStored" + types[i], "key" + i));
            natives("SetStored" + types[i], "key" + i, values[i]);
            assertEquals(values[i], natives("GetStored" + types[i], "key" + i));
        }
        natives("RemoveStoredValue", "key0");
        assertEquals(0, natives("GetStoredInt", "key0"));
        assertEquals("Galvarex", natives("GetStoredString", "key3"));

        natives("BackupStoredValues");
        assertEquals(1, shadowOf(new BackupManager(activity)).getDataChangedCount());
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void systemInformationAndDeviceCalls() throws Exception
    {
        String id = "3f2a9c7b10d4e865";
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, id);
        String sha1 = String.format("%040x", new BigInteger(1,
            MessageDigest.getInstance("SHA-1").digest(id.getBytes(StandardCharsets.US_ASCII))));
        String[] info = (String[]) natives("GetSystemInformation");
        assertTrue(info[7], info[7].matches("\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d"));
        assertArrayEquals(new String[] { System.getProperty("os.version").trim(), Build.VERSION.INCREMENTAL, "35",
            Build.DEVICE, Build.MODEL, Build.FINGERPRINT, "FR", info[7], "1.0", sha1, id, Build.MANUFACTURER,
            Build.BRAND, Build.HARDWARE, Build.TAGS, "0" }, info);
        assertEquals("fr", natives("GetDefaultLocale"));

        ShadowAudioManager audio = shadowOf((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE));
        assertEquals(true, natives("RequestAudioFocus"));
        assertEquals(AudioManager.AUDIOFOCUS_GAIN, audio.getLastAudioFocusRequest().durationHint);
        audio.setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED);
        assertEquals(false, natives("RequestAudioFocus"));

        natives("OpenURL", "http://example.com/news");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://example.com/news", opened.getDataString());
        natives("OpenUpgradeURL");
        assertNull(shadowOf(activity).getNextStartedActivity());
        MabActivity.upgradeURL = "market://details?id=com.galvarex.fkfg2.play";
        natives("OpenUpgradeURL");
        MabActivity.upgradeURL = "";
        assertEquals("market://details?id=com.galvarex.fkfg2.play", shadowOf(activity).getNextStartedActivity().getDataString());

        fromEngine("KeepScreenOn", true);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        fromEngine("KeepScreenOn", false);
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        View wheel = activity.getContentLayout().getChildAt(1);
        fromEngine("DisplayLoadingWheel", true, 0.3f);
        assertEquals(View.VISIBLE, wheel.getVisibility());
        // centred at 30% of the screen on its first showing, before it was ever laid out
        assertEquals(0.3f * activity.getContentLayout().getHeight(), wheel.getY() + wheel.getMeasuredHeight() / 2, 1f);
        assertTrue(activity.isLoadingWheelVisible());
        fromEngine("DisplayLoadingWheel", false, 0.5f);
        assertEquals(View.GONE, wheel.getVisibility());

        fromEngine("QuitApp");
        assertTrue(activity.isFinishing());
    }

    // Strings from the engine or Android are new objects: an empty one still means none.
    @Test
    public void emptyStringsFromOutsideMeanNone()
    {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, new String(""));
        assertEquals(Build.FINGERPRINT, ((String[]) natives("GetSystemInformation"))[9]);

        MabActivity.upgradeURL = new String("");
        natives("OpenUpgradeURL");
        MabActivity.upgradeURL = "";
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
