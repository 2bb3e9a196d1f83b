/* Stand-in for the APK expansion downloader library's DownloaderServiceMarshaller (Google Play's downloader
 * library can't be had here): turns a client's requests into messages sent to the download service's Messenger. */
package com.google.android.vending.expansion.downloader;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public class DownloaderServiceMarshaller
{
    public static final int MSG_REQUEST_PAUSE_DOWNLOAD = 1;
    public static final int MSG_REQUEST_CONTINUE_DOWNLOAD = 2;
    public static final int MSG_SET_DOWNLOAD_FLAGS = 3;
    public static final int MSG_REQUEST_CLIENT_UPDATE = 4; // replyTo: the client's Messenger

    private static class Proxy implements IDownloaderService
    {
        private final Messenger mServiceMessenger;

        Proxy(Messenger serviceMessenger)
        {
            mServiceMessenger = serviceMessenger;
        }

        private void send(int what, int arg1, Messenger replyTo)
        {
            Message m = Message.obtain(null, what, arg1, 0);
            m.replyTo = replyTo;
            try {
                mServiceMessenger.send(m);
            }
            catch (RemoteException e) {
                // the service is gone: nothing to tell it
            }
        }

        public void requestPauseDownload()
        {
            send(MSG_REQUEST_PAUSE_DOWNLOAD, 0, null);
        }

        public void requestContinueDownload()
        {
            send(MSG_REQUEST_CONTINUE_DOWNLOAD, 0, null);
        }

        public void setDownloadFlags(int flags)
        {
            send(MSG_SET_DOWNLOAD_FLAGS, flags, null);
        }

        public void onClientUpdated(Messenger clientMessenger)
        {
            send(MSG_REQUEST_CLIENT_UPDATE, 0, clientMessenger);
        }
    }

    public static IDownloaderService CreateProxy(Messenger msg)
    {
        return new Proxy(msg);
    }
}
