/* Stand-in for the APK expansion downloader library's Helpers (Google Play's downloader library can't be had
 * here): where expansion files are saved, how progress is formatted, and which string names each state. */
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Environment;

import com.galvarex.MabCore.R;

import java.io.File;

public class Helpers
{
    /** Expansion files live in the app's OBB directory on shared storage: Android/obb/<package>. */
    public static String generateSaveFileName(Context c, String fileName)
    {
        return Environment.getExternalStorageDirectory() + File.separator + "Android" + File.separator + "obb"
                + File.separator + c.getPackageName() + File.separator + fileName;
    }

    /** Bytes per millisecond as kilobytes per second. */
    public static String getSpeedString(float bytesPerMillisecond)
    {
        return String.format("%.2f", bytesPerMillisecond * 1000 / 1024);
    }

    /** Milliseconds as h:mm:ss, or m:ss under an hour. */
    public static String getTimeRemaining(long durationInMilliseconds)
    {
        long seconds = durationInMilliseconds / 1000;
        if (seconds >= 3600) {
            return String.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format("%d:%02d", seconds / 60, seconds % 60);
    }

    /** Bytes done and bytes in all, in megabytes. */
    public static String getDownloadProgressString(long overallProgress, long overallTotal)
    {
        return String.format("%.2fMB / %.2fMB", overallProgress / (1024.0 * 1024.0), overallTotal / (1024.0 * 1024.0));
    }

    public static int getDownloaderStringResourceIDFromState(int state)
    {
        switch (state) {
            case IDownloaderClient.STATE_IDLE:
                return R.string.state_idle;
            case IDownloaderClient.STATE_FETCHING_URL:
                return R.string.state_fetching_url;
            case IDownloaderClient.STATE_CONNECTING:
                return R.string.state_connecting;
            case IDownloaderClient.STATE_DOWNLOADING:
                return R.string.state_downloading;
            case IDownloaderClient.STATE_COMPLETED:
                return R.string.state_completed;
            case IDownloaderClient.STATE_PAUSED_BY_REQUEST:
                return R.string.state_paused_by_request;
            case IDownloaderClient.STATE_PAUSED_ROAMING:
                return R.string.state_paused_roaming;
            case IDownloaderClient.STATE_PAUSED_SDCARD_UNAVAILABLE:
                return R.string.state_paused_sdcard_unavailable;
            case IDownloaderClient.STATE_PAUSED_WIFI_DISABLED_NEED_CELLULAR_PERMISSION:
                return R.string.state_paused_wifi_disabled;
            case IDownloaderClient.STATE_PAUSED_NEED_CELLULAR_PERMISSION:
                return R.string.state_paused_wifi_unavailable;
            case IDownloaderClient.STATE_FAILED_UNLICENSED:
                return R.string.state_failed_unlicensed;
            case IDownloaderClient.STATE_FAILED_FETCHING_URL:
                return R.string.state_failed_fetching_url;
            case IDownloaderClient.STATE_FAILED_CANCELED:
                return R.string.state_failed_cancelled;
            case IDownloaderClient.STATE_FAILED:
                return R.string.state_failed;
            default:
                return R.string.state_unknown;
        }
    }
}
