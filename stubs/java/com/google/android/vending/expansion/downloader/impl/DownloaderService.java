/* Stand-in for the APK expansion downloader library's DownloaderService, with Google Play's licence server
 * behind it (neither can be had here). The service asks the licence server which expansion files to fetch;
 * that server refuses every check (no key, no licence), so the state goes from STATE_FETCHING_URL to
 * STATE_FAILED_UNLICENSED and nothing is ever downloaded. Clients talk to it through Messengers: requests
 * from DownloaderServiceMarshaller's proxy, states sent back to DownloaderClientMarshaller's stub. */
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;

public abstract class DownloaderService extends Service
{
    private static final int MSG_LICENCE_ANSWER = 100;
    private static final long LICENCE_SERVER_ROUND_TRIP_MS = 1000;

    private int mState = IDownloaderClient.STATE_IDLE;
    private int mFlags;
    private Messenger mClient;

    private final Handler mHandler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what) {
                case MSG_LICENCE_ANSWER:
                    // the licence server answers "not licensed", whatever the key (getPublicKey()) and salt
                    setState(IDownloaderClient.STATE_FAILED_UNLICENSED);
                    break;
                case DownloaderServiceMarshaller.MSG_REQUEST_PAUSE_DOWNLOAD:
                    removeMessages(MSG_LICENCE_ANSWER);
                    setState(IDownloaderClient.STATE_PAUSED_BY_REQUEST);
                    break;
                case DownloaderServiceMarshaller.MSG_REQUEST_CONTINUE_DOWNLOAD:
                    if (mState != IDownloaderClient.STATE_FETCHING_URL) {
                        checkLicence();
                    }
                    break;
                case DownloaderServiceMarshaller.MSG_SET_DOWNLOAD_FLAGS:
                    mFlags = msg.arg1;
                    break;
                case DownloaderServiceMarshaller.MSG_REQUEST_CLIENT_UPDATE:
                    mClient = msg.replyTo;
                    sendState();
                    break;
            }
        }
    };

    private final Messenger mServiceMessenger = new Messenger(mHandler);

    public abstract String getPublicKey();

    public abstract byte[] getSALT();

    public abstract String getAlarmReceiverClassName();

    @Override
    public void onCreate()
    {
        super.onCreate();
        checkLicence();
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return mServiceMessenger.getBinder();
    }

    @Override
    public void onDestroy()
    {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /** Asks the licence server; its answer comes back after a round trip. */
    private void checkLicence()
    {
        setState(IDownloaderClient.STATE_FETCHING_URL);
        mHandler.sendEmptyMessageDelayed(MSG_LICENCE_ANSWER, LICENCE_SERVER_ROUND_TRIP_MS);
    }

    private void setState(int state)
    {
        mState = state;
        sendState();
    }

    private void sendState()
    {
        if (mClient != null) {
            try {
                mClient.send(Message.obtain(null, DownloaderClientMarshaller.MSG_ONDOWNLOADSTATE_CHANGED, mState, 0));
            }
            catch (RemoteException e) {
                mClient = null;
            }
        }
    }
}
