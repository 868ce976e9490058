// Stand-in for the InMobi SDK (com.inmobi), not served by a registry: only the members the app calls. No ads are
// fetched; once the SDK has an account id, requests report loaded on the main thread.
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inmobi.sdk.InMobiSdk;

import java.util.Map;

public class InMobiInterstitial {

	public interface InterstitialAdListener {
		void onAdLoadSucceeded(InMobiInterstitial ad);

		void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status);

		void onAdDisplayed(InMobiInterstitial ad);

		void onAdDismissed(InMobiInterstitial ad);

		void onAdInteraction(InMobiInterstitial ad, Map<Object, Object> params);

		void onUserLeftApplication(InMobiInterstitial ad);

		void onAdRewardActionCompleted(InMobiInterstitial ad, Map<Object, Object> rewards);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final long placementId;
	private final InterstitialAdListener listener;
	private boolean ready;

	public InMobiInterstitial(Context context, long placementId, InterstitialAdListener listener) {
		this.placementId = placementId;
		this.listener = listener;
	}

	public void load() {
		handler.post(new Runnable() {
			public void run() {
				ready = InMobiSdk.isInitialized() && placementId > 0;
				if (ready) {
					listener.onAdLoadSucceeded(InMobiInterstitial.this);
				} else {
					listener.onAdLoadFailed(InMobiInterstitial.this, new InMobiAdRequestStatus("not initialised or no placement"));
				}
			}
		});
	}

	public boolean isReady() {
		return ready;
	}

	/** Shows and, with no one to look at it, dismisses the loaded ad. */
	public void show() {
		if (!ready) {
			return;
		}
		ready = false;
		handler.post(new Runnable() {
			public void run() {
				listener.onAdDisplayed(InMobiInterstitial.this);
				listener.onAdDismissed(InMobiInterstitial.this);
			}
		});
	}
}
