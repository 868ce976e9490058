// Stand-in for the Smaato SOMA SDK (com.smaato.soma), not served by a registry: only the members the app calls.
// No ads are fetched; a banner with a publisher and an ad space id reports a successful load on the main thread.
package com.smaato.soma;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class BannerView extends FrameLayout implements AdDownloaderInterface {

	private final AdSettings adSettings = new AdSettings();
	private final List<AdListenerInterface> listeners = new ArrayList<AdListenerInterface>();
	private boolean autoReloadEnabled = true;

	public BannerView(Context context) {
		super(context);
	}

	public AdSettings getAdSettings() {
		return adSettings;
	}

	/**
	 * Stored only; the SDK reloads the banner periodically while this is on.
	 */
	public void setAutoReloadEnabled(boolean autoReloadEnabled) {
		this.autoReloadEnabled = autoReloadEnabled;
	}

	public void addAdListener(AdListenerInterface listener) {
		listeners.add(listener);
	}

	public void asyncLoadNewBanner() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				final BannerStatus status = adSettings.isComplete() ? BannerStatus.SUCCESS : BannerStatus.ERROR;
				for (AdListenerInterface listener : listeners) {
					listener.onReceiveAd(BannerView.this, new ReceivedBannerInterface() {
						public BannerStatus getStatus() {
							return status;
						}
					});
				}
			}
		});
	}
}
