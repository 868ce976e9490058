// Stand-in for the StartApp SDK (com.startapp.android.publish), not served by a registry: only the members the
// app calls. No ads are fetched; once init has been given both ids, requests report loaded on the main thread.
package com.startapp.android.publish;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class StartAppAd extends Ad {

	private static String developerId;
	private static String appId;

	private boolean ready;

	public StartAppAd(Context context) {
	}

	public static void init(Context context, String developerId, String appId) {
		StartAppAd.developerId = developerId;
		StartAppAd.appId = appId;
	}

	/** True once init has been given both ids. */
	public static boolean isInitialized() {
		return developerId != null && appId != null;
	}

	public void loadAd(final AdEventListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				ready = isInitialized();
				if (ready) {
					listener.onReceiveAd(StartAppAd.this);
				} else {
					listener.onFailedToReceiveAd(StartAppAd.this);
				}
			}
		});
	}

	public boolean isReady() {
		return ready;
	}

	/** Shows the loaded ad once; with no one to look at it, it is hidden again at once. */
	public boolean showAd(AdDisplayListener listener) {
		boolean shown = ready;
		ready = false;
		if (shown) {
			listener.adDisplayed(this);
			listener.adHidden(this);
		}
		return shown;
	}
}
