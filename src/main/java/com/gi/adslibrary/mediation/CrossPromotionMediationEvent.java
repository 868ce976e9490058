/*
 * Answers an AdMob custom interstitial request by checking that an activity and a "url" parameter
 * are present and then reporting success at once; showing it starts CrossPromotionActivity. The
 * URL and listener go into public static fields, so each successful request overwrites those of
 * the last one.
 */
package com.gi.adslibrary.mediation;

import android.app.Activity;
import android.content.Intent;

import com.gi.adslibrary.view.CrossPromotionActivity;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;

import java.util.Map;

/**
 * Interstitial custom event that shows one of our own apps (CrossPromotionActivity) instead of an
 * ad. The server parameter gives the promoted app's market address under "url".
 */
public class CrossPromotionMediationEvent extends BasicMediationEvent implements CustomEventInterstitial {

	private static final String URL = "url";

	public static CustomEventInterstitialListener customEventInterstitialListener;
	public static String promoUrl;

	private Activity activity;

	@Override
	public void requestInterstitialAd(CustomEventInterstitialListener listener, Activity activity, String label,
			String serverParameter, MediationAdRequest mediationAdRequest, Object customEventExtra) {
		Map<String, String> parameters = checkParameters(serverParameter);
		String url = getParameterString(parameters, URL);
		// Both values are required: a missing or unreadable server parameter gives a null map,
		// hence a null url and a failed request.
		if (activity != null && url != null) {
			this.activity = activity;
			promoUrl = url;
			customEventInterstitialListener = listener;
			listener.onReceivedAd();
		} else {
			listener.onFailedToReceiveAd();
		}
	}

	@Override
	public void showInterstitial() {
		if (activity != null) {
			activity.startActivity(new Intent(activity, CrossPromotionActivity.class));
		}
	}

	@Override
	public void destroy() {
		// Clearing the activity makes a later showInterstitial do nothing; the static url and
		// listener stay set.
		activity = null;
	}

	@Override
	public boolean cleanAds() {
		destroy();
		return true;
	}

	@Override
	public String getPublisher() {
		return "crosspromotion";
	}
}
