// Stand-in for the older AdMob SDK (com.google.ads), not served by a registry: only the members the app calls,
// the custom-event (mediation adapter) types the older adapters implement.
// Both request forms are default methods: the adapters in the app were written against two versions of it.
package com.google.ads.mediation.customevent;

import android.app.Activity;

import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;

public interface CustomEventBanner {

	default void requestBannerAd(CustomEventBannerListener listener, Activity activity, String label,
			String serverParameter, AdSize adSize, MediationAdRequest mediationAdRequest, Object customEventExtra) {
		requestBannerAd(listener, activity, label, serverParameter, adSize, mediationAdRequest);
	}

	default void requestBannerAd(CustomEventBannerListener listener, Activity activity, String label,
			String serverParameter, AdSize adSize, MediationAdRequest mediationAdRequest) {
		// Fails unless overridden; the SDK method is abstract.
		listener.onFailedToReceiveAd();
	}

	default void destroy() {
	}
}
