/*
 * Acts as a Google AdMob mediation custom banner event that loads a Smaato banner and hands it
 * back to the mediation listener. requestBannerAd reads numeric publisher and adspace ids from the
 * params string, sizes a new BannerView and starts an asynchronous load. SmaatoListener later
 * reports success or failure. The banner view and the requested flag are static, so every instance
 * shares them. While a load is pending, further requests are ignored until onReceiveAd or cleanAds
 * clears the flag.
 */
package com.gi.adslibrary.mediation;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.gi.adslibrary.config.AdsConfig;
import com.gi.adslibrary.config.Publishers;
import com.gi.androidutilities.utils.device.DeviceUtils;
import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.smaato.soma.AdDimension;
import com.smaato.soma.AdDownloaderInterface;
import com.smaato.soma.AdListenerInterface;
import com.smaato.soma.AdType;
import com.smaato.soma.BannerStatus;
import com.smaato.soma.BannerView;
import com.smaato.soma.ReceivedBannerInterface;

import java.util.Map;

public class SmaatoMediationEvent extends BasicMediationEvent implements CustomEventBanner {

	private static final String TAG = SmaatoMediationEvent.class.getSimpleName();
	/**
	 * Keys looked up in the map that checkParameters builds from the params string.
	 */
	private static final String PUBLISHER_ID = "publisherid";
	private static final String ADSPACE_ID = "adspaceid";

	/**
	 * Shared by all instances; SmaatoListener passes this view, not the banner object the SDK
	 * reports, to onReceivedAd.
	 */
	private static BannerView banner = null;
	/**
	 * True from the start of a load until its answer; while true, requestBannerAd returns without
	 * calling either listener method.
	 */
	private static boolean bannerRequested = false;

	@Override
	public void requestBannerAd(final CustomEventBannerListener listener, Activity activity, String label, String params, AdSize adSize, MediationAdRequest request) {
		Log.d(AdsConfig.LOG_TAG, "SMAATO -> Se pide banner");
		
		Map<String, String> parameters = checkParameters(params);
		if (parameters != null) {

			// Stays 0 when the key is missing or its value is not an integer, and the check below
			// then reports a failed ad.
			int publisherId = 0;
			if (parameters.containsKey(PUBLISHER_ID)) {
				try {
					publisherId = Integer.parseInt(parameters.get(PUBLISHER_ID));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			int adspaceId = 0;
			if (parameters.containsKey(ADSPACE_ID)) {
				try {
					adspaceId = Integer.parseInt(parameters.get(ADSPACE_ID));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			if (publisherId > 0 && adspaceId > 0) {
				if (!bannerRequested) {

					// Hides the previous static banner and resets the flag before a new view
					// replaces it.
					cleanAds();
					
					banner = new BannerView(activity);

					// Divides the screen width by the display density to get dp; for example, 1080
					// at density 3.0 gives 360, which is below 468, so a phone gets 50 dp.
					int screenWidth = Math.round(DeviceUtils.getScreenWidth(activity) / activity.getResources().getDisplayMetrics().density);
					
					// Height in dp, turned into pixels for LayoutParams: 90 on tablets, 60 on phones
					// at least 468 dp wide, otherwise 50.
					int heightDp = 50;
					if (DeviceUtils.isTablet(activity)) { // Tablets
						heightDp = 90;
					} else { // Smartphones
						if (screenWidth >= 468) {
							heightDp = 60;
						}
					}

					// Full width, fixed height
					FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Math.round(heightDp * activity.getResources().getDisplayMetrics().density));
					Log.d(AdsConfig.LOG_TAG, "SMAATO -> Height: " +heightDp);
					banner.setLayoutParams(layoutParams);
					
					banner.getAdSettings().setPublisherId(publisherId);
					banner.getAdSettings().setAdspaceId(adspaceId);
					banner.getAdSettings().setAdType(AdType.ALL);
					// Solo se soporta banner normal y el de Leaderboard
					if (adSize != AdSize.IAB_LEADERBOARD) {
						banner.getAdSettings().setAdDimension(AdDimension.DEFAULT);
					} else {
						banner.getAdSettings().setAdDimension(AdDimension.LEADERBOARD);
					}
	
					// With auto reload off, a new banner loads only through asyncLoadNewBanner,
					// which keeps the requested flag in step with real loads.
					banner.setAutoReloadEnabled(false);

					banner.addAdListener(new SmaatoListener(listener));

					// The result arrives later in SmaatoListener.onReceiveAd.
					banner.asyncLoadNewBanner();

					bannerRequested = true;
				}
			} else {
				listener.onFailedToReceiveAd();
			}
		} else {
			listener.onFailedToReceiveAd();
		}
	}

	@Override
	public boolean cleanAds() {
		boolean result = false;
		if (banner != null) {
			banner.setVisibility(View.GONE);
			result = true;
		}
		bannerRequested = false;
		return result;
	}

	@Override
	public String getPublisher() {
		return Publishers.getInstance().getSmaatoPublisher();
	}

	public class SmaatoListener implements AdListenerInterface {

        private CustomEventBannerListener listener;

        public SmaatoListener(CustomEventBannerListener listener) {
            this.listener = listener;
        }

        @Override
        public void onReceiveAd(AdDownloaderInterface adDownloader, ReceivedBannerInterface banner) {

            // This banner parameter shadows the static field; it is only checked for a SUCCESS
            // status.
            if (banner != null && banner.getStatus() == BannerStatus.SUCCESS) {
    			Log.d(AdsConfig.LOG_TAG, "SMAATO -> Listener Banner - Se llama a onReceiveAd Success");
                listener.onReceivedAd(SmaatoMediationEvent.banner);
            } else {
    			Log.d(AdsConfig.LOG_TAG, "SMAATO -> Listener Banner - Se llama a onReceiveAd Failure");
                listener.onFailedToReceiveAd();
            }
            // Cleared on both outcomes so that the next requestBannerAd can load again.
            bannerRequested = false;
        }
    }

}
