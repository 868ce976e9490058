/*
 * Adapts the StartApp SDK to Google mobile ads custom-event mediation for interstitials and
 * banners. Each request parses the server parameter string and needs both a developer id and an
 * app id. It initialises the SDK with them before creating the ad, and a missing piece reports
 * error code 1. The interstitial path keeps the StartAppAd and one StartAppInterstitialListener in
 * fields, so showInterstitial passes showAd the same listener that handled loading. The banner
 * path creates a Banner whose listener hands the loaded view to mediation, sized from the
 * requested AdSize.
 */
package com.gi.adslibrary.mediation;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.gi.adslibrary.manager.AdmobMediationAdManager;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdDisplayListener;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.banner.Banner;
import com.startapp.android.publish.banner.BannerListener;

import java.util.Map;

public class StartAppMediationEvent extends BasicMediationEvent implements CustomEventBanner, CustomEventInterstitial {
	
	public static final String CONFIG_TAG = "StartApp";
	private static final String DEVELOPER_ID = "developerid";
	private static final String APP_ID = "appid";
	
	/**
	 * Created by requestInterstitialAd and read by showInterstitial.
	 */
	private StartAppAd startAppAd;
	/**
	 * The same object receives both load and display events for the current interstitial.
	 */
	private StartAppInterstitialListener startAppInterstitialListener;
	private Banner startAppBanner;

	@Override
	public void requestInterstitialAd(Context context, final CustomEventInterstitialListener listener,
			String server_param, MediationAdRequest mediationAdRequest, Bundle arg4) {
		Log.d(AdmobMediationAdManager.TAG, "START_APP -> Se pide interstitial");
		Map<String, String> parameters = checkParameters(server_param);
		if(parameters != null){
			// Created before the ids are checked, so this field can be non-null even when loadAd
			// never ran. The isReady check in showInterstitial guards that case.
			startAppAd = new StartAppAd(context);
			final String developerId = getParameterString(parameters, DEVELOPER_ID);
			final String appId = getParameterString(parameters, APP_ID);
			if(developerId != null && appId != null){
				// SDK initialisation comes before loadAd.
				StartAppAd.init(context, developerId, appId);
				startAppInterstitialListener = new StartAppInterstitialListener(listener);
				startAppAd.loadAd(startAppInterstitialListener);
			} else {
				listener.onAdFailedToLoad(1);
			}
		} else {
			listener.onAdFailedToLoad(1);
		}
	}
	
	@Override
	public void showInterstitial() {
		// Does nothing when no interstitial was requested or when it is not yet ready.
		if(startAppAd != null){
			if(startAppAd.isReady()){
				startAppAd.showAd(startAppInterstitialListener);
			}
		}
	}

	/**
	 * Implements both load and display listener interfaces, so one instance serves loadAd and
	 * showAd.
	 */
	public class StartAppInterstitialListener implements AdDisplayListener, AdEventListener {
		
		private CustomEventInterstitialListener listener;
		
		public StartAppInterstitialListener(CustomEventInterstitialListener listener) {
			this.listener = listener;
		}

		@Override
		public void onReceiveAd(Ad ad) {
			// A null ad in a success callback is treated as a failure and reported with code 3,
			// the same code as onFailedToReceiveAd.
			if(ad != null){
				Log.d(AdmobMediationAdManager.TAG, "STARTAPP -> Listener Interstital - Se llama a onReceiveAd Success");
				listener.onAdLoaded();
			} else {
				Log.d(AdmobMediationAdManager.TAG, "STARTAPP -> Listener Interstital - Se llama a onReceiveAd Failure");
				listener.onAdFailedToLoad(3);
			}
		}
		
		@Override
		public void onFailedToReceiveAd(Ad ad) {
			Log.d(AdmobMediationAdManager.TAG, "STARTAPP -> Listener Banner - Se llama a onReceiveAd Failure");
			listener.onAdFailedToLoad(3);
		}
		
		@Override
		public void adHidden(Ad ad) {
			listener.onAdClosed();
		}

		@Override
		public void adDisplayed(Ad ad) {
			listener.onAdOpened();
		}

		@Override
		public void adClicked(Ad ad) {
			listener.onAdClicked();
		}

		/**
		 * Failures to display are not reported to mediation.
		 */
		@Override
		public void adNotDisplayed(Ad ad) {}
		
	}

	@Override
	public boolean cleanAds() {
		return false;
	}

	@Override
	public String getPublisher() {
		return null;
	}

	@Override
	public void requestBannerAd(Context context, final CustomEventBannerListener listener, String server_param,
			AdSize ad_size, MediationAdRequest mediationAdRequest, Bundle arg5) {
		Log.d(AdmobMediationAdManager.TAG, "STARTAPP -> Se pide banner");
		Map<String, String> parameters = checkParameters(server_param);
		if(parameters != null){
			final String developerId = getParameterString(parameters, DEVELOPER_ID);
			final String appId = getParameterString(parameters, APP_ID);
			if(developerId != null && appId != null){
				// The SDK is initialised before the Banner is constructed.
				StartAppAd.init(context, developerId, appId);
				// The listener turns a received view into onAdLoaded, a failure into error code 1,
				// and a click into onAdClicked.
				startAppBanner = new Banner(context, new BannerListener() {
					
					@Override
					public void onReceiveAd(View view) {
						listener.onAdLoaded(view);
					}
					
					@Override
					public void onFailedToReceiveAd(View view) {
						listener.onAdFailedToLoad(1);
					}
					
					@Override
					public void onClick(View view) {
						listener.onAdClicked();
					}
				});
				// The banner is sized to the requested AdSize in pixels for this context and
				// centred horizontally.
				LinearLayout.LayoutParams lp;
				lp = new LinearLayout.LayoutParams(
						ad_size.getWidthInPixels(context),
						ad_size.getHeightInPixels(context));
				lp.gravity = Gravity.CENTER_HORIZONTAL;
				startAppBanner.setLayoutParams(lp);
				// BannerListener.onReceiveAd reports the banner to the mediation once it has loaded.
			} else {
				listener.onAdFailedToLoad(1);
			}
		} else {
			listener.onAdFailedToLoad(1);
		}
	}

	/**
	 * These lifecycle hooks leave the interstitial and banner untouched.
	 */
	@Override
	public void onDestroy() {}

	@Override
	public void onPause() {}

	@Override
	public void onResume() {}
}
