/*
 * Drives a splash screen activity that must also implement SplashSettings, because nearly every
 * method casts the bound activity to it to read flags and ids. showSplash builds either a
 * frame-by-frame video from asset images or a static background. initialize loads the playing
 * data, connects tracking, friend collection and push, and copies a bundled zip into the expansion
 * directory, reporting Init and End events around the copy. handleDialog and onStateChanged turn
 * dialog ids and those events into dialogs. startNextActivity ends the splash by launching the
 * next screen with an Intent that carries the settings plus the ad and market values read by the
 * getters at the end.
 */
package com.gi.playinglibrary;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.gi.androidutilities.utils.file.FileUtils;
import com.gi.androidutilities.utils.storage.StorageUtils;
import com.gi.androidutilities.logging.Logger;
import com.gi.device.error.DeviceIdUnavailableException;
import com.gi.playinglibrary.ads.StartappConfigManager;
import com.gi.playinglibrary.core.data.AnimationConfig;
import com.gi.playinglibrary.core.data.AudioResource;
import com.gi.playinglibrary.core.data.PrioritizedResource;
import com.gi.playinglibrary.core.friendcollection.FriendCollectionManager;
import com.gi.playinglibrary.core.playingdata.PlayingData;
import com.gi.playinglibrary.core.remoteconfig.data.FCApp;
import com.gi.playinglibrary.core.remoteconfig.data.MarketUrls;
import com.gi.playinglibrary.core.remoteconfig.loader.RemoteConfig;
import com.gi.playinglibrary.core.touch.TouchZoneFactory;
import com.gi.playinglibrary.core.utils.FileDownloader;
import com.gi.playinglibrary.core.video.IVideoPlaySurfaceViewListener;
import com.gi.playinglibrary.core.video.VideoPlaySurfaceView;
import com.gi.playinglibrary.errors.PlayingException;
import com.gi.pushlibrary.PushManager;
import com.gi.pushlibrary.registration.PushSettings;
import com.gi.remoteconfig.app.LoadRemoteInfoFragmentActivity;
import com.gi.remoteconfig.app.gui.action.ButtonAction;
import com.gi.remoteconfig.app.gui.action.DialogContent;
import com.gi.remoteconfig.parser.FlurryConfigParser;
import com.gi.remoteconfig.parser.TapjoyConfigParser;
import com.gi.remoteconfig.tracking.TrackingConnector;
import com.gi.remoteconfig.tracking.TrackingConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Controller class for splash activity.
 * 
 */
public class SplashController {

	/**
	 * Log tag used by the push registration log in initialize.
	 */
	private static final String TAG = SplashController.class.getSimpleName();

	/**
	 * Replaced on every getInstance call, so all methods act on the latest activity. It must
	 * implement SplashSettings or the casts throw ClassCastException.
	 */
	private LoadRemoteInfoFragmentActivity activity;

	private SplashController(LoadRemoteInfoFragmentActivity activity){
		this.activity = activity;
	}

	/**
	 * Shared for the whole process and created lazily by getInstance.
	 */
	private static SplashController instance;

	/**
	 * One instance for the process, bound to the activity passed in last.
	 */
	public static SplashController getInstance(LoadRemoteInfoFragmentActivity activity){
		// Only the first call constructs the controller; later calls reuse it and just swap the
		// activity on the following line.
		if (instance == null){
			instance = new SplashController(activity);
		}
		instance.activity = activity;

		return instance;
	}

	public enum StoreType{
		Google,
		Amazon,
		Nook,
		Others,
		Tibbie;
	}

	private enum SplashEvent{
		Init,
		End,
		Error
	}

	/** 
	 * Sets up the splash screen: either a video built from frames in the
	 * assets, or a static background.
	 */
	public void showSplash(Bundle savedInstanceState){

		// If it's a video splash
		if(((SplashSettings)activity).isVideoSplashEnabled()){
			// Build two animation configs one for the splash intro... 
			AnimationConfig splashIntroConfig = new AnimationConfig("DefaultMode", "splash",
					((SplashSettings)activity).getIntroFrameStart(), ((SplashSettings)activity).getIntroFrameEnd(), 
					0, true, false, false, 0L, false);
			// Frames for this config are read from the assets under splash/intro/, with names such
			// as player_00003.jpg built by buildFrames.
			splashIntroConfig.setFrameLocation(AnimationConfig.StorageLocation.In_assets);
			splashIntroConfig.setFramePath("splash/intro/");
			// buildFrames keeps only frame files whose stream opens, so indices in the range
			// without a file are skipped.
			List<PrioritizedResource> frames = buildFrames("player_%05d", "idle",
					activity, activity.getPackageName(), activity.getResources(), splashIntroConfig);
			//...and one for the main splash animation.
			AnimationConfig splashIdleConfig = new AnimationConfig("DefaultMode", "splash",
					0, 38, 0, true, false, false, 0L, false);
			// The idle range is fixed at indices 0 to 38, which is 39 frames, read from the
			// splash/ asset folder.
			splashIdleConfig.setFrameLocation(AnimationConfig.StorageLocation.In_assets);
			splashIdleConfig.setFramePath("splash/");
			// Create the frame list from the frame resources, using the animation config.
			List<PrioritizedResource> idleFrames = buildFrames("intro_%05d", "splash", activity,
					activity.getPackageName(), activity.getResources(), splashIdleConfig);	

			// Append the intro frames after the splash frames
			for(PrioritizedResource prioritizedResource : frames){
				idleFrames.add(prioritizedResource);
			}

			// Frames are played at the rate given by the 12 argument, and the loop flag is
			// splashIdleConfig's hasSound.
			VideoPlaySurfaceView video = new VideoPlaySurfaceView(
					activity, idleFrames, null,
					12, splashIdleConfig.hasSound(), 39);

			// The listener's onStop is empty, so the end of playback does not move the app on by
			// itself.
			video.setVideoPlaySurfaceViewListener(new VideoStopListener());
			((FrameLayout)activity.findViewById(AppResources.Ids.videoContainer)).addView(video);
		}else{
			View bkg = activity.findViewById(AppResources.Ids.splashBackground);
			if(bkg != null){
				// The static layout takes its background from getBackgroundResource(). A missing
				// background view is ignored.
				bkg.setBackgroundResource(((SplashSettings) activity).getBackgroundResource());
			}
		}
	}

	/**
	 * Chosen by the same flag that showSplash checks. showSplash then looks up videoContainer in
	 * the video layout or splashBackground in the static one, so the inflated layout must match
	 * the flag.
	 */
	public int getLayoutId(){
		return ((SplashSettings)activity).isVideoSplashEnabled() ? AppResources.Layouts.splashVideo : AppResources.Layouts.splashStatic;
	}

	/**
	 * Initializes the playing data, tracking, friend collection and push,
	 * and copies the bundled zip to the expansion directory if needed.
	 *
	 * @return 1 if there is not enough free space, 2 on any other error,
	 *         otherwise the given result
	 */
	public Integer initialize(Integer result) {

		// The expansion version and config id are set up before loadAll runs. The expansion paths
		// used later in this method and in isExtracted come from PlayingData.
		PlayingData.initWithExpansion(activity, ((SplashSettings)activity).getDefaultDataId(),
	      		new TouchZoneFactory(), ((SplashSettings)activity).getExpansionVersion(), ((SplashSettings)activity).getExpansionConfigId());

	    PlayingData.loadAll();

	    // Tracking is connected only for the Google store type; every other store skips it.
	    if(((SplashSettings)activity).getStoreType() == StoreType.Google){
		    // Init Tapjoy
			initTracking();
		}

		if(((SplashSettings)activity).isFriendCollectionEnabled()){
			// Friend collection is fetched only when the settings enable it and a network is available.
			// Otherwise it is left uninitialised.
			if(PlayingBaseActivity.isNetworkAvailable(activity)) {

				// Passes the flag that was just checked, so on this path the manager is always
				// enabled.
				FriendCollectionManager.getInstance().setEnabled(((SplashSettings)activity).isFriendCollectionEnabled());

				// The default URL is kept for the Google and Nook store types, which fall to the
				// default case. Others, Tibbie and Amazon each pick their own file.
				String url = "http://cdn.example/Playing/FriendCollection/friend_collection_v4.json";
				switch(((SplashSettings)activity).getStoreType()){
					case Others:
						url = "http://cdn.example/Playing/FriendCollection/friend_collection_v4_others.json";
						break;
					case Tibbie:
						url = "http://cdn.example/Playing/FriendCollection/friend_collection_v4_tibbie.json";
						break;
					case Amazon:
						url = "http://cdn.example/Playing/FriendCollection/friend_collection_v4_amazon.json";
						break;
					default:
						break;
				}
				FriendCollectionManager.getInstance().init(activity, url, ((SplashSettings)activity).getFriendCollectionSource());

				// Runs only on the same networked path as init, so the installed-app list is not
				// built when offline.
				FCApp.buildFriencollectionInstalledAppsList(activity);
			}
		}

		// Init push
		if(((SplashSettings)activity).isPushEnabled()){
			Logger.verbose(TAG, "Registrando el servicio de push en el splash");
			// Push registration runs only when isPushEnabled() is true.
			registerPush(((SplashSettings)activity).getPushConfig(), ((SplashSettings)activity).getPushVersionId());
		}

		// Local directory for downloaded files
		String localDirectory = FileDownloader.getCacheDirectory(activity, ((SplashSettings)activity).getDirectoryName());

		//Copy the bundled zip only if needed and if there is enough free space.
		if(((SplashSettings)activity).hasExtensionFiles() && !((SplashSettings)activity).hasCompressedFiles()){
			// Any exception in this block, including I/O errors while reading the raw resource,
			// becomes a result code instead of propagating.
			try{
				// When the sizes match, the whole copy is skipped, so later launches do no
				// copying.
				if(!isExtracted(activity)){
					//clear the previous folders if they exist.
					FileUtils.delete(new File(PlayingData.getExpansionDirectory(activity)));
					// Both the expansion directory and the download cache directory are deleted
					// before the copy, so files from an earlier copy do not remain.
					FileUtils.delete(new File(localDirectory));
					//get the size of the file to extract
					long availableSizeInBytes = activity.getResources().openRawResource(((SplashSettings)activity).getZipResourceId()).available();
					// Free space must exceed the zip size by 15 percent. For example, with a
					// 200,000,000-byte zip the value from toUnit must be at least 230,000,000, or
					// PlayingException sets result 1.
					if (StorageUtils.toUnit(StorageUtils.getAvailableBytes(), 3) < availableSizeInBytes * 1.15){
						throw new PlayingException();
					}
					// Init and End bracket the copy. onStateChanged maps Init to dialog 20130708
					// and End to a dismiss.
					activity.reportProgress(new Object[]{SplashEvent.Init});
					//The file is copied to the directory given by the Playing Data
					extractRawResource(activity, ((SplashSettings)activity).getZipResourceId());
					activity.reportProgress(new Object[]{SplashEvent.End});
				}
			}catch (PlayingException e) { 
				// Indicamos al sistema que hay que mostrar el error si existe
				result = 1;
			}catch (Exception e){
				// Any other failure, such as an IOException while measuring, yields 2.
				result = 2;
			}
		}

		// When no copy is needed or the copy completes, the caller's result is returned unchanged,
		// so null in gives null out.
		return result;

	}

	/**
	 * This method checks if the file/zip has already been extracted to the
	 * expansion directory. For this it is only needed to compare the size
	 * of the two files.
	 *
	 * @param context
	 * @return
	 * @throws Resources.NotFoundException
	 * @throws IOException
	 */
	private boolean isExtracted(Context context) throws Resources.NotFoundException, IOException{

		// The same path that extractRawResource writes to.
		File file = new File(PlayingData.getExpansionFilePath(context));

		if(file.exists()){
			long size = context.getResources()
					.openRawResource(((SplashSettings)activity).getZipResourceId()).available();
			// -1 is treated as an unknown size, which counts as not extracted and leads initialize
			// to copy again.
			if(size != -1) {
				return size == file.length();
			}else{
				return false;
			}

		}else return false;
	}	


	/**
	 * Copies the raw resource to PlayingData's expansion file path, creating the directory first,
	 * and returns that file. I/O errors are printed, and the file is returned either way.
	 */
	private File extractRawResource(Context context, int resourceId) {
		//create main directory if doesnt exist
		String directory = PlayingData.getExpansionDirectory(context);
		File directoryFile = new File(directory);
		if (!directoryFile.exists())
		{
			directoryFile.mkdirs();
		}

		// Create Destination file
		String filename = PlayingData.getExpansionFilePath(context);
		File destination = new File(filename);

		// Open raw resource and get file
		InputStream inputStream = context.getResources().openRawResource(resourceId);

		// Open output stream
		OutputStream output = null;
		try {
			output = new FileOutputStream(destination);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		// Copy
		byte buffer[] = new byte[1024];
		int nOfBytes = -1;
		try {
			// Reads up to 1024 bytes at a time and stops when read returns 0 or -1. For example, a
			// 2,500-byte resource is written as 1024, 1024 and 452 bytes.
			while ((nOfBytes = inputStream.read(buffer)) > 0) {
				output.write(buffer, 0, nOfBytes);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Output is closed before input, and each close has its own try so a failure in one does
		// not skip the other.
		try {
			output.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return destination;
	}

	private void initTracking() {
		// Depends on the remote Tapjoy config; when no config is loaded, nothing is connected.
		if(isTapjoyEnabled()){
			TrackingConfig.setDebugEnabled(true);
			TrackingConnector.connect(activity.getApplicationContext(), getTapjoyId(), getTapjoyKey());
	        
			//Log some test data
	        SharedPreferences prefs = activity.getSharedPreferences("tjcPrefrences", Context.MODE_PRIVATE);
	        // The referrer is logged only when the debug key exists in these preferences.
	        String referrerString = prefs.getString("referrer_debug", null);
	        if ( referrerString != null )
	            Logger.verbose("TAPJOY : ", "Referrer: [" + referrerString +"]" + "\n\nPackage: [" + prefs.getString("InstallReferral", "-") + "]");
		}
	}

	/**
	 * Returns true for the four ids handled here after showing their dialog, and false otherwise
	 * so the caller can fall back.
	 */
	public boolean handleDialog(int id) {
		List<ButtonAction> actionButtons;
		List<DialogContent> content;

		boolean response = true;
		switch(id){
		case 619:
			//Create lists with action buttons and content
			actionButtons = new ArrayList<ButtonAction>();
			actionButtons.add(new ButtonAction(AppResources.Ids.buttonAccept,
					new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Both buttons of this dialog set the launch count to -1 before they leave it.
					activity.getRateAppInfo().setLaunchCount(activity, -1);
					// Null for store types other than Google and Amazon, or when no market URLs
					// are loaded; in that case the user goes on to the next activity instead.
					String url = getMarketUrl();
					if(url != null){
						Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						activity.startActivity(i);
						// The process exits right after the store page is started, so the splash
						// flow does not continue.
						System.exit(1);
					}else{
						startNextActivity();
					}
				}
			}));
			actionButtons.add(new ButtonAction(AppResources.Ids.buttonCancel,
					new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.getRateAppInfo().setLaunchCount(activity, -1);
					startNextActivity();
				}
			}));

			activity.showListDialogWithExtras(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen,
					actionButtons, null, AppResources.Layouts.dialogButtons);
			break;
			// INITIALIZING
		case 20130708:
			// Shown with no buttons or content. onStateChanged requests this id on the Init event.
			activity.showListDialog(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, null,
					AppResources.Layouts.dialogInitializing);
			break;
		case 20130815:
			//Create lists with action buttons and content
			actionButtons = new ArrayList<ButtonAction>();
			actionButtons.add(new ButtonAction(AppResources.Ids.buttonAccept,
					new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Accept ends the whole process. Cancel is given a null listener, so no action
					// is set for it here.
					System.exit(1);
				}
			}));
			actionButtons.add(new ButtonAction(AppResources.Ids.buttonCancel,null));

			content = new ArrayList<DialogContent>();
			content.add(new DialogContent(AppResources.Ids.dialogMessage,
					AppResources.Strings.downloadingNotification));
			content.add(new DialogContent(AppResources.Ids.dialogButton,
					android.R.string.ok));

			activity.showListDialogWithExtras(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen,
					actionButtons, content, AppResources.Layouts.dialogButtons);
			break;
		// Same layout and buttons as the previous case, but with the unknown-error message.
		case 20130816:
			//Create lists with action buttons and content
			actionButtons = new ArrayList<ButtonAction>();
			actionButtons.add(new ButtonAction(AppResources.Ids.buttonAccept,
					new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					System.exit(1);
				}
			}));
			actionButtons.add(new ButtonAction(AppResources.Ids.buttonCancel,null));

			content = new ArrayList<DialogContent>();
			content.add(new DialogContent(AppResources.Ids.dialogMessage,
					AppResources.Strings.errorUnknown));
			content.add(new DialogContent(AppResources.Ids.dialogButton,
					android.R.string.ok));

			activity.showListDialogWithExtras(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen,
					actionButtons, content, AppResources.Layouts.dialogButtons);
			break;
		default:
			// Ids not handled here are left to the activity's own dialogs.
			response = false;
		}
		
		return response;
	}

	public void onStateChanged(Object[] values) {
		if(values != null && values.length > 0){
			// The first value must be a SplashEvent, as initialize passes it, or the cast throws
			// ClassCastException.
			SplashEvent event = (SplashEvent)values[0];
			switch (event) {
			case Error:
				// Error and End both close the current dialog; only Init opens one.
				activity.dismissDialog();
				break;
			case Init:
				activity.handleDialogRequest(20130708);
				break;
			case End:
				activity.dismissDialog();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Free URLs are chosen when ads are enabled, and premium URLs otherwise.
	 */
	private String getMarketUrl() {
		String url = null;
		StoreType type = ((SplashSettings)activity).getStoreType();
		boolean isFree = ((SplashSettings)activity).isAdsEnabled();
		MarketUrls marketUrls = RemoteConfig.getInstance().getMarketUrls();

		if(marketUrls != null){
			// Only Google and Amazon set a URL; Nook, Others and Tibbie leave it null.
			switch(type){
			case Google:
				url = isFree ? marketUrls.getFreeUrl() : marketUrls.getPremiumUrl();
				break;
			case Amazon:
				url = isFree ? marketUrls.getFreeAmazon() : marketUrls.getPremiumAmazon();
				break;
			}
		}

		return url;
	}

	private void registerPush(PushSettings pushSettings, String versionId) {
		try {
			// A failure for lack of a device id is only printed, and the registration check below
			// still runs.
			PushManager.getInstance().register(this.activity.getApplicationContext(),
					pushSettings, ((SplashSettings)activity).getPushSenderMail(), ((SplashSettings)activity).getPushSenderId(), versionId, Boolean.valueOf(true));
		} catch (DeviceIdUnavailableException e) {
			e.printStackTrace();
		}
		// When the device is not registered yet, a registration id is requested.
		if (!PushManager.getInstance().isRegistered(this.activity.getApplicationContext())){
			// This one-argument register call runs only when the device is still unregistered
			// after the first call.
			PushManager.getInstance().register(this.activity.getApplicationContext());
		}
	}

	public void startNextActivity(){
		Class<?> nextActivity = null;
		// If in-apps are enabled
		if(((SplashSettings)activity).isInAppEnabled() && ((SplashSettings)activity).getNextActivityClass()!=null &&
				PlayingBaseActivity.isNetworkAvailable(activity) && !this.isBillingSynced() && 
				((SplashSettings)activity).getStoreType() == StoreType.Google){
			// The next activity class is used only when all five conditions hold: in-app enabled,
			// a class set, network available, billing not yet synced, and the Google store.
			// Otherwise the main activity is used.
			nextActivity = ((SplashSettings)activity).getNextActivityClass();
		}else{
			nextActivity = ((SplashSettings)activity).getMainActivityClass();
		}

		Intent myIntent = new Intent(activity, nextActivity);

		myIntent.putExtra("directory_name",((SplashSettings)activity).getDirectoryName());
		// The enum value is stored as a Serializable extra.
		myIntent.putExtra("store_identifier", ((SplashSettings)activity).getStoreType());
		myIntent.putExtra("res_id_image_premium", ((SplashSettings)activity).getPremiumImageResId());

		myIntent.putExtra("Ads_enabled", ((SplashSettings)activity).isAdsEnabled());
		myIntent.putExtra("Market_reference_enabled", ((SplashSettings)activity).isMarketReferenceEnabled());
		myIntent.putExtra("In_App_Enabled", (((SplashSettings)activity).isInAppEnabled()));
		myIntent.putExtra("In_App_Id", ((SplashSettings)activity).getInAppId());
		myIntent.putExtra("In_App_Name", ((SplashSettings)activity).getInAppName());
		myIntent.putExtra("In_App_Message", ((SplashSettings)activity).getInAppMessage());
		myIntent.putExtra("In_App_Price", ((SplashSettings)activity).getInAppPrice());

		myIntent.putExtra("Show_TalkingToys_Tab", ((SplashSettings)activity).isTalkingToysTabShown());

		myIntent.putExtra("Show_TapTapKids_Tab", ((SplashSettings)activity).isTapTapKidsTabShown());

		myIntent.putExtra("FriendCollection_Default_DataId", ((SplashSettings)activity).getFriendCollectionSource());
		myIntent.putExtra("WebTab_Url", ((SplashSettings)activity).getWebTabUrl());

		myIntent.putExtra("Tapjoy_Enabled", isTapjoyEnabled());
		myIntent.putExtra("Tapjoy_Id", getTapjoyId());
		myIntent.putExtra("Tapjoy_Key", getTapjoyKey());

		myIntent.putExtra("Startapp_Enabled", isStartappEnabled());
		myIntent.putExtra("Startapp_Id", getStartappId());
		myIntent.putExtra("Startapp_Key", getStartappKey());
		myIntent.putExtra("Startapp_Time", getStartappTime());

		myIntent.putExtra("Flurry_Enable", isFlurryEnabled());
		myIntent.putExtra("Flurr_AppId", getFlurryAppId());
		// Sent as a string, so 30 becomes "30".
		myIntent.putExtra("Time_between_ads", String.valueOf(getTimeBetweenAds()));

		// Only Amazon gets the Amazon URL pair; Google, Nook, Others and Tibbie all get the Google
		// pair under the same keys.
		switch(((SplashSettings)activity).getStoreType()){
		case Amazon:
			myIntent.putExtra("MarketUrlFree", getFreeAmazonUrl());
			myIntent.putExtra("MarketUrlPremium", getPremiumAmazonUrl());
			break;
		default:
			myIntent.putExtra("MarketUrlFree", getFreeMarketUrl());
			myIntent.putExtra("MarketUrlPremium", getPremiumMarketUrl());
			break;
		}

		myIntent.putExtra("HasExtensionFiles", ((SplashSettings)activity).hasExtensionFiles());
		myIntent.putExtra("HasCompressedFiles", ((SplashSettings)activity).hasCompressedFiles());
		myIntent.putExtra("Market_Url", ((SplashSettings)activity).getMarketUrl());
		myIntent.putExtra("Min_Auto_Record_Amplitude", ((SplashSettings)activity).getMinAutoRecordAmplitude());

		myIntent.putExtra("Wale_Lock_Enabled", ((SplashSettings)activity).isWakeLockEnabled());

		myIntent.putExtra("Minigames_Enabled", ((SplashSettings)activity).isMinigamesEnabled());

		activity.startActivity(myIntent);
		// finish removes the splash, so pressing back does not return to it.
		activity.finish();
	}

	/**
	 * Returns if the billing has been synced yet or not.
	 * 
	 * @return
	 */
	private boolean isBillingSynced() {
		// Stays false both when the key is absent and when reading the preferences throws.
		boolean isSynced = false;
		try{
			SharedPreferences sharedPreferences = activity.getSharedPreferences("talking_preferences", android.content.Context.MODE_PRIVATE);
			isSynced = sharedPreferences.getBoolean("billing_sync_successful", false);
		}catch(Exception e){
			e.printStackTrace();
		}
		return isSynced;
	}

	/**
	 * Collects one resource per frame index from start to end inclusive, keeping only files whose
	 * stream opens, then pads the list. Looping configs get the first frame repeated at the front;
	 * others get the last formatted name appended. For example, indices 0 to 2 with intro_%05d
	 * probe intro_00000.jpg to intro_00002.jpg, giving 0,0,1,2 when looping and 0,1,2,2 otherwise.
	 */
	public List<PrioritizedResource> buildFrames(String fileFilter, String inLimbo, Context context, String packageName, Resources resources, final AnimationConfig animationConfig) {
		// Get the start rank of the current animation
		final int start = animationConfig.getFrameStart();
		// Get the end rank of the current animation
		final int end = animationConfig.getFrameEnd();
		// Initialize the frames array
		List<PrioritizedResource> frames = new ArrayList<PrioritizedResource>();
		String formatedFrameName = null;
		// Base path of the frames
		String framePath = animationConfig.getFramePath();

		// For any other storage location the default case adds nothing and formatedFrameName stays
		// null.
		for (int i = start; i <= end; i++) {
			switch(animationConfig.getFrameLocation()){
			case In_assets:
			// All three read the config's frame path; for external storage getFramePath puts the
			// root path in front.
			case In_expansion_files:
			case In_external_storage:
				// Set the formatted frame name 
				formatedFrameName = formatFrameName(fileFilter, i, true);
				AudioResource audioResourcea = new AudioResource(framePath, formatedFrameName);
				audioResourcea.setStorage(animationConfig.getFrameLocation());
				// The stream is opened only to check that the frame exists and is closed at once.
				InputStream probea = audioResourcea.openStream(context);
				if(probea != null){
					frames.add(new PrioritizedResource(audioResourcea));
					try {
						probea.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				break;	
			default:
				break;
			}
		}

		if (animationConfig.isLooping() && frames.size() > 0) {
			// Repeat the first frame once
			frames.add(0, frames.get(0));
		}else if(formatedFrameName != null){
			AudioResource audioResource = new AudioResource(framePath, formatedFrameName);
			audioResource.setStorage(animationConfig.getFrameLocation());
			PrioritizedResource audioFile = new PrioritizedResource(audioResource);
			frames.add(audioFile);
		}

		return frames;
	}

	private String formatFrameName(String strFrameName, int nFrameNumber, boolean bWithSuffix){
		// For example, "player_%05d" with 7 gives "player_00007.jpg"; false drops the suffix.
		String strBaseName = String.format(strFrameName, nFrameNumber);
		return bWithSuffix ? strBaseName + ".jpg" : strBaseName;
	}

	/**
	 * This getter and the config getters below return false or the empty string when no config has
	 * been parsed.
	 */
	public boolean isTapjoyEnabled() {
		boolean response = false;
		if(TapjoyConfigParser.getInstance().getConfig() != null){
			response = TapjoyConfigParser.getInstance().getConfig().getEnabled().booleanValue();
		}
		return response;
	}

	public String getTapjoyId() {
		String response = "";
		if(TapjoyConfigParser.getInstance().getConfig() != null){
			response = TapjoyConfigParser.getInstance().getConfig().getAppId();
		}
		return response;
	}

	public String getTapjoyKey() {
		String response = "";
		if(TapjoyConfigParser.getInstance().getConfig() != null){
			response = TapjoyConfigParser.getInstance().getConfig().getSecretKey();
		}
		return response;
	}

	public boolean isStartappEnabled() {
		boolean response = false;
		if(StartappConfigManager.getInstance().getConfig() != null){
			response = StartappConfigManager.getInstance().getConfig().getEnabled().booleanValue();
		}
		return response;
	}

	public String getStartappId() {
		String response = "";
		if(StartappConfigManager.getInstance().getConfig() != null){
			response = StartappConfigManager.getInstance().getConfig().getId();
		}
		return response;
	}

	public String getStartappKey() {
		String response = "";
		if(StartappConfigManager.getInstance().getConfig() != null){
			response = StartappConfigManager.getInstance().getConfig().getKey();
		}
		return response;
	}

	/**
	 * Returned as the config's string value, with no parsing.
	 */
	public String getStartappTime() {
		String response = "";
		if(StartappConfigManager.getInstance().getConfig() != null){
			response = StartappConfigManager.getInstance().getConfig().getTime();
		}
		return response;
	}

	public boolean isFlurryEnabled() {
		boolean response = false;
		if(FlurryConfigParser.getInstance().getConfig() != null){
			response = FlurryConfigParser.getInstance().getConfig().getEnabled().booleanValue();
		}
		return response;
	}

	public String getFlurryAppId() {
		String response = "";
		if(FlurryConfigParser.getInstance().getConfig() != null){
			response = FlurryConfigParser.getInstance().getConfig().getAppId();
		}
		return response;
	}

	/**
	 * These four URL getters return the empty string rather than null when no market URLs are
	 * loaded, unlike getMarketUrl.
	 */
	public String getFreeMarketUrl(){
		String marketUrl = "";
		if(RemoteConfig.getInstance().getMarketUrls() != null){
			marketUrl = RemoteConfig.getInstance().getMarketUrls().getFreeUrl();
		}
		return marketUrl;
	}

	public String getPremiumMarketUrl(){
		String marketUrl = "";
		if(RemoteConfig.getInstance().getMarketUrls() != null){
			marketUrl = RemoteConfig.getInstance().getMarketUrls().getPremiumUrl();
		}
		return marketUrl;
	}

	public String getFreeAmazonUrl(){
		String marketUrl = "";
		if(RemoteConfig.getInstance().getMarketUrls() != null){
			marketUrl = RemoteConfig.getInstance().getMarketUrls().getFreeAmazon();
		}
		return marketUrl;
	}

	public String getPremiumAmazonUrl(){
		String marketUrl = "";
		if(RemoteConfig.getInstance().getMarketUrls() != null){
			marketUrl = RemoteConfig.getInstance().getMarketUrls().getPremiumAmazon();
		}
		return marketUrl;
	}

	/**
	 * The value comes straight from RemoteConfig, with no null check on the instance.
	 */
	public int getTimeBetweenAds(){
		return RemoteConfig.getInstance().getTimeBetweenAds();
	}

	/**
	 * Attached to the splash video; its empty onStop means stopping playback triggers no
	 * navigation.
	 */
	private class VideoStopListener implements IVideoPlaySurfaceViewListener{
		@Override
		public void onStop(){}	
	}
}
