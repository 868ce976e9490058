/*
 * Sets the contract for each ad network manager: a config tag naming it, a setup step taking the
 * publisher, activity and ads layout, banner and interstitial display with optional caching, and a
 * factory for a task that shows a publisher after a delay.
 */
package com.gi.adslibrary.manager;

import android.app.Activity;
import android.view.ViewGroup;

import com.gi.adslibrary.data.PublicityData;
import com.gi.adslibrary.exception.ConfigAdsException;
import com.gi.adslibrary.thread.ShowAdProviderDelayedTask;

/**
 * What AdsManager asks of every ad network manager.
 */
public interface IAdManager {

	String getConfigTag();

	void setup(PublicityData provider, Activity activity, ViewGroup layoutAdsGroup) throws ConfigAdsException;

	void showBanner() throws ConfigAdsException;

	void showInterstitial() throws ConfigAdsException;

	void showInterstitial(boolean useCaching) throws ConfigAdsException;

	void cacheInterstitial() throws ConfigAdsException;

	void showCachedInterstitial() throws ConfigAdsException;

	ShowAdProviderDelayedTask getDelayedTask(Activity activity, PublicityData provider, ViewGroup adsLayoutReference, long delay);
}
