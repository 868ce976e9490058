/*
 * Manages the ChartBoost publisher as one shared instance: setup stores the publisher, activity
 * and ads layout, and both show methods only check that state and log the publisher's unit id
 * without any network call. getDelayedTask returns a task whose banner step runs setup with the
 * task's own activity and layout and then showBanner on this same instance, so each run replaces
 * whatever an earlier setup stored.
 */
package com.gi.adslibrary.manager;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.gi.adslibrary.data.PublicityData;
import com.gi.adslibrary.exception.ConfigAdsException;
import com.gi.adslibrary.thread.ShowAdProviderDelayedTask;

/**
 * ChartBoost publisher: no network calls of its own; it brings its banner back after the default
 * network has been shown for a while.
 */
public class ChartBoostAdManager extends CachingAdManager {

	private static final String TAG = ChartBoostAdManager.class.getSimpleName();

	public static final String CONFIG_TAG = "chartboost";
	/**
	 * Created on the first getInstance call and shared by every caller, fields included.
	 */
	private static ChartBoostAdManager thisManager;

	private Activity activity;
	private PublicityData provider;
	private ViewGroup layoutAdsGroup;

	public static ChartBoostAdManager getInstance() {
		if (thisManager == null) {
			thisManager = new ChartBoostAdManager();
		}
		return thisManager;
	}

	@Override
	public String getConfigTag() {
		return CONFIG_TAG;
	}

	@Override
	public void setup(PublicityData provider, Activity activity, ViewGroup layoutAdsGroup) throws ConfigAdsException {
		this.provider = provider;
		this.activity = activity;
		this.layoutAdsGroup = layoutAdsGroup;
		// The fields are assigned before this check, so a failed setup still replaces the earlier
		// activity, publisher and layout.
		if ((activity == null) || (provider == null) || (layoutAdsGroup == null)) {
			throw new ConfigAdsException();
		}
	}

	@Override
	public void showBanner() throws ConfigAdsException {
		if (provider == null) {
			throw new ConfigAdsException();
		}
		Log.d(TAG, "Banner ChartBoost " + provider.getPublisherID());
	}

	@Override
	public void showInterstitial(boolean useCaching) throws ConfigAdsException {
		if ((activity == null) || (provider == null)) {
			throw new ConfigAdsException();
		}
		Log.d(TAG, "Interstitial ChartBoost " + provider.getPublisherID());
	}

	@Override
	public ShowAdProviderDelayedTask getDelayedTask(Activity activity, PublicityData provider, ViewGroup adsLayoutReference, long delay) {
		return new ShowAdProviderDelayedTask(activity, provider, adsLayoutReference, delay) {
			@Override
			public void showBanner(PublicityData publicityDataProvider) {
				try {
					// Inside the anonymous task, this.activity and this.layoutAdsGroup are the
					// task's fields, so the manager is set up with what the task was built with,
					// not with its own earlier values.
					setup(publicityDataProvider, this.activity, this.layoutAdsGroup);
					ChartBoostAdManager.this.showBanner();
				} catch (ConfigAdsException e) {
					// A missing activity, publisher or layout is only printed, and the task then
					// ends without showing a banner.
					e.printStackTrace();
				}
			}
		};
	}
}
