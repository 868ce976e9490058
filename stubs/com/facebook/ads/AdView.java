// Stand-in for Facebook Audience Network (com.facebook.ads), not served by a registry: only the members the app
// calls. No ads are fetched; a request with a placement id reports loaded on the main thread.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {

	private final String placementId;
	private final AdSize adSize;
	private AdListener adListener;

	public AdView(Context context, String placementId, AdSize adSize) {
		super(context);
		this.placementId = placementId;
		this.adSize = adSize;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (adListener == null) {
					return;
				}
				if (placementId != null && placementId.length() > 0) {
					setMinimumHeight(Math.round(adSize.getHeight() * getResources().getDisplayMetrics().density));
					adListener.onAdLoaded(AdView.this);
				} else {
					adListener.onError(AdView.this, new AdError(AdError.NO_FILL_ERROR_CODE));
				}
			}
		});
	}
}
