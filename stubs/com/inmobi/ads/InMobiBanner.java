// Stand-in for the InMobi SDK (com.inmobi), not served by a registry: only the members the app calls. No ads are
// fetched; once the SDK has an account id, requests report loaded on the main thread.
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.inmobi.sdk.InMobiSdk;

import java.util.Map;

public class InMobiBanner extends FrameLayout {

	public interface BannerAdListener {
		void onAdLoadSucceeded(InMobiBanner ad);

		void onAdLoadFailed(InMobiBanner ad, InMobiAdRequestStatus status);

		void onAdDisplayed(InMobiBanner ad);

		void onAdDismissed(InMobiBanner ad);

		void onAdInteraction(InMobiBanner ad, Map<Object, Object> params);

		void onUserLeftApplication(InMobiBanner ad);

		void onAdRewardActionCompleted(InMobiBanner ad, Map<Object, Object> rewards);
	}

	private final long placementId;
	private BannerAdListener listener;

	public InMobiBanner(Context context, long placementId) {
		super(context);
		this.placementId = placementId;
	}

	public void setListener(BannerAdListener listener) {
		this.listener = listener;
	}

	public void load() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener == null) {
					return;
				}
				if (InMobiSdk.isInitialized() && placementId > 0) {
					listener.onAdLoadSucceeded(InMobiBanner.this);
				} else {
					listener.onAdLoadFailed(InMobiBanner.this, new InMobiAdRequestStatus("not initialised or no placement"));
				}
			}
		});
	}
}
