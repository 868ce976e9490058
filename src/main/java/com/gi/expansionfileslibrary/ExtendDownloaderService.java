package com.gi.expansionfileslibrary;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/**
 * The store's downloader service with this app's licence key (the one the
 * splash cached) and the receiver that its retry alarm wakes.
 */
public class ExtendDownloaderService extends DownloaderService {

    @Override
    public String getPublicKey() {
        // Read on every call, so this gives whatever DownloaderActivity has cached at that moment.
        return DownloaderActivity.getCachedPublicKey();
    }

    @Override
    public String getAlarmReceiverClassName() {
        // Taken from the class itself, so renaming or moving AlarmReceiver is followed
        // automatically.
        return AlarmReceiver.class.getName();
    }

}
