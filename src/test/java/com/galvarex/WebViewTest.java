package com.galvarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import org.junit.Test;

import java.time.Duration;

import nativeengine.Engine;

public class WebViewTest extends MabActivityTestBase
{
    private static final String URL = "http://localhost/news.html";

    private SIFWebView webView;
    private WebView page;

    private void show()
    {
        webView.Show();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame, to lay it out
        assertEquals(webView, activity.getViewFlipper().getCurrentView());
        assertTrue(webView.isShowing());
    }

    @Test
    public void loadsShowsAndIsClosedByItsButtonOrTheBackButton()
    {
        webView = new SIFWebView(7L);
        idle();
        page = (WebView) webView.getChildAt(0);

        webView.LoadUrl(URL);
        idle();
        assertEquals(URL, shadowOf(page).getLastLoadedUrl());
        assertTrue(webView.IsLoading());

        WebViewClient client = shadowOf(page).getWebViewClient();
        client.onReceivedError(page, WebViewClient.ERROR_HOST_LOOKUP, "no host", URL);
        client.onPageFinished(page, URL);
        device.sync();
        assertEquals(1, Engine.calls("onError").size());
        assertEquals(1, Engine.calls("onLoaded").size());
        assertFalse(webView.IsLoading());

        show();
        ((Button) webView.getChildAt(1)).performClick();
        idle();
        device.sync();
        assertFalse(webView.isShowing());
        assertEquals(-1, activity.getViewFlipper().indexOfChild(webView));
        assertEquals(1, Engine.calls("onClosed").size());

        show();
        assertTrue(webView.getChildAt(1).requestFocus());
        activity.onBackPressed();
        idle();
        device.sync();
        assertFalse(webView.isShowing());
        assertEquals(2, Engine.calls("onClosed").size());
        assertTrue("the back button went to the web view, not the game", Engine.calls("nativeOnBackButtonPressed").isEmpty());

        // a link that no installed app handles is not followed (a device refuses to start it)
        shadowOf(activity.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(page, "market://details?id=com.galvarex.fkfg2.play"));
    }
}
