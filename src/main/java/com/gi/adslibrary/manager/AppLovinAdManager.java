/*
 * Keeps the AppLovin provider, activity and layout for the shared instance, which is registered
 * under the applovin config tag. setup logs an error and throws ConfigAdsException when any of the
 * three is null.
 */
package com.gi.adslibrary.manager;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.gi.adslibrary.data.PublicityData;
import com.gi.adslibrary.exception.ConfigAdsException;
import com.gi.adslibrary.thread.ShowAdProviderDelayedTask;

public class AppLovinAdManager extends CachingAdManager {
	
	private static final String TAG = AppLovinAdManager.class.getSimpleName();
	
	// AppLovin publisher
	public static final String CONFIG_TAG = "applovin";
	private static AppLovinAdManager thisManager;

	private Activity activity;
	private PublicityData provider;
	private ViewGroup layoutAdsGroup;
	
	/**
	 * Lazily creates the shared instance on the first call; later calls return the same object.
	 */
	public static AppLovinAdManager getInstance() {
		if (thisManager == null) {
			thisManager = new AppLovinAdManager();
		}
		return thisManager;
	}

	@Override
	public String getConfigTag() {
		return CONFIG_TAG;
	}

	@Override
	public void setup(PublicityData provider, Activity activity, ViewGroup layoutAdsGroup) throws ConfigAdsException {
		// The fields are assigned before the null check, so a rejected setup still overwrites the
		// values stored earlier.
		this.provider = provider;
		this.activity = activity;
		this.layoutAdsGroup = layoutAdsGroup;
		if ((activity == null) || (provider == null) || (layoutAdsGroup == null)) {
			Log.e(TAG, "Interstitial error");
			throw new ConfigAdsException();
		} 
	}

	@Override
	public void showBanner() throws ConfigAdsException {
	}

	@Override
	public void showInterstitial(boolean useCaching) throws ConfigAdsException {
		Log.e(TAG, "Interstitial AppLovin");
		if (activity != null) {
		}
	}
	
	@Override
	public ShowAdProviderDelayedTask getDelayedTask(Activity activity, PublicityData provider, ViewGroup adsLayoutReference, long delay) {
		// No delayed task is offered for this provider, so null is returned.
		return null;
	}
}
