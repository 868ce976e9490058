// Stands in for the Play APK expansion downloader library (com.google.android.vending.expansion.downloader.impl):
// the downloader service. It waits for a network (and for leave to use the mobile one), then asks the store's
// licence check for the files' addresses; the licence stand-in here always refuses, so no file is fetched.
package com.google.android.vending.expansion.downloader.impl;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;

public abstract class DownloaderService extends Service {

    private static final long RETRY_DELAY_MS = 60000;

    private int state = IDownloaderClient.STATE_IDLE;
    private int flags;
    /**
     * The pause lives only in memory, so a new service instance starts unpaused. The library keeps
     * it in its download database across restarts.
     */
    private boolean pausedByRequest;
    private Messenger client;
    private PendingIntent notificationClient;

    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case DownloaderServiceMarshaller.MSG_REQUEST_PAUSE_DOWNLOAD:
                pausedByRequest = true;
                setState(IDownloaderClient.STATE_PAUSED_BY_REQUEST);
                break;
            case DownloaderServiceMarshaller.MSG_REQUEST_CONTINUE_DOWNLOAD:
                pausedByRequest = false;
                download();
                break;
            case DownloaderServiceMarshaller.MSG_SET_DOWNLOAD_FLAGS:
                flags = msg.arg1;
                break;
            case DownloaderServiceMarshaller.MSG_REQUEST_CLIENT_UPDATE:
                client = msg.replyTo;
                setState(state);
                break;
            }
        }
    });

    /** The app's licence key (base64), with which the store's licence answer is checked. */
    public abstract String getPublicKey();

    /** The receiver that the retry alarm wakes. */
    public abstract String getAlarmReceiverClassName();

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra(DownloaderClientMarshaller.EXTRA_PENDING_INTENT)) {
            notificationClient = intent.getParcelableExtra(DownloaderClientMarshaller.EXTRA_PENDING_INTENT);
        }
        download();
        return START_NOT_STICKY;
    }

    private void download() {
        if (pausedByRequest) {
            setState(IDownloaderClient.STATE_PAUSED_BY_REQUEST);
            return;
        }
        NetworkInfo network = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            setState(IDownloaderClient.STATE_PAUSED_NETWORK_UNAVAILABLE);
            scheduleRetry();
            return;
        }
        // Roaming and storage are never checked, so this stub, unlike the library, never reports
        // the roaming or storage-unavailable pauses.
        if (network.getType() == ConnectivityManager.TYPE_MOBILE
                && (flags & IDownloaderService.FLAGS_DOWNLOAD_OVER_CELLULAR) == 0) {
            WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            setState(wifi.isWifiEnabled() ? IDownloaderClient.STATE_PAUSED_NEED_CELLULAR_PERMISSION
                    : IDownloaderClient.STATE_PAUSED_WIFI_DISABLED_NEED_CELLULAR_PERMISSION);
            return;
        }
        setState(IDownloaderClient.STATE_FETCHING_URL);
        // Without a key no licence answer can be checked; with one, the licence stand-in refuses.
        setState(getPublicKey() == null ? IDownloaderClient.STATE_FAILED_FETCHING_URL
                : IDownloaderClient.STATE_FAILED_UNLICENSED);
    }

    private void scheduleRetry() {
        Intent alarm = new Intent().setClassName(this, getAlarmReceiverClassName());
        alarm.putExtra(DownloaderClientMarshaller.EXTRA_PENDING_INTENT, notificationClient);
        PendingIntent retry = PendingIntent.getBroadcast(this, 0, alarm,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + RETRY_DELAY_MS, retry);
    }

    /**
     * Only a bound client hears the new state. The library also posts a status notification that
     * opens notificationClient, which this stub never shows.
     */
    private void setState(int newState) {
        state = newState;
        if (client != null) {
            try {
                client.send(Message.obtain(null, DownloaderClientMarshaller.MSG_ONDOWNLOADSTATE_CHANGED, newState, 0));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
