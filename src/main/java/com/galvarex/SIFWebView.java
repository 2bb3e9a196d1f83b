/*
 * Shows a full-screen web page on a sliding view, driven by native code that is identified by the
 * thiz handle. The constructor builds the WebView and a 50dp close button on the UI thread; the
 * button's icon comes from manifest meta-data. LoadUrl records current_url and loads it. The
 * client keeps navigation to that exact URL inside the view and sends any other link to an
 * external app. Page completion, an error on the main URL, and closing (by button or back press)
 * are reported to native code on the render thread. IsLoading returns a flag that is set by
 * LoadUrl and cleared just before onLoaded.
 */
package com.galvarex;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

public class SIFWebView extends MabSlidingView
{
    /**
     * Created asynchronously on the UI thread by the constructor. It is null before that runs and
     * after Destroy, so UI-thread code checks for null.
     */
    private WebView web_view;
    private MabActivity activity;
    private long thiz = 0;
    /**
     * The URL last requested through LoadUrl, written on the UI thread. The client compares it
     * against navigations and errors to decide what stays in the view and what reaches native
     * code.
     */
    private String current_url;
    /**
     * Starts true and stays true from LoadUrl until the render-thread callback for onPageFinished.
     */
    private boolean is_loading = true;

    public SIFWebView(long thiz_ptr_)
    {
        thiz = thiz_ptr_;
        activity = MabActivity.getInstance();
        activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                web_view = new WebView(activity);
                web_view.setWebViewClient(new SIFWebViewClient());
                web_view.setBackgroundColor(Color.WHITE);

                RelativeLayout.LayoutParams web_view_layout_params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                addView(web_view, web_view_layout_params);
                
                // Stays 0 if the meta-data lookup fails; setBackgroundResource(0) then removes the
                // background, leaving the button with only its text.
                int close_icon_resource_id = 0;

                try
                {
                    ApplicationInfo ai = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
                    close_icon_resource_id = ai.metaData.getInt("com.galvarex.WEB_VIEW_CLOSE_ICON");
                }
                catch (NameNotFoundException e)
                {
                    MabLog.msg("Failed to load meta-data, NameNotFound: " + e.getMessage());
                }
                catch (NullPointerException e)
                {
                    MabLog.msg("Failed to load meta-data, NullPointer: " + e.getMessage());
                }

                Button button = new Button(activity);
                button.setBackgroundResource(close_icon_resource_id);
                button.setText("Close");

                button.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        MabLog.msg("SIFWebView close button clicked");
                        SIFWebView.this.hide();
                        // The view is hidden on the UI thread first, and only then is native code
                        // told, on its own thread.
                        activity.runOnRenderThread(new Runnable()
                        {
                            public void run()
                            {
                                onClosed(thiz);
                            }
                        });
                    }
                });

                button.setPadding(2, 2, 2, 2);

                float scale = activity.getResources().getDisplayMetrics().density;
                // Converts 50dp to pixels, rounding to nearest. For example, a density of 2.625
                // gives 131.25 + 0.5 = 131.75, which truncates to 131.
                int pixels = (int)(50.0f * scale + 0.5f);

                RelativeLayout.LayoutParams button_layout_params = new RelativeLayout.LayoutParams(pixels, pixels);
                button_layout_params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                button_layout_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

                // Added after the WebView so the button draws on top of the page at the top-left
                // corner.
                addView(button, button_layout_params);

                WebSettings settings = web_view.getSettings();
                settings.setJavaScriptEnabled(true);
                settings.setDefaultTextEncodingName("UTF-8");
            }
        });
    }

    public void Destroy()
    {
        hide();
        // The WebView is torn down on the UI thread. Setting it to null turns later LoadUrl calls
        // into no-ops through their null check.
        activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                if(web_view != null)
                {
                    web_view.destroy();
                    web_view = null;
                }
            }
        });
    }

    public void LoadUrl(final String url_)
    {
        MabLog.msg("SIFWebView.LoadUrl(" + url_ + ")");
        // Set at once on the caller's thread so IsLoading reports true even before the queued load
        // starts.
        is_loading = true;
        activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                current_url = url_;
                if(web_view != null)
                {
                    web_view.loadUrl(url_);
                }
            }
        });
    }

    public void Show()
    {
        MabLog.msg("SIFWebView.Show"); 
        activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                show();
            }
        });
    }

    public void Hide()
    {
        MabLog.msg("SIFWebView.Hids");
        MabActivity.getInstance().runOnUiThread(new Runnable()
        {
            public void run()
            {
                hide();
            }
        });
    }

    public boolean IsLoading()
    {
        return is_loading;
    }

    @Override
    protected void onBackPressed()
    {
        // A back press is handled exactly like the close button: hide, then notify native code.
        hide();
        activity.runOnRenderThread(new Runnable()
        {
            public void run()
            {
                onClosed(thiz);
            }
        });
    }

    private class SIFWebViewClient extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            MabLog.msg("SIFWebView Load " + url);
            // Only an exact string match with current_url loads inside the view. Any other URL,
            // such as a link tapped on the page, is offered to the system as an ACTION_VIEW
            // intent.
            if (url.equals(current_url) == false)
            {
                MabLog.msg("SIFWebView Following link");
                Intent external_intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try
                {
                    MabActivity.getInstance().startActivity(external_intent);
                }
                catch (ActivityNotFoundException e)
                {
                    MabLog.msg("SIFWebView No app to follow " + url);
                }
                // Returning true stops the WebView from loading the link itself, even when no app
                // could handle it.
                return true;
            }
            else
            {
                return false;
            }
        }

        @Override
        public void onReceivedError(WebView view, int error_code, String description, String failing_url)
        {
            MabLog.msg("SIFWebView Error loading " + failing_url);
            if (MabActivity.getInstance() != null && description != null)
            {
                Toast toast = Toast.makeText(MabActivity.getInstance(), description, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }

            // Errors for other URLs only show the toast; native code hears about an error only
            // when the failing URL is the page that LoadUrl requested.
            if(current_url.equals(failing_url))
            {
                activity.runOnRenderThread(new Runnable()
                {
                    public void run()
                    {
                        onError(thiz);
                    }
                });
            }
        }

        @Override
        public void onPageFinished(WebView view, String url_)
        {
            super.onPageFinished(view, url_);
            MabLog.msg("SIFWebView(" + current_url + ") page loaded");
            // The flag is cleared on the render thread immediately before onLoaded, so native code
            // polling IsLoading sees the page as loaded no later than when it gets the callback.
            activity.runOnRenderThread(new Runnable()
            {
                public void run()
                {
                    is_loading = false;
                    onLoaded(thiz);
                }
            });
        }
    }

    private native void onLoaded(long thiz_ptr_);
    private native void onError(long thiz_ptr_);
    private native void onClosed(long thiz_ptr_);
}
