/*
 * Adapts the InMobi SDK to the older com.google.ads custom-event mediation API, loading a banner
 * or interstitial for the publisher id and numeric placement id found in the server parameter
 * string. Each request initialises the InMobi SDK with the publisher id, builds the ad object,
 * attaches a forwarder that maps InMobi callbacks onto the mediation listener, then calls load.
 * Banner layout params are first chosen from the device's shortest side in dp. When AdsManager's
 * shared layoutAdsGroup exists, they are replaced by the container's own size. The interstitial is
 * kept in a field so showInterstitial can show it once isReady is true.
 */
package com.gi.adslibrary.mediation;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.gi.adslibrary.AdsManager;
import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.sdk.InMobiSdk;

import java.util.Map;

public class InMobiMediationEvent extends BasicMediationEvent implements CustomEventBanner, CustomEventInterstitial{

	private static final String TAG = InMobiMediationEvent.class.getSimpleName();
	private static final String PUBLISHER_ID = "publisherid";
	private static final String PLACEMENT_ID = "placementid";
	public static final int AD_REQUEST_SUCCEEDED = 101;
	public static final int AD_REQUEST_FAILED = 102;
	public static final int ON_SHOW_MODAL_AD = 103;
	public static final int ON_DISMISS_MODAL_AD = 104;
	public static final int ON_LEAVE_APP = 105;
	public static final int ON_CLICK = 106;
	
	private InMobiInterstitial mIMAdInterstitial;
	private InMobiBanner mIMAdView;
	private Handler handler;
	private AdSize adsizeForInmobi;
	private Activity activity;
	public static boolean InmobiBannerShowed;
	

	/**
	 * The placementid value must be a numeric string: Long.valueOf throws NumberFormatException on
	 * a null or non-numeric value, and this happens before the publisherId check.
	 */
	@Override
	public void requestBannerAd(final CustomEventBannerListener listener, final Activity activity,String result, String server_param,final AdSize adSize, MediationAdRequest arg4, Object arg5) {
		Map<String, String> parameters = checkParameters(server_param);
		final String publisherId = parameters.get(PUBLISHER_ID);
		long placementId = Long.valueOf(parameters.get(PLACEMENT_ID));
		
		if(publisherId != null){
			this.adsizeForInmobi = adSize;
			this.activity = activity;

			// The SDK is initialised with the publisher id before any InMobiBanner is constructed.
			InMobiSdk.init(activity, publisherId);

			DisplayMetrics metrics = new DisplayMetrics();
		    WindowManager windowManager = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
		    windowManager.getDefaultDisplay().getMetrics(metrics);
		    
		    // Same rule as elsewhere: pixels over density give dp, and a shortest side above 600
		    // dp means tablet. For example 1600x2560 px at density 2 gives 800 dp, so tablet.
		    float deviceWidth = (float) metrics.widthPixels;
		    float deviceHeight = (float) metrics.heightPixels;
		    float density = metrics.density;
		    deviceWidth = deviceWidth / density;
		    deviceHeight = deviceHeight / density;
		    boolean istablet = false;
		    float minsize = Math.min(deviceWidth, deviceHeight);
		    if(minsize > 600){
		    	istablet = true;
		    	
		    }
		    // Logs the shortest side in dp.
		    Log.d("ANCHO", String.valueOf(minsize));
		    
		    
			if (!istablet) {
				if(minsize > 389){
				mIMAdView = new InMobiBanner(activity, placementId);
				}else{
			    mIMAdView = new InMobiBanner(activity, placementId);
				}
			} else {
				
				
				mIMAdView = new InMobiBanner(activity, placementId);
			}
			
			// Phones use the mediation AdSize converted to pixels. Tablets use the shortest side
			// in dp, cast to int, as the width, for example 800 for the tablet above, with the
			// AdSize height in pixels.
			if (!istablet) {
				if(minsize > 389){
					
			        
			        LinearLayout.LayoutParams lp;
			        
					lp = new LinearLayout.LayoutParams(
							adSize.getWidthInPixels(activity),
							adSize.getHeightInPixels(activity));
					lp.gravity = Gravity.CENTER_HORIZONTAL;
					mIMAdView.setLayoutParams(lp);
					
				}else{
			        
			        LinearLayout.LayoutParams lp;
			        
					lp = new LinearLayout.LayoutParams(
							adSize.getWidthInPixels(activity),
							adSize.getHeightInPixels(activity));
					lp.gravity = Gravity.CENTER_HORIZONTAL;
					mIMAdView.setLayoutParams(lp);
					}
			} else {
				
		        LinearLayout.LayoutParams lp;
		        
		        lp = new LinearLayout.LayoutParams((int)minsize,
		        		adSize.getHeightInPixels(activity));
		        lp.gravity = Gravity.CENTER_HORIZONTAL;
		        mIMAdView.setLayoutParams(lp);
			}
			
			// layoutAdsGroup comes from the AdsManager singleton. When present, the banner is laid
			// out inside its bounds with 30 px cut from each side, so left 0 and right 720 become
			// 30 and 690.
			if(AdsManager.shareAdsManager().layoutAdsGroup != null){
				mIMAdView.layout(AdsManager.shareAdsManager().layoutAdsGroup.getLeft()+30, AdsManager.shareAdsManager().layoutAdsGroup.getTop(), AdsManager.shareAdsManager().layoutAdsGroup.getRight()-30, AdsManager.shareAdsManager().layoutAdsGroup.getBottom());
			}
			// Logs the width produced by the layout call just above.
			Log.d("SIZE", "imbanner - >"+String.valueOf(mIMAdView.getWidth()));
			
			if(AdsManager.shareAdsManager().layoutAdsGroup != null){
				// Any exception while reading the container size or setting params is printed, and
				// loading still goes ahead.
				try {
					Log.d("SIZE", "layout antes de add- >"+String.valueOf(AdsManager.shareAdsManager().layoutAdsGroup.getWidth()));
					// These params replace every size set above, so the banner finally matches the
					// container's current width and height. The banner itself reaches the screen
					// through onReceivedAd, which puts it in the mediation's view.
					LayoutParams lp = new LayoutParams(AdsManager.shareAdsManager().layoutAdsGroup.getWidth(),
							AdsManager.shareAdsManager().layoutAdsGroup.getHeight());
					lp.gravity = Gravity.CENTER_HORIZONTAL;
					mIMAdView.setLayoutParams(lp);
					Log.d("SIZE", "imbanner added- >"+String.valueOf(mIMAdView.getWidth()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			// The forwarder is attached before load so every load callback reaches the mediation
			// listener.
			mIMAdView.setListener(new BannerAdForwarder(listener));
			mIMAdView.load();
			
		} else {
			// A missing publisher id fails the request without creating a banner.
			listener.onFailedToReceiveAd();
		}
	}

	/**
	 * Parses the same parameters as the banner path. Here InMobiSdk.init runs before the
	 * publisherId null check.
	 */
	@Override
	public void requestInterstitialAd(final CustomEventInterstitialListener listener, final Activity activity,String result, String server_param,MediationAdRequest arg4, Object arg5) {
		Map<String, String> parameters = checkParameters(server_param);
		final String publisherId = parameters.get(PUBLISHER_ID);
		long placementId = Long.valueOf(parameters.get(PLACEMENT_ID));
		InMobiSdk.init(activity, publisherId);
		if(publisherId != null){
			// The forwarder is given at construction, so load results go straight to the mediation
			// listener.
			mIMAdInterstitial = new InMobiInterstitial(activity, placementId, new InterstitialAdForwarder(listener));
			mIMAdInterstitial.load();
		} else {
			listener.onFailedToReceiveAd();
		}
	}
	
	/**
	 * Precondition: requestInterstitialAd has created the interstitial. The isReady check makes a
	 * call made before loading finishes do nothing.
	 */
	@Override
	public void showInterstitial() {
		// Show the ad (if available)
		if (mIMAdInterstitial.isReady())
			mIMAdInterstitial.show();
	}

	/**
	 * Releases nothing. The banner and interstitial stay in their fields.
	 */
	@Override
	public void destroy() {}
	
	@Override
	public boolean cleanAds() {
		return true;
	}
	
	@Override
	public String getPublisher() {
		return null;
	}
	
	/**
	 * Maps InMobi interstitial events to the old mediation listener. Interaction and reward events
	 * are dropped.
	 */
	private class InterstitialAdForwarder implements InMobiInterstitial.InterstitialAdListener{

		private CustomEventInterstitialListener listener;
		public InterstitialAdForwarder(CustomEventInterstitialListener listener){
			this.listener = listener;
		}

		@Override
		public void onAdDisplayed(InMobiInterstitial ad) {
			listener.onPresentScreen();
		}

		@Override
		public void onAdDismissed(InMobiInterstitial ad) {
			listener.onDismissScreen();
		}

		@Override
		public void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status) {
			// The InMobi status is discarded, so mediation gets a failure with no reason attached.
			listener.onFailedToReceiveAd();
		}

		@Override
		public void onAdLoadSucceeded(InMobiInterstitial ad) {
			listener.onReceivedAd();
		}

		@Override
		public void onAdInteraction(InMobiInterstitial arg0,Map<Object, Object> arg1) {}

		@Override
		public void onUserLeftApplication(InMobiInterstitial arg0) {
			listener.onLeaveApplication();
		}
		
		@Override
		public void onAdRewardActionCompleted(InMobiInterstitial arg0, Map<Object, Object> arg1) {}

	}	
	
	/**
	 * Maps InMobi banner events to the mediation banner listener. Unlike the interstitial
	 * forwarder, it reports onAdInteraction as a click.
	 */
	private class BannerAdForwarder implements InMobiBanner.BannerAdListener{

		private CustomEventBannerListener listener;

		public BannerAdForwarder(CustomEventBannerListener listener){
			this.listener = listener;
		}
			
	    @Override
	    public void onAdLoadSucceeded(InMobiBanner ad) {
	    	// The InMobiBanner itself is the view handed to mediation.
	    	listener.onReceivedAd(ad);
	    }

	    @Override
	    public void onAdLoadFailed(InMobiBanner ad, InMobiAdRequestStatus status) {
	    	listener.onFailedToReceiveAd();
	    }

	    @Override
	    public void onAdDisplayed(InMobiBanner ad) {
	    	listener.onPresentScreen();
	    }

	    @Override
	    public void onAdDismissed(InMobiBanner ad) {
	    	listener.onDismissScreen();
	    }

	    @Override
	    public void onAdInteraction(InMobiBanner ad,Map<Object, Object> params) {
	    	listener.onClick();
	    }

	    @Override
	    public void onUserLeftApplication(InMobiBanner ad) {
	    	listener.onLeaveApplication();
	    }
	    
	    @Override 
	    public void onAdRewardActionCompleted(InMobiBanner arg0, Map<Object,Object> arg1) {}

	}
	
	/**
	 * Parses a "{width,height}" string in dp into pixel layout params. Braces are stripped, the
	 * string is split at the first comma, and each part is multiplied by density with 0.5 added
	 * for rounding. "{320,50}" at density 1.5 gives 480 by 75.
	 */
	private LayoutParams getLayoutParams(Activity activity, String size) {
		float scale = activity.getResources().getDisplayMetrics().density;
		String[] dimensions = size.replace("{", "").replace("}", "")
				.split(",", 2);
		int width = (int) (Integer.parseInt(dimensions[0]) * scale + 0.5f);
		int height = (int) (Integer.parseInt(dimensions[1]) * scale + 0.5f);

		return new LinearLayout.LayoutParams(width, height);
	}
}
