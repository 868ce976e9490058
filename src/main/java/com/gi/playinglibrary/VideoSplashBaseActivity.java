/*
 * Video splash that hands its layout, state changes, dialogs and next-activity launch to the
 * SplashController instance for this activity. The LoadRemoteInfoFragmentActivity base calls the
 * overridden hooks: RemoteConfig as the config loader, the controller's initialize result as the
 * config result, a validity check on that result, and proceedToApp, which starts the next
 * activity. Back ends the whole process after the default handling.
 */
package com.gi.playinglibrary;

import android.os.Bundle;

import com.gi.playinglibrary.core.config.PlayingConfig;
import com.gi.playinglibrary.core.remoteconfig.loader.RemoteConfig;
import com.gi.remoteconfig.app.LoadRemoteInfoFragmentActivity;
import com.gi.remoteconfig.parser.ConfigLoader;

public abstract class VideoSplashBaseActivity extends LoadRemoteInfoFragmentActivity implements SplashSettings{

	private static final String TAG = VideoSplashBaseActivity.class.getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The controller is fetched through SplashController.getInstance(this) on each call, and
		// the content view is set before showSplash receives the saved state.
		setContentView(getController().getLayoutId());
		getController().showSplash(savedInstanceState);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		System.exit(0);
	}
	
	@Override
	public long getMinAutoRecordAmplitude() {
		return PlayingConfig.shortTimeoutMillis;
	}
	@Override
	public int getExpansionVersion(){
		return 0;
	}
	
	//-- ConfigHandler-related methods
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
		return getController().initialize(null);
	}

	@Override
	protected void onProgress(Object[] values) {
		getController().onStateChanged(values);
	}

	@Override
	protected boolean isConfigValid(Integer result) {

		// Known error results open their matching dialog and stop the flow
		if (result != null) {
			switch (result) {
				case 1:
					getController().handleDialog(20130815);
					return false;
				case 2:
					getController().handleDialog(20130816);
					return false;
			}
		}

		// A null result, or any code other than 1 or 2, counts as valid.
		return true;
	}

	@Override
	protected void proceedToApp() {
		getController().startNextActivity();
	}
	
	@Override
	public long getMinimumDelayMs() {
		return 3500L;
	}
	
	@Override
	public boolean handleDialogRequest(int what) {
		// The controller gets the first chance; the base handler runs only when the controller
		// returns false.
		return getController().handleDialog(what) || super.handleDialogRequest(what);
	}

	@Override
	public String getInAppId() {
		return null;
	}

	private SplashController getController() {
		return SplashController.getInstance(this);
	}
}
