/*
 * Base activity for showing downloads that DownloadService runs. It binds the service in onStart
 * and unbinds it in onStop. Once connected, it copies the service's downloads into a list and a
 * map keyed by publication id. A background polling task keeps a progress bar in step with the
 * service's current download. Three broadcast receivers are live only between onResume and
 * onPause, and each one refreshes that copy before calling a subclass hook. Dialogs 600 to 603
 * confirm and start a download, show its progress, report that it finished and report an error.
 * Only one ProgressTask is kept: every start cancels the previous one first.
 */
package com.gi.downloadtest;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.gi.androidutilities.logging.Logger;
import com.gi.androidutilities.utils.storage.StorageUtils;
import com.gi.androidutilitiesretro.CustomFragmentActivity;
import com.gi.downloadtest.download.Download;
import com.gi.downloadtest.download.DownloadProgessBar;
import com.gi.downloadtest.errors.EmptyUrlException;
import com.gi.downloadtest.errors.InsufficientSpaceException;
import com.gi.downloadtest.errors.ServiceStartException;
import com.gi.downloadtest.service.DownloadService;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class DownloadManager extends CustomFragmentActivity {

	// LOGS
	private static final String LOG_TAG = "DownloadTestActivity";
	private static final String LOG_CLASS = "DownloadManager";

	/**
	 * Null until onServiceConnected sets it; several methods check it before use.
	 */
	private DownloadService service;
	private DownloadService.LocalBinder binder;
	private ArrayList<Download> downloads;
	/**
	 * Rebuilt on each refreshDownloads. When two downloads share a publication id, the one put
	 * last wins.
	 */
	protected HashMap<Long, Download> downloadsById;
	private boolean bound;
	private DownloadErrorReceiver downloadErrorReceiver;
	private DownloadFinishedReceiver downloadFinishedReceiver;
	/**
	 * Used as the Cancel button listener of dialog 600; a subclass sets it, and it may stay null.
	 */
	protected DialogInterface.OnClickListener cancelListener;

	// What dialog 600 downloads; a subclass sets them before showing it.
	protected String destinationFolder;
	protected String downloadUrl;
	protected String downloadName;
	protected String version;
	protected long publicationId;

    private ProgressTask progressTask;

	protected DownloadProgessBar progressBar;

	private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			binder = (DownloadService.LocalBinder) service;
			DownloadManager.this.service = binder.getService();

			bound = true;

            // Read once: the service's worker clears it when a download ends.
            Download currentDownload = DownloadManager.this.service.getCurrentDownload();
            if (currentDownload != null) {
                // Detaches any old bar from the current download. A subclass attaches its own
                // bar again through refreshProgressBar below or the 601 dialog.
                currentDownload.setProgressBar(null);
            }

			// Refreshes before refreshProgressBar so the subclass finds the current download in
			// downloadsById.
			refreshDownloads();
			refreshProgressBar();
            // Cancels the old task first, so only one loop drives the progress bar at a time.
            if (progressTask != null) {
                progressTask.cancel(true);
            }
            progressTask = new ProgressTask();
            // If the service has no current download, the task gets a null element and ends at
            // once.
            progressTask.execute(new Download[] { DownloadManager.this.service.getCurrentDownload() });

		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			if (bound) {
				unbindService(serviceConnection);
				bound = false;
			}
		}
	};

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(Resources.Layout.download_manager);

		downloads = new ArrayList<Download>();
		downloadsById = new HashMap<Long, Download>();
		context = this;
	}

	@Override
	protected void onStart() {
		super.onStart();
		Intent intent = new Intent(this, DownloadService.class);
		// Binds through the application context; onStop unbinds through the same context.
		// BIND_AUTO_CREATE creates the service if it is not running.
		this.getApplicationContext().bindService(intent, serviceConnection,
				Context.BIND_AUTO_CREATE);
	}
	
	@Override
	protected void onResume() {
		// Receivers are registered here and unregistered in onPause, so broadcasts are handled
		// only while the activity is in the foreground.
		IntentFilter newDownload = new IntentFilter("New_Download_Added");

		newDownloadReceiver = new NewDownloadAddedReceiver();
		this.registerReceiver(newDownloadReceiver, newDownload);

		IntentFilter endedDownload = new IntentFilter("Download_Finished");

		downloadFinishedReceiver = new DownloadFinishedReceiver();
		this.registerReceiver(downloadFinishedReceiver, endedDownload);

		IntentFilter errorDownload = new IntentFilter("Download_Error");

		downloadErrorReceiver = new DownloadErrorReceiver();
		this.registerReceiver(downloadErrorReceiver, errorDownload);
		
		// Binding is asynchronous. When the connection is not yet made, service is null and
		// onServiceConnected does this refresh instead.
		if(bound && service != null) {
			refreshDownloads();
		}
		
		// Restarts polling that onPause cancelled, but only if a download is still in progress.
		if(service != null && service.getCurrentDownload() != null) {
		    if (progressTask != null) {
		        progressTask.cancel(true);
		    }
		    progressTask = new ProgressTask();
	            progressTask.execute(new Download[] { service.getCurrentDownload() });
		}
		
		super.onResume();
	}

	private NewDownloadAddedReceiver newDownloadReceiver;

	public class NewDownloadAddedReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The new download is only in the service until refreshDownloads copies it.
			refreshDownloads();
			refreshProgressBar();
            if (progressTask != null) {
                progressTask.cancel(true);
            }
            progressTask = new ProgressTask();
            progressTask.execute(new Download[] { service.getCurrentDownload() });
		}
	}

    

    /**
     * A raw AsyncTask: its parameters arrive as Object[] and are cast to Download[] in
     * doInBackground.
     */
    private class ProgressTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object... params) {
            return pollProgress((Download[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onTaskFinished((String) result);
        }

        // Tarea asincrona encargada de cargar el progreso de la fuente de datos
        protected String pollProgress(Download... downloads) {
            // Only the first element is read, and only if it exists.
            if (downloads != null && downloads[0] != null) {
                // The loop keeps going while the state is 0 and progress is at most 100, polling
                // every 100 ms; cancel(true) ends it through the isCancelled check.
                while (downloads[0].getProgress() <= 100 && downloads[0].getState() == Download.DOWNLOADING
                        && !isCancelled()) {
                    // The bar is fetched on every pass, so a bar attached or detached during the
                    // loop is picked up. A null bar just skips the update.
                    if (downloads[0].getProgressBar() != null) {
                        downloads[0].getProgressBar().setProgress(downloads[0].getProgress().intValue());
                    }
                    try {
                        // At most about ten updates a second; a download moving from 40 to 100 is
                        // shown within roughly 100 ms of each change.
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        // cancel(true) interrupts the worker thread, and that interrupt lands
                        // here, so the loop also ends during a sleep.
                        break;
                    }
                }
            }
            
            // The result carries no data; onTaskFinished only logs.
            return "";
        }

        protected void onTaskFinished(String result) {
            Logger.verbose(LOG_TAG, LOG_CLASS,
                    "Terminada barra de progeso");

        }
    }

	@Override
	protected void onPause() {
		// These three calls must match the registrations in onResume, because unregistering a
		// receiver that is not registered throws.
		this.unregisterReceiver(newDownloadReceiver);
		this.unregisterReceiver(downloadFinishedReceiver);
		this.unregisterReceiver(downloadErrorReceiver);
		// Stops polling while the activity is not visible; onResume may start it again.
		if (progressTask != null) {
		    progressTask.cancel(true);
		}
		super.onPause();
	}

	
	@Override
	protected void onStop() {
		dismissDialog();
		try {
			dismissDialog(601);
		} catch (IllegalArgumentException e) {
			// puede darse el caso de que el dialogo no se haya creado nunca
		}
		// Unbinds through the application context, the same context used in onStart.
		this.getApplicationContext().unbindService(serviceConnection);
		
		
		super.onStop();
	}
	
	public class DownloadFinishedReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// getLong gives 0 when the extra is missing, so the hook would then get publication id
			// 0.
			Long publicationId = intent.getExtras().getLong("publicationId");
			Logger.info(LOG_TAG, LOG_CLASS, "Descarga completada de "
					+ publicationId);
			// Refreshes before the hook, so the subclass's getDownloadsById lookups see the
			// service's updated downloads.
			refreshDownloads();
			onDownloadFinished(publicationId);
		}
	};

	protected abstract void onDownloadFinished(Long publicationId);

    public class DownloadErrorReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Long publicationId = intent.getExtras().getLong(
					"publicationId");
			Logger.info(LOG_TAG, LOG_CLASS, "Descarga erronea de "
					+ publicationId);
			refreshDownloads();
			onDownloadError(publicationId);
		}
	};

	protected abstract void onDownloadError(Long publicationId);


    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Marks the result as OK on Back; calling super still lets Back finish the activity.
			setResult(RESULT_OK);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean handleAction(int id) {
		return false;
	
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
	    switch (id) {
        // Starts a download from the destinationFolder, downloadUrl, downloadName, version and
        // publicationId fields, read when OK is pressed.
        case 600: {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(getConfirmTitle());
            builder.setMessage(getConfirmMessage());
            builder.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // Each of the three failures reports the same publicationId
                                // through onDownloadError; in those cases no service start
                                // succeeds.
                                startDownload(context, publicationId, version,
                                        downloadUrl, downloadName, destinationFolder);
                            } catch (ServiceStartException e) {
                                onDownloadError(publicationId);
                            } catch (EmptyUrlException e) {
                                onDownloadError(publicationId);
                            } catch (InsufficientSpaceException e) {
                                onDownloadError(publicationId);
                            }
                        }
                    });
            builder.setNegativeButton("Cancel", cancelListener);
            return builder.create();
        }
        case 601: {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(getProgressTitle());
            builder.setMessage(getProgressMessage());
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The inflated view holds the bar. Keeping it in progressBar lets onPrepareDialog
            // attach it to the current download.
            View v = inflater.inflate(Resources.Layout.download_progress_dialog, null, false);
            try {
                builder.setView(v);
            } catch (Exception e) {
            }
            progressBar = (DownloadProgessBar) v.findViewById(Resources.id.dialog_progress_bar);
            
            // Stays hidden until onPrepareDialog finds a current download.
            progressBar.setVisibility(View.GONE);

            return builder.create();
        }
        case 602: {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Descarga finalizada");
            builder.setMessage("");
            return builder.create();
        }

        case 603: {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(getErrorTitle());
            builder.setMessage(getErrorMessage());
            builder.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

            return builder.create();
        }

        default:
            break;
        }
        return null;
        
    }
	
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
	     super.onPrepareDialog(id, dialog);
	        switch (id) {

	        case 601:
	            // hasActiveDownload guards against a null service before the current download is
	            // read.
	            Download currentDownload = hasActiveDownload() ? service.getCurrentDownload() : null;
	            if (currentDownload != null) {
	                // Links both ways: the download pushes progress to this bar, and the bar knows
	                // its download.
	                currentDownload.setProgressBar(progressBar);
	                progressBar.setDownload(currentDownload);
	                progressBar.setVisibility(View.VISIBLE);

	                if (progressTask != null) {
	                    progressTask.cancel(true);
	                }
	                progressTask = new ProgressTask();
	                // Restarts polling so the dialog bar starts moving right away.
	                progressTask.execute(new Download[] { service.getCurrentDownload() });
	            } else {
	                progressBar.setVisibility(View.GONE);
	            }
	            break;

	        default:
	            break;
	        }
	}
	
	/**
	 * Rebuilds the list and the map from the service's download map. When the activity is not
	 * bound or the map is null, both end up empty.
	 */
	protected void refreshDownloads() {
        downloads.clear();
        if (bound && service.getDownloads() != null) {
            downloads.addAll(service.getDownloads().values());
        } else {
            // The list is already cleared, so this replacement still leaves it empty.
            downloads = new ArrayList<Download>();
        }

        // Limpiamos la estructura de datos que nos agrupa las descargas por
        // ID.
        downloadsById.clear();

        for (Download d : downloads) {
            downloadsById.put(d.getPublicationId(), d);
        }
    }
	
    protected boolean hasActiveDownload(){
        return (service != null && service.getCurrentDownload() != null);
    }
    
	public static void startDownload(Context context, long downloadId,
			String version, String url, String downloadName,
			String destinationFolder) throws ServiceStartException,
			EmptyUrlException, InsufficientSpaceException {
		// The returned value is compared with 100 as it comes back from StorageUtils, with no unit
		// conversion here.
		long availableSpace = StorageUtils.getAvailableSpace(StorageUtils.getStoragePath(), 1);
		int MIN_AVAILABLE_SPACE = 100;
		// Space is checked before the URL, so low space with an empty URL throws
		// InsufficientSpaceException. A value of exactly 100 fails the check; 101 passes.
		if (availableSpace <= MIN_AVAILABLE_SPACE) {
			throw new InsufficientSpaceException();
		} else if (url == null || url.equals("")) {
			throw new EmptyUrlException();
		} else {

			// Extras are read by DownloadService under these keys, and the id goes under
			// "download_id".
			Intent intent = new Intent(context, DownloadService.class);
			intent.putExtra("download_id", downloadId);
			intent.putExtra("downloadUrl", url);
			intent.putExtra("downloadName", downloadName);
			intent.putExtra("version", version);
			intent.putExtra("destination_folder", destinationFolder);
			// startService returns null when the service cannot be found; that case is reported as
			// ServiceStartException.
			if (context.startService(intent) == null) {
				throw new ServiceStartException();
			}
		}
	}


	

	/**
	 * Returns the live map rather than a copy, and each refreshDownloads clears and refills it.
	 */
	public HashMap<Long, Download> getDownloadsById() {
		return downloadsById;
	}

    protected abstract int getErrorMessage();

    protected abstract int getErrorTitle();

    protected abstract int getProgressMessage();

    protected abstract int getProgressTitle();

    protected abstract int getConfirmMessage();

    protected abstract int getConfirmTitle();

    /**
     * Called after each refresh on service connect and on a new-download broadcast; the subclass
     * attaches its own bar here.
     */
    protected abstract void refreshProgressBar();

}
