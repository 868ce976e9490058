/*
 * Abstract splash screen that sets up the playing data and services off the UI thread, then either
 * asks for an app update or opens the main activity. Subclasses supply app-specific flags, ids and
 * strings through the abstract methods, while the concrete getters read the AppSettings and
 * RemoteConfig singletons. onCreate shows the layout with the subclass background and starts
 * InitTask. Its background step loads PlayingData, loads AppSettings with the push key, sets up
 * friend collection and registers push. Its UI-thread step compares versions using the dialog
 * settings that AppSettings holds, and each launch path passes the settings to the main activity
 * as intent extras and finishes the splash.
 */
package com.gi.playinglibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;

import com.gi.androidutilities.utils.app.AppInfo;
import com.gi.androidutilities.logging.Logger;
import com.gi.device.error.DeviceIdUnavailableException;
import com.gi.playinglibrary.core.data.UpdateDialogSettings;
import com.gi.playinglibrary.core.friendcollection.FriendCollectionManager;
import com.gi.playinglibrary.core.playingdata.PlayingData;
import com.gi.playinglibrary.core.remoteconfig.data.FCApp;
import com.gi.playinglibrary.core.remoteconfig.loader.RemoteConfig;
import com.gi.playinglibrary.core.settings.AppSettings;
import com.gi.playinglibrary.core.touch.TouchZoneFactory;
import com.gi.pushlibrary.PushManager;
import com.gi.pushlibrary.registration.PushSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class SplashBaseActivity extends Activity {

	/**
	 * Points at this activity from onCreate on; InitTask uses it for data loading, the network
	 * check, friend collection and the launch intent.
	 */
	protected Context appContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.verbose("Splash", "Inicializando splash del talking");
		setContentView(AppResources.Layouts.activity_splash);
		appContext = this;
		findViewById(AppResources.Ids.splash_background).setBackgroundResource(getBackgroundResource());
		// Initialization starts once per create, not again on every resume.
		new InitTask().execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// After the default back handling the whole process is ended, not just this screen.
		System.exit(0);
	}

	public abstract boolean isAlternateMarket();
	
	/**
	 * Passed to PlayingData.init in the background step; subclasses may override this to hand in
	 * another factory.
	 */
	public TouchZoneFactory createAdsHelper() {
		return new TouchZoneFactory();
	}
	
	public boolean isTapjoyEnabled(){
		return AppSettings.getInstance().isTapjoyEnabled();
	}
	
	public String getTapjoyId(){
		return AppSettings.getInstance().getTapjoyAppKey();
	}
	
	public String getTapjoyKey(){
		return AppSettings.getInstance().getTapjoyAppId();
	}
	
	public boolean isStartappEnabled(){
		return AppSettings.getInstance().isStartappEnabled();
	}

	public boolean isAarkiEnabled(){
		return AppSettings.getInstance().isAarkiEnabled();
	}
	
	public String getAarkiAppId(){
		return AppSettings.getInstance().getAarkiAppId();
	}
	
	public String getFlurryAppId(){
		return AppSettings.getInstance().getFlurryAppId();
	}
	
	public boolean isFlurryEnabled(){
		return AppSettings.getInstance().isFlurryEnabled();
	}
	
	public String getAarkiSecKey(){
		return AppSettings.getInstance().getAarkiAppKey();
	}
	
	public String getMarketUrlFree() {
		return AppSettings.getInstance().getFreeUrl();
	}

	public String getMarketUrlPremium() {
		return AppSettings.getInstance().getPremiumUrl();
	}	

	public String getAltMarketUrlFree() {
		return AppSettings.getInstance().getFreeAmazon();
	}

	public String getAltMarketUrlPremium() {
		return AppSettings.getInstance().getPremiumAmazon();
	}
	
	/**
	 * Read from RemoteConfig rather than AppSettings and passed on as the Time_between_ads extra.
	 */
	public int getTimeBetweenAds(){
		return RemoteConfig.getInstance().getTimeBetweenAds();
	}
	//Abstract methods
	public abstract boolean isMinigamesEnabled();
	
	public abstract int getStoreType();
	protected abstract int getBackgroundResource();
	protected abstract Integer getDefaultDataId();
	protected abstract boolean isUpdateCheckEnabled();
	protected abstract String getPushKey();
	
	public abstract String getPushSenderId();
	
	public abstract String getPushAppKey();
	
	protected abstract Class<?> getMainActivityClass();
	protected abstract boolean isPushEnabled();
	protected abstract boolean isAdsEnabled();
	protected abstract boolean isMarketReferenceEnabled();
	protected abstract boolean isInAppEnabled();
	
	protected abstract String getMarketUrl();
	protected abstract String getPushSecret();
	protected abstract PushSettings getPushConfig();
	protected abstract long getMinAutoRecordAmplitude();
	
	protected abstract String getInAppId();
	protected abstract String getInAppName();
	protected abstract String getInAppMessage();
	protected abstract String getInAppPrice();
	
	protected abstract boolean isTalkingToysTabShown();
	protected abstract boolean isTapTapKidsTabShown();
	
	//Talking
	public abstract boolean hasExtensionFiles();
	public abstract boolean hasCompressedFiles();
	public abstract boolean usesObbFiles();
	protected abstract String getFriendCollectionDataId();
	protected abstract String getWebTabUrl();
	protected abstract boolean isWakeLockEnabled();
	protected abstract boolean isFriendCollectionEnabled();


	/**
	 * Runs the start-up work: doInBackground on a worker thread, then onPostExecute on the UI
	 * thread, where the dialog and activity starts happen.
	 */
	private class InitTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// init has to come before loadAll; the default data id and the factory come from the
			// subclass.
			PlayingData.init(
							appContext, 
							getDefaultDataId(), 
							createAdsHelper(), 
							0);
			
			PlayingData.loadAll();
			
			File mainPath = Environment.getExternalStorageDirectory();
			PackageInfo info = null;
			try {
				info = getPackageManager().getPackageInfo(getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			int obbVersion = info.versionCode;
			if(hasExtensionFiles())
				checkObbPath(appContext, mainPath, obbVersion);
			
			try{
				// AppSettings is loaded only for a non-null, non-empty push key. A failure is
				// printed and start-up goes on with whatever AppSettings already holds, which is
				// also what the update check reads later.
				if(getPushKey() != null && !getPushKey().equalsIgnoreCase("")){
					AppSettings.getInstance().load(getPushKey());
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
			
			
			// Needs both the flag and a network connection. The store type picks the feed: 1, 2
			// and 3 choose their own files, while 0 and any other value use the default feed.
			if(isFriendCollectionEnabled() && PlayingBaseActivity.isNetworkAvailable(appContext)){
				FriendCollectionManager.getInstance().setEnabled(isFriendCollectionEnabled());
				String URL = "";
				switch(getStoreType()){
					case 0:
						URL = "http://assets.example/Playing/FriendCollection/friend_collection_v4.json";
						break;
					case 1:
						URL = "http://assets.example/Playing/FriendCollection/friend_collection_v4_amazon.json";
						break;
					case 2:
						URL = "http://assets.example/Playing/FriendCollection/friend_collection_v4_others.json";
						break;
					case 3:
						URL = "http://assets.example/Playing/FriendCollection/friend_collection_v4_tibbie.json";
						break;
					default:
						URL = "http://assets.example/Playing/FriendCollection/friend_collection_v4.json";
						break;
						
				}
				// Installed apps are listed only after the manager is initialized with the Apps
				// tab.
				FriendCollectionManager.getInstance().init(appContext, URL, FriendCollectionManager.FriendCollectionTab.Apps);
				FCApp.buildFriencollectionInstalledAppsList(appContext);
			}
			
			// Push registration is the last background step, so the call has returned before
			// onPostExecute runs.
			if(isPushEnabled()){
				Logger.verbose("Splash", "Registrando el servicio de push en el splash");
				registerPush(getPushConfig(), getPushSecret());
			}
			return null;
		}

		public void checkObbPath(Context context, File mainPath, int obbVersion) {
			if (usesObbFiles()) {
				String obbFileLST = mainPath.toString() + "/Android/obb/" + context.getPackageName();
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			onLoadFinished(result);
		}

		/**
		 * Chooses between the update dialog and a direct launch; with no dialog settings the main
		 * activity opens at once.
		 */
		protected void onLoadFinished(Void result) {
			super.onPostExecute(result);
			UpdateDialogSettings dialogSettings = AppSettings.getInstance().getDialogSettings();

			if (dialogSettings!=null && isUpdateRequired(dialogSettings)) {
				showUpdateDialog();
			} else {
				launchMainActivity();
			}

		}

		/**
		 * Hands every setting to the main activity as extras, and the receiving activity must read
		 * them under the same key names. Finishing the splash after starting the next activity
		 * keeps it out of the back stack.
		 */
		private void launchMainActivity() {
			Class<?> classNextActivity;
			classNextActivity = getMainActivityClass();

			Intent intent = new Intent(SplashBaseActivity.this.appContext, classNextActivity);
			intent.putExtra("Ads_enabled", isAdsEnabled());
			intent.putExtra("Market_reference_enabled", isMarketReferenceEnabled());
			intent.putExtra("In_App_Enabled", isInAppEnabled());
			intent.putExtra("In_App_Id", getInAppId());
			intent.putExtra("In_App_Name", getInAppName());
			intent.putExtra("In_App_Message", getInAppMessage());
			intent.putExtra("In_App_Price", getInAppPrice());
			intent.putExtra("Show_TalkingToys_Tab", isTalkingToysTabShown());
			intent.putExtra("Show_TapTapKids_Tab", isTapTapKidsTabShown());
			intent.putExtra("FriendCollection_Default_DataId", getFriendCollectionDataId());
			intent.putExtra("WebTab_Url", getWebTabUrl());
			intent.putExtra("Tapjoy_Enabled", isTapjoyEnabled());
			intent.putExtra("Tapjoy_Id", getTapjoyId());
			intent.putExtra("Tapjoy_Key", getTapjoyKey());
			
			intent.putExtra("Startapp_Enabled", isStartappEnabled());
			intent.putExtra("Startapp_Id", getTapjoyId());
			intent.putExtra("Tapjoy_Key", getTapjoyKey());
			
			intent.putExtra("Aarki_Enabled", isAarkiEnabled());
			intent.putExtra("Aarki_app_Id", getAarkiAppId());
			intent.putExtra("Aarki_sec_Key", getAarkiSecKey());
			
			intent.putExtra("Flurry_Enable", isFlurryEnabled());
			intent.putExtra("Flurr_AppId", getFlurryAppId());
			

			intent.putExtra("Time_between_ads", getTimeBetweenAds());

			//Based on the store
			if (!isAlternateMarket()) {
				intent.putExtra("MarketUrlFree", getMarketUrlFree());
				intent.putExtra("MarketUrlPremium", getMarketUrlPremium());
			} else {
				intent.putExtra("MarketUrlFree", getAltMarketUrlFree());
				intent.putExtra("MarketUrlPremium", getAltMarketUrlPremium());
			}

			intent.putExtra("HasExtensionFiles", hasExtensionFiles());
			intent.putExtra("HasCompressedFiles", hasCompressedFiles());

			intent.putExtra("Market_Url", getMarketUrl());
			intent.putExtra("Min_Auto_Record_Amplitude", getMinAutoRecordAmplitude());
			intent.putExtra("Wale_Lock_Enabled", isWakeLockEnabled());
			intent.putExtra("Minigames_Enabled", isMinigamesEnabled());

			SplashBaseActivity.this.startActivity(intent);
			SplashBaseActivity.this.finish();
		}

		/**
		 * Compares the remote tag with the installed version name part by part, from the left.
		 * Example: remote 1.3.0 against installed 1.2.9 stops at the second part, where 2 < 3, and
		 * returns true. Installed 2.0, padded to 2.0.0, against remote 1.9.9 stops at the first
		 * part, where 2 > 1, and returns false. Unequal part counts, fewer than three parts, a
		 * disabled check or a non-numeric part all give false, the last through the caught
		 * exception.
		 */
		private boolean isUpdateRequired(UpdateDialogSettings dialogSettings) {

			boolean isUpdateRequired = false;
			try {
				if (isUpdateCheckEnabled() && dialogSettings != null && dialogSettings.isEnabled()){

					String versionFirebase = dialogSettings.getTag();
					String versionInstalled = AppInfo.getVersionName(SplashBaseActivity.this);

					if (versionFirebase != null && versionInstalled != null) {

						List<String> sF = splitVersion(versionFirebase);
						List<String> sI = splitVersion(versionInstalled);

						if (sI.size() >= 3 && sF.size() >= 3 && sF.size() == sI.size()) {
							for (int i = 0; i < sF.size(); i++) {

								Integer iversionFirebase = Integer.parseInt(sF.get(i));
								Integer iversionInstalled = Integer.parseInt(sI.get(i));

								if (iversionInstalled < iversionFirebase) {
									isUpdateRequired = true;
									break;
								} else if (iversionInstalled > iversionFirebase) {
									break;
								}
							}
						}

					}

				}
			} catch(Exception e) {
				e.printStackTrace();
			}

			return isUpdateRequired;
		}

		/**
		 * Shows a non-cancelable dialog built from the remote settings: the subtitle is the
		 * message, the description and icon label the buttons when present, and the title is
		 * opened as a URI.
		 */
		private void showUpdateDialog() {
			final Activity activity = SplashBaseActivity.this;
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);

			final UpdateDialogSettings dialogSettings = AppSettings.getInstance().getDialogSettings();

			builder.setMessage(dialogSettings.getSubtitle());
			builder.setCancelable(false);

			String textUpdate = activity.getResources().getString(android.R.string.ok);
			String textCancel = activity.getResources().getString(android.R.string.cancel);

			builder.setPositiveButton(dialogSettings.getDescription() != null ? dialogSettings.getDescription() : textUpdate, new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, final int id) {
					// Updating opens the link and then ends the process with status 1, so the app
					// does not go on to the main activity.
					final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(dialogSettings.getTitle()));
					activity.startActivity(intent);
					dialog.cancel();
					System.exit(1);
				}
			});

			// A locked dialog gets no second button, and since it cannot be cancelled, updating is
			// the only way out.
			if (!dialogSettings.isLocked()) {
				builder.setNegativeButton(dialogSettings.getIcon() != null ? dialogSettings.getIcon() : textCancel, new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int id) {
						dialog.cancel();
						launchMainActivity();
					}
				});
			}

			final AlertDialog alert = builder.create();

			alert.show();
		}

		/**
		 * Splits on dots and pads a single 0 only when there are fewer than three parts. 1.2
		 * becomes [1, 2, 0], but 1 becomes [1, 0], which then fails the three-part check in
		 * isUpdateRequired.
		 */
		private List<String> splitVersion(String version) {
			List<String> s = new ArrayList<>();
			String[] strings = version.split("\\.");
			if (strings != null) {
				s = new ArrayList<>(Arrays.asList(strings));
				if (s.size() < 3) {
					s.add("0");
				}
			}

			return s;
		}

		/**
		 * A missing device id is printed and skipped; afterwards, if the manager reports no
		 * registration, unregister is called.
		 */
		private void registerPush(PushSettings config, String appSecret){

			try{
				PushManager.getInstance().register(getApplicationContext(), config, getPushAppKey(), getPushSenderId(), appSecret, true);
			}catch (DeviceIdUnavailableException ex){
				ex.printStackTrace();
			}
			if(!PushManager.getInstance().isRegistered(getApplicationContext())){
				PushManager.getInstance().unregister(getApplicationContext());
			}
		}

	}

}
