// Stand-in for Google Mobile Ads (com.google.android.gms.ads), not served by a registry: only the members the
// app calls. No ads are fetched; a request with its unit id and size set reports loaded on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private String adUnitId;
	private AdListener adListener;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	/** Reports on the main thread, so a listener set right after this call still hears it. */
	public void loadAd(AdRequest request) {
		// A missing unit id fails through the listener; the SDK throws IllegalStateException.
		final boolean valid = (request != null) && (adUnitId != null);
		handler.post(new Runnable() {
			public void run() {
				loaded = valid;
				if (adListener != null) {
					if (valid) {
						adListener.onAdLoaded();
					} else {
						adListener.onAdFailedToLoad(AdView.ERROR_CODE_INVALID_REQUEST);
					}
				}
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	/** Opens and, with no one to look at it, closes the loaded ad; it is used up either way. */
	public void show() {
		if (!loaded) {
			return;
		}
		loaded = false;
		handler.post(new Runnable() {
			public void run() {
				if (adListener != null) {
					adListener.onAdOpened();
					adListener.onAdClosed();
				}
			}
		});
	}
}
