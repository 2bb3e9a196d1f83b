package com.galvarex;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Messenger;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;
import com.google.android.vending.expansion.downloader.impl.DownloadInfo;
import com.google.android.vending.expansion.downloader.impl.DownloadsDB;
import com.galvarex.MabCore.R;

public class MabAPKXDownloaderClient implements IDownloaderClient {
    private ProgressBar mPB;

    private TextView mStatusText;
    private TextView mProgressFraction;
    private TextView mProgressPercent;
    private TextView mAverageSpeed;
    private TextView mTimeRemaining;

    private View mDashboard;
    private View mCellMessage;

    private Button mPauseButton;
    private Button mWiFiSettingsButton;

    private int mState;
    private boolean mStatePaused;

    private MabActivity mActivity;
    private IDownloaderService mRemoteService;

    private IStub mDownloaderClientStub;

    private boolean mCancelValidation;

    private final int MAIN_EXP_INDEX = 0;
    private final int PATCH_EXP_INDEX = 1;

    public static Boolean isAPKXEnabled (MabActivity activity)
    {
        try {

            ApplicationInfo ai = activity.getPackageManager().getApplicationInfo( activity.getPackageName(), PackageManager.GET_META_DATA );
            Boolean enable_apkx_downloader = ai.metaData.getBoolean ("enable_apkx_downloader");
            return enable_apkx_downloader != null && enable_apkx_downloader;
        }
        catch( PackageManager.NameNotFoundException e ) {

            MabLog.msg ("Failed to load meta-data, NameNotFound: " + e.getMessage());
        }
        catch( NullPointerException e ) {

            MabLog.msg ("Failed to load meta-data, NullPointer: " + e.getMessage());
        }

        return false;
    }

    public MabAPKXDownloaderClient (MabActivity activity) {

        mActivity         = activity;
        mRemoteService    = null;

        MabActivity.OnStart.add (this, "onStart");
        MabActivity.OnStop.add (this, "onStop");
        MabActivity.OnDestroy.add (this, "onDestroy");

        MabLog.msg ("APK Expasion enabled: checking for download");
        try {
            Intent launchIntent = mActivity.getIntent ();
            Intent intentToLaunchThisActivityFromNotification = new Intent (mActivity, mActivity.getClass ());
            intentToLaunchThisActivityFromNotification.setFlags (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intentToLaunchThisActivityFromNotification.setAction (launchIntent.getAction ());

            if (launchIntent.getCategories () != null) {
                for (String category : launchIntent.getCategories ()) {
                    intentToLaunchThisActivityFromNotification.addCategory (category);
                }
            }

            PendingIntent pendingIntent = PendingIntent.getActivity (mActivity, 0, intentToLaunchThisActivityFromNotification, PendingIntent.FLAG_UPDATE_CURRENT);
            int startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired (activity, pendingIntent, MabAPKXDownloaderService.class);

            if( startResult != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED ) {

                initializeDownloadUI ();
                return;
            }
        }
        catch( PackageManager.NameNotFoundException e ) {

            MabLog.msg ("APKX Downloader: Cannot find own package! MAYDAY!");
            e.printStackTrace();
            mActivity.onExpansionDownloadFailed ();
        }

        startGame ();
    }

    protected void onStart () {

        if (null != mDownloaderClientStub) {
            mDownloaderClientStub.connect(mActivity);
        }
    }

    protected void onStop () {

        if (null != mDownloaderClientStub) {
            mDownloaderClientStub.disconnect (mActivity);
        }
    }

    protected void onDestroy () {
        mCancelValidation = true;

        MabActivity.OnStart.remove (this, "onStart");
        MabActivity.OnStop.remove (this, "onStop");
        MabActivity.OnDestroy.remove (this, "onDestroy");
    }

    @Override
    public void onServiceConnected (Messenger m) {
        MabLog.msg ("Connected to Remove service");

        mRemoteService = DownloaderServiceMarshaller.CreateProxy(m);
        mRemoteService.onClientUpdated(mDownloaderClientStub.getMessenger ());
    }

    @Override
    public void onDownloadStateChanged (int newState) {

        if ( setState(newState) ) {

            boolean showDashboard     = true;
            boolean showCellMessage   = false;

            boolean paused            = false;
            boolean indeterminate;

            switch (newState) {
                case IDownloaderClient.STATE_IDLE:
                    MabLog.msg ("MabAPKXDownloaderClient: Download state - IDLE");
                    indeterminate = true;
                    break;

                case IDownloaderClient.STATE_CONNECTING:
                case IDownloaderClient.STATE_FETCHING_URL:
                    MabLog.msg ("MabAPKXDownloaderClient: Download state - CONNECTING/FETCHING URL");

                    indeterminate = true;
                    break;

                case IDownloaderClient.STATE_DOWNLOADING:
                    MabLog.msg ("MabAPKXDownloaderClient: Download state - DOWNLOADING");

                    indeterminate = false;
                    break;

                case IDownloaderClient.STATE_FAILED_CANCELED:
                case IDownloaderClient.STATE_FAILED:
                case IDownloaderClient.STATE_FAILED_FETCHING_URL:
                case IDownloaderClient.STATE_FAILED_UNLICENSED:
                    MabLog.msg ("MabAPKXDownloaderClient: Download state - FAILED");

                    indeterminate     = false; paused = true;
                    showDashboard     = false;

                    mActivity.onExpansionDownloadFailed ();
                    break;

                case IDownloaderClient.STATE_PAUSED_ROAMING:
                case IDownloaderClient.STATE_PAUSED_SDCARD_UNAVAILABLE:
                    MabLog.msg ("MabAPKXDownloaderClient: Download state - PAUSED BY SYSTEM");

                    paused        = true;
                    indeterminate = false;
                    break;

                case IDownloaderClient.STATE_PAUSED_WIFI_DISABLED_NEED_CELLULAR_PERMISSION:
                case IDownloaderClient.STATE_PAUSED_NEED_CELLULAR_PERMISSION:
                    MabLog.msg ("MabAPKXDownloaderClient: Download state - CHECK PERMISSION");

                    paused            = true;
                    indeterminate     = false;
                    showDashboard     = false;
                    showCellMessage   = true;
                    break;

                case IDownloaderClient.STATE_PAUSED_BY_REQUEST:
                    MabLog.msg ("MabAPKXDownloaderClient: Download state - PAUSED BY USER");
                    indeterminate = false;
                    paused = true;
                    break;

                case IDownloaderClient.STATE_COMPLETED:
                    MabLog.msg ("MabAPKXDownloaderClient: Download state - COMPLETE");

                    startGame ();
                    return;

                default:
                    MabLog.msg ("MabAPKXDownloaderClient: Download state - UNKNOWN");

                    indeterminate = true;
                    paused        = true;
                    break;
            }

            int newDashboardVisibility = showDashboard ? View.VISIBLE : View.GONE;
            if( mDashboard.getVisibility() != newDashboardVisibility ) {
                mDashboard.setVisibility(newDashboardVisibility);
            }

            int cellMessageVisibility = showCellMessage ? View.VISIBLE : View.GONE;
            if( mCellMessage.getVisibility() != cellMessageVisibility ) {
                mCellMessage.setVisibility(cellMessageVisibility);
            }

            mPB.setIndeterminate ( indeterminate );
            setButtonPausedState ( paused );
        }
    }

    @Override
    public void onDownloadProgress(DownloadProgressInfo progress) {

        mAverageSpeed.setText(mActivity.getString(R.string.kilobytes_per_second, Helpers.getSpeedString(progress.mCurrentSpeed)));
        mTimeRemaining.setText(mActivity.getString(R.string.time_remaining, Helpers.getTimeRemaining(progress.mTimeRemaining)));

        mPB.setMax((int) (progress.mOverallTotal >> 8));
        mPB.setProgress((int) (progress.mOverallProgress >> 8));

        mProgressPercent.setText(Long.toString(progress.mOverallProgress * 100L / progress.mOverallTotal) + "%");
        mProgressFraction.setText(Helpers.getDownloadProgressString(progress.mOverallProgress, progress.mOverallTotal));
    }

    /**
     * Stores the new download state and updates the status text if it changed.
     *
     * @return whether the state changed
     */
    private Boolean setState(int newState) {

        Boolean b;

        if (mState != newState) {
            mState = newState;
            mStatusText.setText(Helpers.getDownloaderStringResourceIDFromState(newState));
            b = true;
        }
        else {
            b = false;
        }

        return b;
    }

    private void setButtonPausedState( boolean paused ) {

        mStatePaused  = paused;

        int stringResourceID = paused ? R.string.text_button_resume : R.string.text_button_pause;
        mPauseButton.setText(stringResourceID);
    }

    private void startGame() {

        DownloadsDB    db           = DownloadsDB.getDB (mActivity);
        DownloadInfo[] downloads    = db.getDownloads ();

        if ((null == downloads) || (downloads.length < 1)) {
            mActivity.onExpansionDownloadFailed ();
        }
        else {
            String[] filenames = new String[2];

            for( int i = 0; i < downloads.length; i++ ) {
                int di_index = downloads[i].mIndex;

                if ( di_index < 2 )
                {
                    filenames[di_index] = downloads[i].mFileName;
                }
            }

            String main_filepath    = "";
            String patch_filepath   = "";
            if ( null != filenames[MAIN_EXP_INDEX] )
            {
                main_filepath    = Helpers.generateSaveFileName(mActivity, filenames[MAIN_EXP_INDEX]);
            }
            if ( null != filenames[PATCH_EXP_INDEX] )
            {
                patch_filepath   = Helpers.generateSaveFileName(mActivity, filenames[PATCH_EXP_INDEX]);
            }
            MabLog.msg ( "Found Expasion Files: main: " + main_filepath + " patch: " + patch_filepath );
            mActivity.onExpansionDownloadComplete (main_filepath, patch_filepath);
        }
    }

    private void initializeDownloadUI() {

        mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(this, MabAPKXDownloaderService.class);
        mActivity.setContentView (R.layout.downloader);

        mPB = (ProgressBar) mActivity.findViewById (R.id.com_galvarex_mabcore_apkx_progressBar);
        mStatusText = (TextView) mActivity.findViewById (R.id.com_galvarex_mabcore_apkx_statusText);
        mProgressFraction = (TextView) mActivity.findViewById (R.id.com_galvarex_mabcore_apkx_progressAsFraction);
        mProgressPercent = (TextView) mActivity.findViewById (R.id.com_galvarex_mabcore_apkx_progressAsPercentage);
        mAverageSpeed = (TextView) mActivity.findViewById (R.id.com_galvarex_mabcore_apkx_progressAverageSpeed);
        mTimeRemaining = (TextView) mActivity.findViewById (R.id.com_galvarex_mabcore_apkx_progressTimeRemaining);
        mDashboard = mActivity.findViewById (R.id.com_galvarex_mabcore_apkx_downloaderDashboard);
        mCellMessage = mActivity.findViewById (R.id.com_galvarex_mabcore_apkx_approveCellular);
        mPauseButton = (Button) mActivity.findViewById (R.id.com_galvarex_mabcore_apkx_pauseButton);
        mWiFiSettingsButton = (Button) mActivity.findViewById (R.id.com_galvarex_mabcore_apkx_wifiSettingsButton);

        mPauseButton.setOnClickListener(
            new View.OnClickListener () {
                public void onClick (View view) {

                    if (mRemoteService != null) {

                        if( mStatePaused ) {
                            mRemoteService.requestContinueDownload();

                        } else {
                            mRemoteService.requestPauseDownload();
                        }

                        setButtonPausedState( !mStatePaused );
                    }
                }
            }
        );

        mWiFiSettingsButton.setOnClickListener (
            new View.OnClickListener () {
                public void onClick(View v) {
                    mActivity.startActivity (new Intent (android.provider.Settings.ACTION_WIFI_SETTINGS));
                }
            }
        );

        Button resumeOnCell = (Button) mActivity.findViewById (R.id.com_galvarex_mabcore_apkx_resumeOverCellular);
        resumeOnCell.setOnClickListener (
            new View.OnClickListener () {
                public void onClick (View view) {

                    if (mRemoteService != null) {

                        mRemoteService.setDownloadFlags  (IDownloaderService.FLAGS_DOWNLOAD_OVER_CELLULAR);
                        mRemoteService.requestContinueDownload ();
                        mCellMessage.setVisibility (View.GONE);
                    }
                }
            }
        );

        try {

            ApplicationInfo ai = mActivity.getPackageManager().getApplicationInfo( mActivity.getPackageName(), PackageManager.GET_META_DATA );
            int background_image_id = ai.metaData.getInt ("com_galvarex_apkx_background");

            ImageView background = (ImageView)mActivity.findViewById (R.id.com_galvarex_mabcore_apkx_background);
            background.setImageResource (background_image_id);
        }
        catch( PackageManager.NameNotFoundException e ) {

            MabLog.msg ("Failed to load meta-data, NameNotFound: " + e.getMessage());
        }
        catch( NullPointerException e ) {

            MabLog.msg ("Failed to load meta-data, NullPointer: " + e.getMessage());
        }
    }
}
