/*
 * A splash and downloader activity base that answers the SplashSettings and DownloaderActivity
 * hooks with fixed defaults. The splash, the config result, progress updates, dialog requests and
 * the move into the app are all handed to a SplashController, which is fetched for this activity
 * on each use. Subclasses supply the members still left abstract.
 */
package com.gi.playinglibrary;

import android.os.Bundle;

import com.gi.expansionfileslibrary.DownloaderActivity;
import com.gi.playinglibrary.core.config.PlayingConfig;
import com.gi.playinglibrary.core.remoteconfig.loader.RemoteConfig;
import com.gi.remoteconfig.parser.ConfigLoader;

public abstract class ExtensionFileVideoSplashBaseActivity extends DownloaderActivity implements
		SplashSettings {

	private static final String TAG = ExtensionFileVideoSplashBaseActivity.class.getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getController().showSplash(savedInstanceState);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// After the default back handling, the whole process exits instead of only this activity
		// finishing.
		System.exit(0);
	}

	// OVERRIDEN THINGS FROM SPLASH SETTINGS
	@Override
	public long getMinAutoRecordAmplitude() {
		return PlayingConfig.shortTimeoutMillis;
	}

	@Override
	public int getExpansionVersion() {
		return 0;
	}

	@Override
	public int getSplashLayoutId() {
		return getController().getLayoutId();
	}

	@Override
	public int getButtonBackgroundId() {
		return 0;
	}

	@Override
	public long getMinimumDelayMs() {
		// The splash stays up for at least two seconds, given in milliseconds.
		return 2000;
	}

	@Override
	protected boolean isValidationConfirmEnabled() {
		return false;
	}

	@Override
	public Integer getExpansionConfigId() {
		return null;
	}

	@Override
	protected ConfigLoader getConfigManager() {
		return RemoteConfig.getInstance();
	}

	@Override
	protected Integer getConfigResult() {
		// The base result goes through the controller's initialize, and callers receive whatever
		// that returns instead of the raw value.
		Integer configResult = super.getConfigResult();
		return getController().initialize(configResult);
	}

	@Override
	protected void onProgress(Object[] progress) {
		getController().onStateChanged(progress);
	}

	@Override
	protected boolean isConfigValid(Integer configResult) {
		return super.isConfigValid(configResult);
	}

	@Override
	protected void proceedToApp() {
		getController().startNextActivity();
	}

	@Override
	public boolean handleDialogRequest(int dialogId) {
		// The base handler is consulted only when the controller returns false for this dialog id.
		return getController().handleDialog(dialogId) || super.handleDialogRequest(dialogId);
	}

	@Override
	public String getInAppId() {
		return null;
	}

	/**
	 * Nothing is cached here, so each call asks SplashController.getInstance again with this
	 * activity.
	 */
	private SplashController getController() {
		return SplashController.getInstance(this);
	}

}
