/*
 * Fetches remote configuration on a background AsyncTask each time the activity resumes, then
 * chooses between an update prompt, a rating prompt or handing off to the app. onCreate records
 * the start time, the task fetches from getRemoteConfigUrl through the ConfigLoader, reads the
 * subclass's result and waits until getMinimumDelayMs has passed since that start. Back on the UI
 * thread, applyConfig pulls the four config objects from their parsers and connects tracking when
 * enabled. It then checks for an update first, then rating, then config validity. Dialogs are
 * requested by id through showDialogWhenResumed and built in handleDialogRequest.
 */
package com.gi.remoteconfig.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.gi.remoteconfig.R;
import com.gi.remoteconfig.tracking.TrackingConfig;
import com.gi.remoteconfig.model.BannerInfo;
import com.gi.remoteconfig.model.RateAppInfo;
import com.gi.remoteconfig.model.TrackingInfo;
import com.gi.remoteconfig.model.UpdateInfo;
import com.gi.remoteconfig.parser.ConfigLoader;
import com.gi.remoteconfig.parser.FlurryConfigParser;
import com.gi.remoteconfig.parser.RateAppConfigParser;
import com.gi.remoteconfig.parser.SplashConfigParser;
import com.gi.remoteconfig.parser.TapjoyConfigParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public abstract class LoadRemoteInfoFragmentActivity extends CustomFragmentActivity {

	/**
	 * Latest load task, replaced on every resume; reportProgress forwards through it and does
	 * nothing while it is null.
	 */
	protected ConfigLoadTask task = null;
	/**
	 * These four are set only in applyConfig and stay null until the first load finishes, so
	 * handleDialogRequest, which reads updateInfo and rateAppInfo, must only be reached after
	 * that.
	 */
	private UpdateInfo updateInfo;
	private RateAppInfo rateAppInfo;
	private TrackingInfo trackingInfo;
	private BannerInfo bannerInfo;

	/**
	 * Creation time in ms and the baseline for waitForMinimumDelay; it is set only in onCreate, so
	 * a reload on a later resume measures from creation and usually does not wait at all.
	 */
	private long startTime;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The inherited dialog methods resolve strings and build fragments with this context
		// field, so it must be set before any dialog is requested.
		context = this;
		this.startTime = Calendar.getInstance().getTimeInMillis();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// super.onResume marks the activity resumed and replays any pending dialog first; then a
		// new load task starts, so every resume fetches again.
		startRemoteInfoLoad();
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean handleDialogRequest(int dialogId) {

		boolean result = false;

		switch (dialogId) {

		// diálogo de actualización
		case 1337:
			// A forced update offers only the OK button, which opens the update url and ends the
			// process; otherwise a cancel button dismisses the dialog and lets the app continue.
			if (updateInfo.getForced()) {
				showDialog2(dialogId, null, null, updateInfo.getMessage(), android.R.string.ok,
						new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int which) {
						Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(updateInfo.getUrl()));
						startActivity(browser);
						dismissDialog();	
						System.exit(1);
					}
				}, null, null);
			} else {
				showDialog2(dialogId, null, null, updateInfo.getMessage(), android.R.string.ok,
						new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int which) {
						Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(updateInfo.getUrl()));
						startActivity(browser);
						dismissDialog();	
						System.exit(1);
					}
				}, android.R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int which) {
						dismissDialog();
						proceedToApp();
					}
				});
			}
			result = true;
			break;
			
		// diálogo de valoración de la app
		case 619:
			// Button texts come from the overridable getters below. Positive stores -1 as the
			// launch count, which shouldShowRateDialog treats as never asking again, opens the url
			// and ends the process. Neutral also stores -1 but continues into the app. Negative
			// keeps the count and continues, so the dialog can come back.
			showDialogWithResIds(dialogId, null, getTitleResId(), getMessageResId(), getPositiveButtonResId(),
					new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int which) {
							rateAppInfo.setLaunchCount(context, -1);
							Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(rateAppInfo.getUrl()));
							LoadRemoteInfoFragmentActivity.this.context.startActivity(browser);
							System.exit(1);
						}
					},getNeutralButtonResId(), new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int which) {
							rateAppInfo.setLaunchCount(context, -1);
							proceedToApp();
						}
					}, getNegativeButtonResId(), new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int which) {
							proceedToApp();
						}
					});

			result = true;
			break;
		}

		// True only for the two ids handled above; any other id shows nothing.
		return result;
	}

	/**
	 * Espera hasta que haya transcurrido el retardo mínimo desde que se creó la Activity.
	 */
	protected void waitForMinimumDelay() {
		// Polls on the calling thread, the task's worker thread, in 100 ms sleeps; an interrupt is
		// printed and the wait goes on. Example: start 1000 ms and delay 2000 ms, entered at 1500
		// ms, so it loops until a reading reaches 3000 ms, about 1.5 s later.
		long timestamp = Calendar.getInstance().getTimeInMillis();
		while (startTime + this.getMinimumDelayMs() > timestamp) {
			timestamp = Calendar.getInstance().getTimeInMillis();
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * These five getters give the default rating dialog strings; subclasses override them to
	 * change the texts.
	 */
	protected int getNegativeButtonResId() {
		return R.string.negative_button;
	}
	
	protected int getNeutralButtonResId() {
		return R.string.neutral_button;
	}
	
	protected int getPositiveButtonResId() {
		return R.string.positive_button;
	}
	
	protected int getMessageResId() {
		return R.string.message;
	}
	
	protected int getTitleResId() {
		return R.string.title;
	}

	/**
	 * When false, applyConfig neither shows the rating dialog nor proceeds, though an update
	 * dialog can still appear.
	 */
	protected abstract boolean isConfigValid(Integer configResult);

	protected abstract String getRemoteConfigUrl();

	public abstract long getMinimumDelayMs();

	/**
	 * Called on the worker thread after the fetch, whether or not the fetch succeeded.
	 */
	protected abstract Integer getConfigResult();

	/**
	 * Gates the update check in isUpdateAvailable.
	 */
	protected abstract boolean isConfigEnabled();

	protected abstract boolean isRateAppEnabled();

	protected abstract void proceedToApp();

	protected ConfigLoader getConfigManager() {
		return ConfigLoader.getInstance();
	}

	protected void onProgress(Object[] progress) {};

	protected void startRemoteInfoLoad() {
		// A fresh task is needed on each call because an AsyncTask instance can execute only once.
		task = new ConfigLoadTask();
		task.execute(new Void[0]);
	}

	/**
	 * Clase que se encarga de lanzar una tarea que pedirá al servidor la
	 * configuración
	 * 
	 */
	public class ConfigLoadTask extends AsyncTask<Void, Object, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {
			return loadConfig(params);
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Runs on the UI thread, where showing dialogs and proceeding are allowed.
			applyConfig(result);
		}

		protected Integer loadConfig(Void... params) {
			try {
				// The fetch is skipped for a null or empty url, and its exceptions are printed and
				// swallowed, so the result is still read and the minimum delay still applies.
				if (LoadRemoteInfoFragmentActivity.this.getRemoteConfigUrl() != null && !LoadRemoteInfoFragmentActivity.this.getRemoteConfigUrl().equalsIgnoreCase("")) {
					getConfigManager().fetch(LoadRemoteInfoFragmentActivity.this.getRemoteConfigUrl());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			Integer result = getConfigResult();
			waitForMinimumDelay();
			return result;
		}
		
		@Override
		protected void onProgressUpdate(Object... progress) {
			super.onProgressUpdate(progress);
			onProgress(progress);
		}

		protected void applyConfig(Integer result) {
			super.onPostExecute(result);
			
			// The parsers are singletons whose results are read here; each may be null, and every
			// use below checks for that.
			updateInfo = SplashConfigParser.getInstance().getConfig();
			rateAppInfo = RateAppConfigParser.getInstance().getConfig();
			trackingInfo = TapjoyConfigParser.getInstance().getConfig();
			bannerInfo = FlurryConfigParser.getInstance().getConfig();
				
	
			if (trackingInfo != null && trackingInfo.getEnabled()) {
				initTrackingReferrer();
			}
	
			// An update takes priority even over an invalid config; rating needs a valid config.
			// Because of short-circuiting, shouldShowRateDialog, which also bumps the launch
			// counter, runs only when no update is shown. With no update and an invalid config,
			// nothing happens.
			if (updateInfo != null && isUpdateAvailable(updateInfo)) {
				showDialogWhenResumed(1337);
			} else if (rateAppInfo != null && shouldShowRateDialog(rateAppInfo) && isConfigValid(result)) {
				showDialogWhenResumed(619);
			} else if (isConfigValid(result)) {
				proceedToApp();
			}
		}
		
		/**
		 * Exposes publishProgress, which is protected, so the activity's reportProgress can
		 * publish through the task.
		 */
		public void reportProgress(Object... progress) {
			publishProgress(progress);
		}
	}
	
	/**
	 * Compares three-part versions number by number from the left. Example: config "1.3" becomes
	 * 1,3,0 and app "1.2.9" gives 1 equal, then 2 below 3, so true. Equal versions, a part count
	 * other than three, a non-numeric part or a lookup failure all give false.
	 */
	private boolean isUpdateAvailable(UpdateInfo updateInfo) {
		try {
			if (isConfigEnabled() && updateInfo != null && updateInfo.getEnabled()) {
	
				String versionFromCfg = updateInfo.getVersion();
				String versionFromApp = getAppVersionName(this);
	
				if ((versionFromCfg != null) && (versionFromApp != null)) {
	
					List<String> versionCfgParsedCheck;
					List<String> versionAppParsedCheck;
	
					versionCfgParsedCheck = parseVersion(versionFromCfg);
					versionAppParsedCheck = parseVersion(versionFromApp);
	
					if ((versionAppParsedCheck.size() == 3) && (versionCfgParsedCheck.size() == 3)) {
						for (int i = 0; i < versionCfgParsedCheck.size(); i++) {
	
							Integer cfgValue = Integer.parseInt(versionCfgParsedCheck.get(i));
							Integer appValue = Integer.parseInt(versionAppParsedCheck.get(i));
	
							if (appValue < cfgValue) {
								return true;
							} else if (appValue > cfgValue) {
								return false;
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	private List<String> parseVersion(String version) {
		
		List<String> versionParsedCheck = new ArrayList<String>();

		// Splits on a literal dot; the padding adds a single "0", so "2" becomes two parts and
		// then fails the three-part check.
		String[] versionCheckArray = version.split("\\.");
		if (versionCheckArray != null) {
			versionParsedCheck = new ArrayList<String>(Arrays.asList(versionCheckArray));
			if (versionParsedCheck.size() < 3) {
				versionParsedCheck.add("0");
			}
		}
		return versionParsedCheck;
	}

	private boolean shouldShowRateDialog(RateAppInfo rateAppInfo) {
		
		boolean result = false;
		
		if (isRateAppEnabled() && rateAppInfo != null && rateAppInfo.getEnabled() && (rateAppInfo.getUrl() != null && !rateAppInfo.getUrl().equals(""))) {
			// A null threshold falls back to 5.
			Integer target = rateAppInfo.getThreshold() != null ? rateAppInfo.getThreshold() : 5;
					
			int counter = rateAppInfo.getLaunchCount(context);
			
			// A stored -1 means a positive or neutral button was pressed; the dialog is then never
			// shown and the counter is left unchanged.
			if (counter != -1) {
				
				if (rateAppInfo.getRepeating() != null && rateAppInfo.getRepeating()) {
					// Repeating mode fires on every positive multiple of the target, e.g. counts
					// 5, 10 and 15 with target 5. Otherwise it fires on every check from count 5
					// on until a button stores -1.
					result = counter > 0 && counter % target == 0;
				} else {
					result = counter >= target;
				}

				// The count goes up after the check, so the first check sees 0 and, with target 5,
				// the sixth check is the first to see 5.
				rateAppInfo.setLaunchCount(context, counter + 1);
			}
		}
		return result;
	}

	private void initTrackingReferrer() {
		// Debug mode is switched on before connecting with the app id and key taken from
		// trackingInfo. The stored referrer values are logged only when a debug referrer exists.
		TrackingConfig.setDebugEnabled(true);
		com.gi.remoteconfig.tracking.TrackingConnector.connect(this.getApplicationContext(), trackingInfo.getAppId(), trackingInfo.getSecretKey());
		SharedPreferences prefs = this.getSharedPreferences("tjcPrefrences", Context.MODE_PRIVATE);

		String referrer = prefs.getString("referrer_debug", null);
		if (referrer != null) {
			Log.d("TAPJOY : ", "Referrer: [" + referrer + "]\n\nPackage: [" + prefs.getString("InstallReferral", "-") + "]");
		}
	}

	/**
	 * Reports progress through the running load task.
	 * @param progress
	 */
	public void reportProgress (Object... progress) {
		if (task != null) {
			task.reportProgress(progress);
		}
	}

	/**
	 * Returns the version name of your application. 
	 * @param context Context of your application
	 * @return String with the version.
	 * @throws PackageManager.NameNotFoundException 
	 */
	public static String getAppVersionName(Context context) throws PackageManager.NameNotFoundException {
		// Reads versionName of this app's own package; a failed lookup throws, and
		// isUpdateAvailable catches that as no update.
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0 ).versionName;
	}

	/**
	 * Null until the first load has been applied.
	 */
	public RateAppInfo getRateAppInfo() {
		return rateAppInfo;
	}

}
