// Stand-in for Google Mobile Ads (com.google.android.gms.ads), not served by a registry: only the members the
// app calls. No ads are fetched; a request with its unit id and size set reports loaded on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

	/** Error code of a request whose unit id or size was never set. */
	public static final int ERROR_CODE_INVALID_REQUEST = 1;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private String adUnitId;
	private AdSize adSize;
	private AdListener adListener;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public String getAdUnitId() {
		return adUnitId;
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest request) {
		// A missing unit id or size fails through the listener; the SDK throws
		// IllegalStateException instead.
		final boolean valid = (request != null) && (adUnitId != null) && (adSize != null);
		handler.post(new Runnable() {
			public void run() {
				if (adListener == null) {
					return;
				}
				if (valid) {
					setMinimumHeight(adSize.getHeightInPixels(getContext()));
					adListener.onAdLoaded();
				} else {
					adListener.onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
				}
			}
		});
	}
}
