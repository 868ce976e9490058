/*
 * Adapts the Facebook ads SDK to Google mobile ads custom-event mediation, loading an interstitial
 * or a banner for the placement id found in the server parameter string. Each request first parses
 * that string with checkParameters. A null result reports error code 1 to the mediation listener
 * instead of loading. The created ad objects are kept in fields, and listeners turn Facebook
 * callbacks into the mediation listener's loaded, opened, closed, clicked and failed calls.
 */
package com.gi.adslibrary.mediation;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

import java.util.Map;

public class FacebookMediationEvent extends BasicMediationEvent implements CustomEventBanner, CustomEventInterstitial {

	/**
	 * Key under which the placement id is looked up in the parsed server parameters.
	 */
	private static final String PLACEMENT_ID = "placementid";

	/**
	 * Banner from the latest requestBannerAd. The anonymous listener reads this field in
	 * onAdLoaded to hand the view to mediation, so it is assigned before loadAd.
	 */
	private AdView adView;
	/**
	 * Set by requestInterstitialAd and shown later by showInterstitial.
	 */
	private InterstitialAd interstitialAd;

	@Override
	public void requestInterstitialAd(Context context,
			CustomEventInterstitialListener listener, String server_param,
			MediationAdRequest mediationAdRequest, Bundle arg4) {
		Map<String, String> parameters = checkParameters(server_param);
		if(parameters != null){
			final String placement_id = getParameterString(parameters, PLACEMENT_ID);
			interstitialAd = new InterstitialAd(context, placement_id);
			interstitialAd.setAdListener(new InterstitialAdListenerFacebook(listener));
			interstitialAd.loadAd();
		} else {
			// Parsing gave no parameters, so no ad object is built and mediation learns of the
			// failure at once.
			listener.onAdFailedToLoad(1);
		}
	}
	
	/**
	 * Precondition: requestInterstitialAd must already have run, since interstitialAd is used here
	 * without a null check.
	 */
	@Override
	public void showInterstitial() {
		interstitialAd.show();
	}
	
	/**
	 * Wraps one mediation listener and forwards each Facebook interstitial event to its matching
	 * mediation call.
	 */
	public class InterstitialAdListenerFacebook implements InterstitialAdListener {
		private CustomEventInterstitialListener customEventInterstitialListener;
		
		public InterstitialAdListenerFacebook(CustomEventInterstitialListener customEventInterstitialListener) {
			super();
			this.customEventInterstitialListener = customEventInterstitialListener;
		}

		@Override
		public void onInterstitialDisplayed(Ad ad) {
			customEventInterstitialListener.onAdOpened();
		}
		
		@Override
		public void onInterstitialDismissed(Ad ad) {
			customEventInterstitialListener.onAdClosed();
		}

		@Override
		public void onError(Ad ad, AdError error) {
			// An exception thrown by the mediation listener is printed rather than propagated back
			// into the Facebook SDK callback.
			try {
				customEventInterstitialListener.onAdFailedToLoad(error.getErrorCode());	
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onAdLoaded(Ad ad) {
			customEventInterstitialListener.onAdLoaded();
		}

		@Override
		public void onAdClicked(Ad ad) {
			customEventInterstitialListener.onAdClicked();
		}
	};

	@Override
	public void requestBannerAd(Context context, final CustomEventBannerListener listener,
			String server_param, AdSize ad_size,
			MediationAdRequest mediationAdRequest, Bundle arg5) {
		Map<String, String> parameters = checkParameters(server_param);
		if(parameters != null){
			final String placement_id = getParameterString(parameters, PLACEMENT_ID);
			
			DisplayMetrics metrics = new DisplayMetrics();
		    WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		    windowManager.getDefaultDisplay().getMetrics(metrics);
		    
		    // Pixels divided by density give dp. A shortest side above 600 dp counts as a tablet,
		    // so 1200x1920 px at density 2 gives 600x960 dp, min 600, which is not above 600 and
		    // stays a phone.
		    float deviceWidth = (float) metrics.widthPixels;
		    float deviceHeight = (float) metrics.heightPixels;
		    float density = metrics.density;
		    deviceWidth = deviceWidth / density;
		    deviceHeight = deviceHeight / density;
		    boolean istablet = false;
		    float minsize = Math.min(deviceWidth, deviceHeight);
		    if(minsize > 600){
		    	istablet = true;
		    }
			
			// Tablets get the 90-dp-high banner and phones the 50-dp-high one. The mediation's
			// requested ad_size is not used.
			adView = new AdView(context, placement_id, istablet ? com.facebook.ads.AdSize.BANNER_HEIGHT_90 : com.facebook.ads.AdSize.BANNER_HEIGHT_50);
			adView.setAdListener(new AdListener() {
				@Override
				public void onError(Ad ad, AdError error) {
					try {
						listener.onAdFailedToLoad(error.getErrorCode());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onAdLoaded(Ad ad) {
					listener.onAdLoaded(adView);
				}
				@Override
				public void onAdClicked(Ad ad) {}
			});
			
			// The view reaches the screen through onAdLoaded, which puts it in the mediation's view.
			adView.loadAd();
		} else {
			listener.onAdFailedToLoad(1);
		}
	}
	
	@Override
	public boolean cleanAds() {
		return false;
	}
	
	@Override
	public String getPublisher() {
		return null;
	}

	/**
	 * None of these lifecycle hooks pauses, resumes or destroys the banner or interstitial.
	 */
	@Override
	public void onDestroy() {}

	@Override
	public void onPause() {}

	@Override
	public void onResume() {}
}
