package com.galvarex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

public class MabAPKXDownloaderReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent)
    {
        MabLog.msg ("Starting APKX Reciever");
        try {
            DownloaderClientMarshaller.startDownloadServiceIfRequired (context, intent, MabAPKXDownloaderService.class);
        }
        catch( PackageManager.NameNotFoundException e ) {
            e.printStackTrace();
        }
    }
}
