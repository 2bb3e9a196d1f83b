package com.galvarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

public class WebBrowserTest extends MabActivityTestBase
{
    @Test
    public void opensAUrlOnlyABrowserCanView() throws Exception
    {
        final String news = "http://127.0.0.1/news", help = "http://127.0.0.1/help";
        final boolean[] valid = new boolean[4];
        device.onGLThread(() -> { valid[0] = new MabWebBrowser().Valid(news); valid[1] = SIFWebBrowse.CanOpenURL(news); });
        assertFalse("no browser installed", valid[0] || valid[1]);

        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browse");
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        pm.addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        pm.addIntentFilterForActivity(browser, filter);

        device.onGLThread(() ->
        {
            valid[2] = new MabWebBrowser().Valid(news);
            valid[3] = SIFWebBrowse.CanOpenURL(help);
            new MabWebBrowser().Open(news);
            SIFWebBrowse.LaunchWebBrowserWithURL(help);
        });
        idle();
        assertTrue(valid[2] && valid[3]);
        ShadowActivity started = shadowOf(activity);
        for (String url : new String[] { help, news }) // most recent first
        {
            Intent intent = started.getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(url, intent.getDataString());
        }
        assertNull(started.getNextStartedActivity());
    }
}
