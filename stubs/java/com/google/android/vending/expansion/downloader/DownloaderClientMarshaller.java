/* Stand-in for the APK expansion downloader library's DownloaderClientMarshaller (Google Play's downloader
 * library can't be had here): decides whether the expansion files must be downloaded (and starts the download
 * service if so), and makes the client's stub, which binds to the service and hands its messages to the client. */
package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.google.android.vending.expansion.downloader.impl.DownloadInfo;
import com.google.android.vending.expansion.downloader.impl.DownloadsDB;

import java.io.File;

public class DownloaderClientMarshaller
{
    public static final int NO_DOWNLOAD_REQUIRED = 0;
    public static final int DOWNLOAD_REQUIRED = 1;

    public static final int MSG_ONDOWNLOADSTATE_CHANGED = 10; // arg1: the state

    public static final String EXTRA_PENDING_INTENT = "EPI";

    private static class Stub implements IStub
    {
        private final IDownloaderClient mItf;
        private final Class<?> mDownloaderServiceClass;
        private boolean mBound;

        private final Messenger mMessenger = new Messenger(new Handler(Looper.getMainLooper())
        {
            @Override
            public void handleMessage(Message msg)
            {
                if (msg.what == MSG_ONDOWNLOADSTATE_CHANGED) {
                    mItf.onDownloadStateChanged(msg.arg1);
                }
            }
        });

        private final ServiceConnection mConnection = new ServiceConnection()
        {
            public void onServiceConnected(ComponentName className, IBinder service)
            {
                mItf.onServiceConnected(new Messenger(service));
            }

            public void onServiceDisconnected(ComponentName className)
            {
            }
        };

        Stub(IDownloaderClient itf, Class<?> downloaderService)
        {
            mItf = itf;
            mDownloaderServiceClass = downloaderService;
        }

        public Messenger getMessenger()
        {
            return mMessenger;
        }

        public void connect(Context c)
        {
            if (!mBound) {
                mBound = c.bindService(new Intent(c, mDownloaderServiceClass), mConnection, Context.BIND_AUTO_CREATE);
            }
        }

        public void disconnect(Context c)
        {
            if (mBound) {
                c.unbindService(mConnection);
                mBound = false;
            }
        }
    }

    public static IStub CreateStub(IDownloaderClient itf, Class<?> downloaderService)
    {
        return new Stub(itf, downloaderService);
    }

    /** For a start from a broadcast: the intent carries the notification's PendingIntent. */
    public static int startDownloadServiceIfRequired(Context context, Intent notificationClient, Class<?> serviceClass)
            throws NameNotFoundException
    {
        PendingIntent pendingIntent = notificationClient.getParcelableExtra(EXTRA_PENDING_INTENT);
        return startDownloadServiceIfRequired(context, pendingIntent, serviceClass);
    }

    /**
     * No download is required only when files are on record and every one is complete and saved in full
     * where Helpers.generateSaveFileName puts it; otherwise the service is started.
     * Throws NameNotFoundException when the service is not declared in the manifest.
     */
    public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient, Class<?> serviceClass)
            throws NameNotFoundException
    {
        ComponentName service = new ComponentName(context, serviceClass);
        context.getPackageManager().getServiceInfo(service, 0);

        DownloadInfo[] downloads = DownloadsDB.getDB(context).getDownloads();
        boolean required = downloads.length == 0;
        for (DownloadInfo di : downloads) {
            File file = new File(Helpers.generateSaveFileName(context, di.mFileName));
            if (di.mTotalBytes <= 0 || di.mCurrentBytes != di.mTotalBytes || file.length() != di.mTotalBytes) {
                required = true;
            }
        }
        if (!required) {
            return NO_DOWNLOAD_REQUIRED;
        }

        Intent intent = new Intent().setComponent(service);
        intent.putExtra(EXTRA_PENDING_INTENT, notificationClient);
        context.startService(intent);
        return DOWNLOAD_REQUIRED;
    }
}
