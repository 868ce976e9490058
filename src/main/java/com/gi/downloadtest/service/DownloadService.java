/*
 * Runs download requests one intent at a time on the IntentService worker thread. Downloads are
 * kept in a map by id, so a repeated id resumes or pauses the existing Download instead of
 * creating another. A connectivity receiver on the main thread keeps a shared connected flag and
 * pauses the running download when the network drops. Results go out as broadcasts, and a
 * completed download has its version saved in shared preferences. Bound clients get the service
 * through LocalBinder to read the map and the current download.
 */
package com.gi.downloadtest.service;

import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.gi.androidutilities.logging.Logger;
import com.gi.androidutilities.network.NetworkUtils;
import com.gi.downloadtest.config.Constants;
import com.gi.downloadtest.download.Download;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class DownloadService extends IntentService {
    /**
     * Returned by onBind for every bind, so in-process clients share this one service instance.
     */
    private final IBinder binder = new LocalBinder();
    /**
     * Set in onCreate and updated by NetworkStateReceiver; onHandleIntent reads it to choose
     * between starting or resuming a download and pausing it.
     */
    private boolean connected;
    /**
     * Set only inside onHandleIntent and cleared at its end, so it is null between intents.
     */
    private Download currentDownload;
    /**
     * Created lazily by the first intent, so getDownloads returns null until then.
     */
    private Map<Long, Download> downloads;
    private NetworkStateReceiver networkReceiver;
    private PhoneListener phoneListener;

    public DownloadService() {
        super("DownloadService");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Compruebo el estado de la conexión
        connected = NetworkUtils.isConnected(this.getApplicationContext());

        // Registro el BroadcastReceiver para los cambios de conectividad
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        networkReceiver = new NetworkStateReceiver();
        this.registerReceiver(networkReceiver, filter);

        // Inicializo el listener del estado del móvil
        phoneListener = new PhoneListener();
        // Must run after phoneListener is created, because listen is handed that object.
        this.registerPhoneStateListener();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.debug("DownloadTestActivity", DownloadService.class.getSimpleName(), "Servicio de descarga inicializado");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Bundle.getLong gives 0 for a missing key, and getString gives null.
        Long downloadId = intent.getExtras().getLong("download_id");
        String downloadUrl = intent.getExtras().getString("downloadUrl");
        String downloadName = intent.getExtras().getString("downloadName");
        String version = intent.getExtras().getString("version");
        String destinationFolder = intent.getExtras().getString("destination_folder");

        Logger.debug("DownloadTestActivity", DownloadService.class.getSimpleName(), "Descargando la publicación " + downloadId);

        try {
            if (downloads == null) {
                downloads = new HashMap<Long, Download>();
            }
            // A known id resumes or pauses that download. Clearing its progress bar detaches any
            // old view; DownloadProgessBar.onDraw reattaches itself on its next draw.
            if (downloads.containsKey(downloadId)) {// Esto significa que quiere pausar o reanudar la descarga, no añadir una nueva descarga
                Download download = downloads.get(downloadId);
                download.setProgressBar(null);
                currentDownload = download;
                // Sent before resume or pause, so listeners learn of the download even while
                // offline.
                this.broadcastNewDownload();

                if (connected) { //Resumo el servicio de descarga
                    currentDownload.resume();
                } else {
                    currentDownload.pause();//Pauso el servicio de descarga
                }

            } else {
                // A null or malformed URL throws here, before the map is touched, so a failed
                // request leaves no entry behind.
                currentDownload = new Download(downloadId, new URL(downloadUrl), destinationFolder);


                currentDownload.setName(downloadName);
                downloads.put(downloadId, currentDownload);
                this.broadcastNewDownload();

                if (connected) { // Inicializo el servicio de descarga
                    currentDownload.start();
                } else {

                    currentDownload.pause();
                }
            }
            // The state is read after start, resume or pause has returned, and the broadcast is
            // chosen from it.
            Logger.debug("DownloadTestActivity", DownloadService.class.getSimpleName(), "Descarga detenida de " + downloadId + " con estado " + currentDownload.getState());
            //Compruebo el estado de la descarga
            switch (currentDownload.getState()) {
                case Download.DOWNLOADING:
                    Logger.debug("DownloadTestActivity", DownloadService.class.getSimpleName(), "Descargando " + downloadId);
                    this.broadcastDownloadError();
                    break;
                case Download.PAUSED:
                    Logger.debug("DownloadTestActivity", DownloadService.class.getSimpleName(), "Pausada " + downloadId);
                    this.broadcastDownloadError();
                    break;
                case Download.COMPLETED:
                    Logger.debug("DownloadTestActivity", DownloadService.class.getSimpleName(), "Completada " + downloadId);
                    // For example, download 42 completing with version "v2" stores key "42" with
                    // value "v2". commit writes synchronously before the finished broadcast goes
                    // out.
                    SharedPreferences publicationVersionPreferences = this.getSharedPreferences("Publication_Version_Preferences", Constants.PUBLICATION_VERSION_MODE);
                    SharedPreferences.Editor editor = publicationVersionPreferences.edit();
                    //descarga completada
                    editor.putString(Long.toString(downloadId), version);
                    editor.commit();
                    this.broadcastDownloadFinished();
                    break;
                case Download.CANCELLED:
                    Logger.debug("DownloadTestActivity", DownloadService.class.getSimpleName(), "Cancelada " + downloadId);
                    this.broadcastDownloadError();
                    break;
                case Download.ERROR:
                case 5:
                    Logger.debug("DownloadTestActivity", DownloadService.class.getSimpleName(), "Error " + downloadId);
                    this.broadcastDownloadError();
                    break;
                default:
                    break;
            }
            // Cleared so that onDestroy and the receiver do not stop or pause a download this
            // intent has finished with.
            currentDownload = null;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        Logger.debug("DownloadTestActivity", DownloadService.class.getSimpleName(), "Servicio de descarga de publicaciones destruido");

        // Stops a download still in progress when the service is torn down. Read once, as the
        // worker may clear the field meanwhile.
        Download download = currentDownload;
        if (download != null) {
            download.stop();
        }

        // Elimino el BroadcastReceiver
        if (networkReceiver != null) {
            // Checked because the receiver is only created in onCreate.
            this.unregisterReceiver(networkReceiver);
        }

        // Elimino el listener del estado del móvil
        unregisterPhoneStateListener();

        super.onDestroy();
    }

    /**
     * Like the other broadcast helpers, this reads currentDownload, so it may only be called while
     * onHandleIntent has it set.
     */
    private void broadcastNewDownload() {
        Intent broadcast = new Intent("New_Download_Added");
        broadcast.putExtra("publicationId", currentDownload.getPublicationId());
        broadcast.putExtra("size", currentDownload.getSize());
        this.sendBroadcast(broadcast);
    }

    private void broadcastDownloadFinished() {
        Intent broadcast = new Intent("Download_Finished");
        broadcast.putExtra("publicationId", currentDownload.getPublicationId());
        broadcast.putExtra("size", currentDownload.getSize());
        this.sendBroadcast(broadcast);
    }

    /**
     * Unlike the other two broadcasts, this one carries only the publication id and no size.
     */
    private void broadcastDownloadError() {
        Intent broadcast = new Intent("Download_Error");
        broadcast.putExtra("publicationId", currentDownload.getPublicationId());
        this.sendBroadcast(broadcast);
    }

    private void registerPhoneStateListener() {
        // Escuchar cambios en la conexión de datos del móvil
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Only data-connection state changes are delivered to phoneListener, and it just logs
        // them.
        tm.listen(phoneListener, PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
    }

    private void unregisterPhoneStateListener() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // LISTEN_NONE ends callbacks to phoneListener, matching the registration made in onCreate.
        tm.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
    }

    /**
     * Returns the live map, not a copy; the worker thread may add to it while a client reads it.
     */
    public Map<Long, Download> getDownloads() {
        return downloads;
    }

    public Download getCurrentDownload() {
        return currentDownload;
    }

    /**
     * Lets a bound client in the same process call the service's public methods directly.
     */
    public class LocalBinder extends Binder {
        public DownloadService getService() {
            return DownloadService.this;
        }
    }

    // BroadcastReceiver para cuando cambia la conexión de red
    public class NetworkStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on the main thread while onHandleIntent runs on the worker, so connected and
            // currentDownload are shared between both threads without synchronisation; the
            // download is read once, as the worker may clear the field between a check and a use.
            connected = NetworkUtils.isConnected(context);

            // Only a loss of connection acts at once; regaining it just sets the flag, which the
            // next intent reads.
            if (!connected) {
                //quiere decir que se pierde conexion, por lo que paro la descarga
                Download download = currentDownload;
                if (download != null) {
                    download.pause();
                }
            }

            Logger.info("DownloadTestActivity",
                      NetworkStateReceiver.class.getSimpleName(), "action: " + intent.getAction() + " hay conexion -> "
                      + connected);
        }
    }

    // Listener para cuando cambia el estado de la conexión de datos del móvil
    private class PhoneListener extends PhoneStateListener {
        @Override
        public void onDataConnectionStateChanged(int state) {
            // A state matching no case keeps this label, with the raw number appended.
            String stateString = "Unknown: " + state;

            switch (state) {
                case TelephonyManager.DATA_DISCONNECTED:
                    stateString = "Disconnected";
                    break;
                case TelephonyManager.DATA_CONNECTING:
                    stateString = "Connecting";
                    break;
                case TelephonyManager.DATA_CONNECTED:
                    stateString = "Connected";
                    break;
                case TelephonyManager.DATA_SUSPENDED:
                    stateString = "Suspended";
                    break;
            }

            Logger.verbose("DownloadTestActivity", "onDataConnectionStateChanged " + stateString);

            super.onDataConnectionStateChanged(state);
        }
    }
}
