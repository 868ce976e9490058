// Stand-in for Facebook Audience Network (com.facebook.ads), not served by a registry: only the members the app
// calls. No ads are fetched; a request with a placement id reports loaded on the main thread.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final String placementId;
	private InterstitialAdListener adListener;
	private boolean loaded;

	public InterstitialAd(Context context, String placementId) {
		this.placementId = placementId;
	}

	public void setAdListener(InterstitialAdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd() {
		handler.post(new Runnable() {
			public void run() {
				loaded = placementId != null && placementId.length() > 0;
				if (adListener == null) {
					return;
				}
				if (loaded) {
					adListener.onAdLoaded(InterstitialAd.this);
				} else {
					adListener.onError(InterstitialAd.this, new AdError(AdError.NO_FILL_ERROR_CODE));
				}
			}
		});
	}

	/** Shows and, with no one to look at it, dismisses the loaded ad. */
	public boolean show() {
		if (!loaded) {
			return false;
		}
		loaded = false;
		handler.post(new Runnable() {
			public void run() {
				if (adListener != null) {
					adListener.onInterstitialDisplayed(InterstitialAd.this);
					adListener.onInterstitialDismissed(InterstitialAd.this);
				}
			}
		});
		return true;
	}
}
