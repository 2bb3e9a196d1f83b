/* Stand-in for the APK expansion downloader library's DownloadsDB (Google Play's downloader library can't be
 * had here): the record of expansion file downloads, kept in the app's SharedPreferences. */
package com.google.android.vending.expansion.downloader.impl;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DownloadsDB
{
    private final SharedPreferences mPrefs;

    private DownloadsDB(Context context)
    {
        mPrefs = context.getSharedPreferences("DownloadsDB", Context.MODE_PRIVATE);
    }

    public static DownloadsDB getDB(Context paramContext)
    {
        return new DownloadsDB(paramContext);
    }

    /** The downloads on record, by index. */
    public DownloadInfo[] getDownloads()
    {
        List<Integer> indexes = new ArrayList<Integer>();
        for (String key : mPrefs.getAll().keySet()) {
            if (key.endsWith(".name")) {
                indexes.add(Integer.valueOf(key.substring(0, key.length() - 5)));
            }
        }
        Collections.sort(indexes);

        DownloadInfo[] downloads = new DownloadInfo[indexes.size()];
        for (int i = 0; i < downloads.length; i++) {
            int index = indexes.get(i);
            downloads[i] = new DownloadInfo(index, mPrefs.getString(index + ".name", null));
            downloads[i].mTotalBytes = mPrefs.getLong(index + ".total", 0);
            downloads[i].mCurrentBytes = mPrefs.getLong(index + ".current", 0);
        }
        return downloads;
    }

    /** Puts a download on record, or replaces the one with its index. */
    public boolean updateDownload(DownloadInfo di)
    {
        return mPrefs.edit()
                .putString(di.mIndex + ".name", di.mFileName)
                .putLong(di.mIndex + ".total", di.mTotalBytes)
                .putLong(di.mIndex + ".current", di.mCurrentBytes)
                .commit();
    }
}
