/* Stand-in for the APK expansion downloader library's DownloadInfo (Google Play's downloader library can't be
 * had here): one expansion file on record: its index (0 main, 1 patch), name, and bytes in all / bytes saved. */
package com.google.android.vending.expansion.downloader.impl;

public class DownloadInfo
{
    public final int mIndex;
    public final String mFileName;
    public long mTotalBytes;
    public long mCurrentBytes;

    public DownloadInfo(int index, String fileName)
    {
        mIndex = index;
        mFileName = fileName;
    }
}
