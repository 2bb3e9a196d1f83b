package com.galvarex;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

public class MabAPKXDownloaderService extends DownloaderService {

   public String getPublicKey() {
       return MabActivity.getEncodedPublicKey();
   }

   @Override
   public byte[] getSALT() {
       return MabActivity.getSALT();
   }

   @Override
   public String getAlarmReceiverClassName() {
       return MabAPKXDownloaderReceiver.class.getName();
   }
}
