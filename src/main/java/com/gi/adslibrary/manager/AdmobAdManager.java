/*
 * Shows AdMob banners and interstitials through the shared instance returned by getInstance. setup
 * must run before showBanner, because setup creates the banner AdView with the provider's
 * publisher ID and adds it to the given layout. showInterstitial needs only the activity and
 * provider stored by setup or setupInterstitial. Each interstitial request builds a new
 * InterstitialAd, and its load callback either shows it at once or, when caching is on, keeps it
 * in cachedInterstitial for the inherited showCachedInterstitial.
 */
package com.gi.adslibrary.manager;

import android.app.Activity;
import android.view.ViewGroup;

import com.gi.adslibrary.AdsManager;
import com.gi.adslibrary.data.PublicityData;
import com.gi.adslibrary.exception.ConfigAdsException;
import com.gi.adslibrary.thread.ShowAdProviderDelayedTask;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdmobAdManager extends CachingAdManager {
	
	public static final String CONFIG_TAG = "admob";
	public static final String INTERSTITIAL_CONFIG_TAG = "interstitial_admob";
	private static final String TAG = AdmobAdManager.class.getSimpleName();
	
	private static AdmobAdManager thisManager;
	
	private Activity activity;
	private AdView adView;
	private PublicityData provider;
	
	/**
	 * Creates the instance lazily on the first call and returns the same one afterwards.
	 */
	public static AdmobAdManager getInstance() {
		if (thisManager == null) {
			thisManager = new AdmobAdManager();
		}
		return thisManager;
	}

	@Override
	public void setup(PublicityData publishReference, Activity currentActivity, ViewGroup adsLayoutReference) throws ConfigAdsException {
		// Activity and provider are stored before validation, so a call that throws still replaces
		// the values that showInterstitial later uses.
		activity = currentActivity;
		provider = publishReference;
		if ((publishReference == null) || (currentActivity == null) || (adsLayoutReference == null)) {
			throw new ConfigAdsException();
		} else {
			adView = new AdView(currentActivity);
			adView.setAdUnitId(publishReference.getPublisherID());
			adView.setAdSize(AdSize.BANNER);
			adsLayoutReference.addView(adView);
		}		
	}

	public void setupInterstitial(PublicityData publishReference, Activity currentActivity) throws ConfigAdsException {
		activity = currentActivity;
		provider = publishReference;
	}
	
	@Override
	public void showBanner() throws ConfigAdsException {
		if (adView == null) {
			throw new ConfigAdsException();
		} else {
			// The shared manager's temporary view is removed before the real banner request is
			// issued.
			AdsManager.shareAdsManager().removeTemporaryView();
			//Se crea la penticion con los parametros necesarios
			AdRequest adRequestMonetization = new AdRequest.Builder().build();
			
			adView.loadAd(adRequestMonetization);
		}
	}
	
	@Override
	public void showInterstitial(final boolean useCaching) throws ConfigAdsException {
		if ((activity == null) || (provider == null)) {
			throw new ConfigAdsException();
		} else {
			final InterstitialAd interstitial = new InterstitialAd(activity);
			interstitial.setAdUnitId(provider.getPublisherID());
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitial.loadAd(adRequest);

			
			interstitial.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					// isCacheActivated is read when the ad finishes loading, not when it was
					// requested. A later showInterstitial() or cacheInterstitial() call therefore
					// decides between showing the ad and caching it.
					if (!isCacheActivated) {
						if (interstitial.isLoaded()) {
							interstitial.show();
						}
					} else {
						cachedInterstitial = interstitial;
					}
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);
				}
				
			});
		}
	}

	@Override
	public String getConfigTag() {
		return CONFIG_TAG;
	}

	public String getInterstitialConfigTag() {
		return INTERSTITIAL_CONFIG_TAG;
	}

	@Override
	public ShowAdProviderDelayedTask getDelayedTask(Activity activity, PublicityData provider, ViewGroup adsLayoutReference, long delay) {
		// No delayed task is offered for this provider, so callers receive null.
		return null;
	}
	
	public PublicityData getProvider() {
		return provider;
	}

	public void setProvider(PublicityData provider) {
		this.provider = provider;
	}
}
