/*
 * Broadcast receiver that, on any broadcast it receives, asks the expansion downloader library to
 * start ExtendDownloaderService if a download is still required.
 */
package com.gi.expansionfileslibrary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

/**
 * 下载签入接收器
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // The library starts the service only when downloads remain; if the app's own package
            // can't be found, the trace is printed and the broadcast ends without a start.
            DownloaderClientMarshaller.startDownloadServiceIfRequired(context, intent,
                    ExtendDownloaderService.class);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

}
