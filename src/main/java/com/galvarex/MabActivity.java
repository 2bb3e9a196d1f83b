package com.galvarex;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.galvarex.iapgoogle.MabIAPManager;

import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

public class MabActivity extends FragmentActivity
{
    static public MabEvent<Void,Void,Void,Void> OnStart = new MabEvent<Void,Void,Void,Void>();
    static public MabEvent<Void,Void,Void,Void> OnStop = new MabEvent<Void,Void,Void,Void>();
    static public MabEvent<Void,Void,Void,Void> OnPause = new MabEvent<Void,Void,Void,Void>();
    static public MabEvent<Void,Void,Void,Void> OnResume = new MabEvent<Void,Void,Void,Void>();
    static public MabEvent<Void,Void,Void,Void> OnDestroy = new MabEvent<Void,Void,Void,Void>();
    static public MabEvent<MabEventMessage<Void>,Void,Void,Void> OnBackPressed = new MabEvent<MabEventMessage<Void>,Void,Void,Void>();
    static public MabEvent<Integer,Integer,Intent,Void> OnActivityResult = new MabEvent<Integer,Integer,Intent,Void>();

    // Set by the game when it knows where its upgrade is offered
    public static String upgradeURL = "";

    private static MabActivity instance = null;

    MabGLSurfaceView mGLView = null;
    SIFFacebook facebook = null;
    private RelativeLayout content_layout = null;
    private ViewFlipper view_flipper = null;
    private ProgressBar loading_wheel = null;
    private volatile boolean loading_wheel_visible = false;

    static String expansion_main_path = "";
    static String expansion_patch_path = "";

    public static MabActivity getInstance()
    {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        instance = this;

        SIFStoredValues.getInstance(PreferenceManager.getDefaultSharedPreferences(this));
        SIFAlertView.getInstance();
        MabIAPManager.onCreate(this);
        SIFKiipInterstitialProvider.onCreate(this, savedInstanceState);
        facebook = new SIFFacebook(this, savedInstanceState);

        if (MabAPKXDownloaderClient.isAPKXEnabled(this))
        {
            new MabAPKXDownloaderClient(this);
        }
        else
        {
            createGameView();
        }
    }

    private void createGameView()
    {
        content_layout = new RelativeLayout(this);
        view_flipper = new ViewFlipper(this);
        mGLView = new MabGLSurfaceView(this);
        view_flipper.addView(mGLView);
        content_layout.addView(view_flipper, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        loading_wheel = new ProgressBar(this);
        loading_wheel.setIndeterminate(true);
        loading_wheel.setVisibility(View.GONE);
        RelativeLayout.LayoutParams wheel_params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        wheel_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        content_layout.addView(loading_wheel, wheel_params);

        setContentView(content_layout);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        OnStart.trigger();
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        if (mGLView != null)
        {
            mGLView.onRestarted();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        OnResume.trigger();
        facebook.onResume();
        if (mGLView != null)
        {
            mGLView.onResume();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        OnPause.trigger();
        facebook.onPause();
        if (mGLView != null)
        {
            mGLView.onPause();
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        OnStop.trigger();
        facebook.onStop();
        if (mGLView != null)
        {
            mGLView.onStopped();
        }
    }

    @Override
    protected void onDestroy()
    {
        OnDestroy.trigger();
        facebook.onDestroy();
        MabIAPManager.onDestroy();
        if (mGLView != null)
        {
            mGLView.CleanUp();
        }

        SIFAlertView.CleanUp();
        SIFStoredValues.CleanUp();
        AnalyticsInterface.CleanUp();
        if (instance == this)
        {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        facebook.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        MabIAPManager.onActivityResult(requestCode, resultCode, data);
        OnActivityResult.trigger(requestCode, resultCode, data);
        facebook.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed()
    {
        MabEventMessage<Void> message = new MabEventMessage<Void>();
        OnBackPressed.trigger(message);

        if (!message.wasAbsorbed() && mGLView != null)
        {
            mGLView.onBackPressed();
        }
    }

    public boolean runOnRenderThread(Runnable r)
    {
        return mGLView != null && mGLView.runOnRenderThread(r);
    }

    public RelativeLayout getContentLayout()
    {
        return content_layout;
    }

    public ViewFlipper getViewFlipper()
    {
        return view_flipper;
    }

    public void quitApp()
    {
        MabLog.msg("Quitting app");
        finish();
    }

    public void displayLoadingWheel(final boolean display, final float y_offset)
    {
        loading_wheel_visible = display;
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                if (loading_wheel != null)
                {
                    // y_offset is the wheel's centre as a fraction of the screen's height
                    loading_wheel.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                    loading_wheel.setY(y_offset * content_layout.getHeight() - loading_wheel.getMeasuredHeight() / 2);
                    loading_wheel.setVisibility(display ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    public boolean isLoadingWheelVisible()
    {
        return loading_wheel_visible;
    }

    public void keepScreenOn(final boolean keep_on)
    {
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                if (keep_on)
                {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
                else
                {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        });
    }

    public SSLContext getHTTPSContext()
    {
        try
        {
            return SSLContext.getDefault();
        }
        catch (NoSuchAlgorithmException e)
        {
            MabLog.err("No default SSL context: " + e.getMessage());
            return null;
        }
    }

    public void onNetworkStateChanged(boolean connected)
    {
        if (mGLView != null)
        {
            mGLView.onNetworkStateChanged(connected);
        }
    }

    public void onExpansionDownloadComplete(String main_path, String patch_path)
    {
        MabLog.msg("Expansion files ready, main: " + main_path + " patch: " + patch_path);
        expansion_main_path = main_path;
        expansion_patch_path = patch_path;
        if (mGLView == null)
        {
            createGameView();
        }
    }

    public void onExpansionDownloadFailed()
    {
        MabLog.err("Expansion files could not be downloaded: the game cannot start");
    }

    // The app's licensing key and salt are not part of this source: without them the licence check refuses.
    public static String getEncodedPublicKey()
    {
        return null;
    }

    public static byte[] getSALT()
    {
        return null;
    }
}
