/*
 * Fetches a per-package JSON ad configuration in the background into the shared AdsParser, then
 * places banners and interstitials by matching the chosen publisher's name against the AdMob or
 * AdMob-mediation managers' config tags. One instance comes from shareAdsManager, and its context,
 * layoutAdsGroup, layoutInterstitialGroup and provider fields carry state between calls.
 * loadConfig returns at once, so configAds or configInterstitials called before the fetch ends
 * read whatever AdsParser already holds. Banner setup finds or inflates a container, may show a
 * temporary default banner, tries the regular publisher list, then the default list, and hides the
 * container if both fail.
 */
package com.gi.adslibrary;

import android.app.Activity;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.gi.adslibrary.data.PublicityData;
import com.gi.adslibrary.data.banner.DefaultBannerConfig;
import com.gi.adslibrary.exception.ConfigAdsException;
import com.gi.adslibrary.manager.AdmobAdManager;
import com.gi.adslibrary.manager.AdmobMediationAdManager;
import com.gi.adslibrary.manager.ChartBoostAdManager;
import com.gi.adslibrary.parser.AdsParser;
import com.gi.adslibrary.remoteconfig.parser.ConfigParserAds;
import com.gi.adslibrary.util.InternetConnection;

import org.json.JSONObject;

import java.util.ArrayList;

public class AdsManager {

	public static final String FRIEND_COLLECTION = "friend_collection";
	public static final String RETRYTIME = "retry_time";
	private static final String TAG = AdsManager.class.getSimpleName();
	public static final int DEFAULT_RETRYTIME = 60000;
	/**
	 * Result codes of configInterstitials: -1 when nothing was shown, 0 after an ad was handed to
	 * a manager, 1337 passed through unchanged when the publisher id equals it.
	 */
	public static final int RESULT_NOTHING = -1;
	public static final int RESULT_INTERSTITIAL = 0;
	public static final int RESULT_FRIEND_COLLECTION = 1337;
	
	/**
	 * loadConfig appends the package name and then "_amazon.json" or ".json" with a version query
	 * to this base.
	 */
	private static final String S3_ADSLIBRARY_BUCKET = "https://ads5.example/Android/config_";
	
	public ViewGroup layoutAdsGroup;
	protected ViewGroup layoutInterstitialGroup;
	/**
	 * Static, so it is shared by every caller; only the Observer variants set it, and this class
	 * never clears it.
	 */
	public static String GAME_OBJECT_OBSERVER = "";
	/**
	 * Set by showInterstitial and the showCachedInterstitial variants before the name match, so it
	 * records the publisher even when no manager matched.
	 */
	public PublicityData provider;
	
	/**
	 * setupProvider, setupProviderInterstitial and showDefaultAdProviderForAWhile read this, so
	 * configAds or configInterstitials must have run first.
	 */
	protected Activity context;

	/**
	 * Recreated on each configAds call; any views left in it are removed from layoutAdsGroup after
	 * setup.
	 */
	ArrayList<View> adsViewList;

	/**
	 * Cleared when the singleton is first created and at the start of each showCachedInterstitial
	 * variant.
	 */
	public static boolean interstitialCached = false;

	/**
	 * Ads Manager singleton instance
	 */
	protected static AdsManager adsManager;
	
	
	protected boolean hasAnotherProviders(PublicityData provider) throws ConfigAdsException {
		return false;
		
	}

	
	/**
	 * showDefaultAdProviderForAWhile calls this for any network other than ChartBoost; the body
	 * here does nothing, so behavior comes only from a subclass override.
	 */
	protected void showCustomDefaultAdProviderForAWhile(
			PublicityData customNetwork, final PublicityData originalNetwork, long tiempoDefault)
	{
		
	}

	/**
	 * Get shared ads manager instance
	 * 
	 * @return shared ads manager
	 */
	public static AdsManager shareAdsManager() {
		// Created lazily on first call; later calls return the same instance and leave
		// interstitialCached as it is.
		if (adsManager == null) {
			adsManager = new AdsManager();    
			interstitialCached = false;
		}
		return adsManager;
	}

	/**
	 * Protected, so instances come from shareAdsManager or from subclasses.
	 */
	protected AdsManager() {

	}

	/**
	 * Loads the configuration for ads from the remote bucket
	 * 
	 * @param currentActivity
	 */
	public void loadConfig(final Activity currentActivity, final boolean isAmazon) {
		// The download and parse run off the UI thread and the method returns before they finish.
		new AsyncTask<Void, Void, Void>() {
			protected Void doInBackground(Void... nothing) {
				try {

					// Example: package com.example.game with isAmazon true gives the base plus
					// "com.example.game_amazon.json?version=" plus the adsversion string resource.
					String path = S3_ADSLIBRARY_BUCKET+currentActivity.getPackageName();
					
					if(isAmazon)
					{
						path+="_amazon.json?version="+currentActivity.getResources().getString(R.string.adsversion);
					}
					else
					{
						path+=".json?version="+currentActivity.getResources().getString(R.string.adsversion);
					}
					
					Log.i(TAG, "AdsLib Version " + currentActivity.getResources().getString(R.string.adsversion));
					JSONObject jsonConfiguracion = ConfigParserAds.shareConfigParser()
							.loadConfigParserRequest(path);
					// Throws if the JSON has no "ads" object; the catch below then leaves
					// AdsParser with its previous data.
					JSONObject jsonAds = jsonConfiguracion.getJSONObject("ads");
					AdsParser.shareAdsParser().loadAdsParser(jsonAds);
				} catch (Exception e) {
					// Any failure is only printed; there is no retry here.
					e.printStackTrace();
				}

				return null;
			}
		}.execute();
	}

	/**
	 * Configure interstitials
	 * 
	 * @param currentActivity
	 */
	public void configInterstitials(final Activity currentActivity) {
		// A null activity makes this a no-op; the work is posted to the UI thread because the
		// managers touch views, and the Integer result is discarded.
		if (currentActivity != null)
		{
			currentActivity.runOnUiThread(new Runnable() {
				public void run() {
					configInterstitials (currentActivity, true);
				}
			});
		}
	}

	/**
	 * Configure interstitials
	 * 
	 * @param currentActivity
	 */
	public void configInterstitialsObserver(final Activity currentActivity, final String GameObject) {
		GAME_OBJECT_OBSERVER = GameObject;
		configInterstitials(currentActivity);
	}

	/**
	 * Get interstitial publisher and in case of AdMob, it caches the request
	 * 
	 * @param currentActivity
	 * @param open
	 * @return itemId - ID of the publisher
	 */
	public Integer configInterstitials(final Activity currentActivity, boolean open) {
		// Defaults show to true, so the ad is displayed rather than only cached.
		return configInterstitials(currentActivity, open, true);
	}

	/**
	 * Get interstitial publisher and in case of AdMob, it caches the request
	 * 
	 * @param currentActivity
	 * @param open
	 * @return itemId - ID of the publisher
	 */
	public Integer configInterstitials(final Activity currentActivity, boolean open, boolean show) {
		// Passes no interstitial view group, which clears layoutInterstitialGroup in the full
		// overload.
		return configInterstitials(currentActivity, open, show, null);		
	}

	/**
	 * Get interstitial publisher and in case of AdMob, it caches the request
	 * 
	 * @param currentActivity
	 * @param open
	 * @param show
	 * @return itemId - ID of the publisher
	 */
	public Integer configInterstitialsObserver(final Activity currentActivity, boolean open, boolean show, final String GameObject) {
		GAME_OBJECT_OBSERVER = GameObject;
		// As in the non-observer chain, the view group is null, so layoutInterstitialGroup is
		// cleared.
		return configInterstitials(currentActivity, open, show, null);
	}
	
	/**
	 * Private use
	 * @param currentContext
	 * @param open
	 * @param show
	 * @param interstitialViewGroup
	 * @return result code of the interstitial request
	 */
	public Integer configInterstitials(final Activity currentContext, boolean open, boolean show, ViewGroup interstitialViewGroup) {

		Integer itemresult = RESULT_NOTHING;

		// Overwrites the shared fields on every call, including with null, which later banner
		// setups for mediation also read.
		this.context = currentContext;		

		this.layoutInterstitialGroup = interstitialViewGroup;

		// With open false or no connection, the method returns RESULT_NOTHING without asking the
		// parser.
		if (open && InternetConnection.checkConnection(context)) {

			try {
				// false selects the regular publisher lists; configAds passes true only when it
				// falls back to the default lists.
				PublicityData itemFinal = AdsParser.shareAdsParser().getInterstitialPublisherByCountryIsoCode(false);

				if (itemFinal!=null) {
					itemresult = itemFinal.getId();
					// Example: id 5 is set up, shown and reported as 0; id 1337 or -1 is returned
					// as is with no ad work.
					if (itemresult != RESULT_NOTHING && itemresult!=RESULT_FRIEND_COLLECTION) {
						// Setup must run before showInterstitial; both match AdMob on
						// getInterstitialConfigTag.
						setupProviderInterstitial(itemFinal);
						showInterstitial(context, itemFinal, show);
						itemresult = RESULT_INTERSTITIAL;
					}
				}
			} catch (Exception e) {
				Log.e(TAG, "Error showing interstitial");
				itemresult = RESULT_NOTHING;
			}
		}

		// Logged at error level for every outcome, including success.
		Log.e(TAG, "Interstitial " + itemresult);

		return itemresult;
	}

	/**
	 * 
	 * @param currentActivity
	 * @param interstitial
	 * @param show
	 */
	private void showInterstitial(final Activity currentActivity, PublicityData interstitial, boolean show) {

		if (interstitial != null) {
			provider = interstitial;
			try {
				// A null name throws here and is caught below; the lowercasing does not change
				// equalsIgnoreCase.
				String name = interstitial.getName().toLowerCase();

				// AdMob is matched on its interstitial tag, but mediation on its general tag plus
				// hasInterstitial; a name matching neither does nothing beyond setting provider.
				if (name.equalsIgnoreCase((AdmobAdManager.getInstance()).getInterstitialConfigTag())) {
					Log.d(TAG, "Publicidad seleccionada AdMobInterstitial");
					// show false only caches the ad, to be displayed later through
					// showCachedInterstitial.
					if (show) {
						AdmobAdManager.getInstance().showInterstitial();
					} else {
						AdmobAdManager.getInstance().cacheInterstitial();
					}
				} 
				
				else if (name.equalsIgnoreCase((AdmobMediationAdManager.getInstance()).getConfigTag()) && interstitial.hasInterstitial()) {
					Log.d(TAG, "Publicidad seleccionada AdmobMediation con Interstitial");
					if (show) {
						AdmobMediationAdManager.getInstance().showInterstitial();
					} else {
						AdmobMediationAdManager.getInstance().cacheInterstitial();
					}
				} 
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void showCachedInterstitial() {
		// The publisher is looked up again rather than remembered from the caching call, so a
		// configuration change in between may route to a different manager.
		interstitialCached = false;
		PublicityData cachedInterstitial = AdsParser.shareAdsParser().getInterstitialPublisherByCountryIsoCode(false);

		if (cachedInterstitial != null) {
			provider = cachedInterstitial;
			try {
				String name = cachedInterstitial.getName().toLowerCase();

				if (name.equalsIgnoreCase((AdmobAdManager.getInstance()).getInterstitialConfigTag())) {
					Log.d(TAG, "Publicidad seleccionada AdMobInterstitial Cacheada");
					AdmobAdManager.getInstance().showCachedInterstitial();
				} 
				
				else if (name.equalsIgnoreCase((AdmobMediationAdManager.getInstance()).getConfigTag()) && cachedInterstitial.hasInterstitial()) {
					Log.d(TAG, "Publicidad seleccionada AdmobMediation con Interstitial Cacheada");
					AdmobMediationAdManager.getInstance().showCachedInterstitial();
				} 
			} catch (Exception e) {
				e.printStackTrace();
			}
		}	
	}

	/**
	 * Same flow as showCachedInterstitial, with the observer name recorded first.
	 */
	public void showCachedInterstitialObserver(final String GameObject) {
		GAME_OBJECT_OBSERVER = GameObject;
		
		interstitialCached = false;
		PublicityData cachedInterstitial = AdsParser.shareAdsParser().getInterstitialPublisherByCountryIsoCode(false);

		if (cachedInterstitial != null) {
			provider = cachedInterstitial;
			try {
				String name = cachedInterstitial.getName().toLowerCase();

				if (name.equalsIgnoreCase((AdmobAdManager.getInstance()).getInterstitialConfigTag())) {
					Log.d(TAG, "Publicidad seleccionada AdMobInterstitial Cacheada");
					AdmobAdManager.getInstance().showCachedInterstitial();
				} 
				
				else if (name.equalsIgnoreCase((AdmobMediationAdManager.getInstance()).getConfigTag()) && cachedInterstitial.hasInterstitial()) {
					Log.d(TAG, "Publicidad seleccionada AdmobMediation con Interstitial Cacheada");
					AdmobMediationAdManager.getInstance().showCachedInterstitial();
				} 
			} catch (Exception e) {
				e.printStackTrace();
			}
		}	
	}
	
	/**
	 * Create layout for ads with default gravity bottom center
	 * 
	 * @param currentActivity
	 * @param open
	 */
	public void configAds(final Activity currentActivity, boolean open) {
		configAds(currentActivity, open, Gravity.BOTTOM|Gravity.CENTER);		
	}
	
	/**
	 * Create layout using gravity param
	 * 
	 * @param currentActivity
	 * @param open
	 * @param gravity
	 */
	public void configAds(final Activity currentActivity, final boolean open, final int gravity) {
		if (currentActivity != null)
		{
			currentActivity.runOnUiThread(new Runnable() {
				public void run() {

					// The container is looked up by resource name in the host app's package, so
					// the app must define the layoutAdsGroup id and the ads_container layout.
					Resources res = currentActivity.getResources();
					String pkgName = currentActivity.getPackageName();
					try {
						ViewGroup mainLayout = (ViewGroup) currentActivity.getWindow().getDecorView().findViewById(android.R.id.content)
								.getRootView();

						ViewGroup content = (ViewGroup) mainLayout.findViewById(res.getIdentifier("layoutAdsGroup", "id", pkgName));

						// Only the first call inflates and attaches the container; later calls
						// reuse it. The casts assume a LinearLayout group and a FrameLayout root,
						// and a mismatch is caught below.
						if (content == null) {
							ViewGroup contentview = (ViewGroup) currentActivity.getLayoutInflater().inflate(res.getIdentifier("ads_container", "layout", pkgName), null);

							content = (ViewGroup) contentview.findViewById(res.getIdentifier("layoutAdsGroup", "id", pkgName));
							((LinearLayout)content).setGravity(gravity);
							((LinearLayout)content).setHorizontalGravity(Gravity.CENTER);
							
							((FrameLayout) mainLayout).addView(contentview);

							// Raised above the app's content so the banner is not hidden behind
							// it.
							contentview.bringToFront();
							contentview.requestLayout();
							contentview.invalidate();
						} 
						
						// Clears banners from any earlier call before the new setup adds its own.
						content.removeAllViews();
						content.setVisibility(View.VISIBLE);
						configAds(currentActivity, content, open);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Configure the ads
	 * 
	 * @param currentActivity
	 * @param open
	 *            - YES or NO
	 */
	public void configAds(final Activity currentActivity, View layout, final boolean open) {

		configAds(currentActivity, layout, open, null);
	}

	/**
	 * Configure the ads
	 * 
	 * @param currentActivity - Current activity
	 * @param open - Show ads or not
	 * @param defaultBannerConfig - DefaultBannerConfig with default ads (null by default)
	 */
	public void configAds(final Activity currentActivity, View layout, final boolean open, DefaultBannerConfig defaultBannerConfig) {

		try {
			
			this.context = currentActivity;		
			// A layout that is not a ViewGroup throws here and is handled by the outer catch,
			// which then hides it.
			layoutAdsGroup = (ViewGroup)layout;

			adsViewList = new ArrayList<View>();

			// Runs before the connection check; a non-null config with a null layout throws and
			// ends in the outer catch.
			configDefaultBanner(currentActivity,defaultBannerConfig);
			
			if (open && InternetConnection.checkConnection(context)) 		
			{
				PublicityData itemFinal = AdsParser.shareAdsParser().getBannerPublisherByCountryIsoCode(false);

				try {
					// A throw from the regular publisher leads to one retry with the default lists
					// below.
					setupProvider(adsViewList, itemFinal);
				}
				catch (Exception e) {
					Log.e(TAG, "Error initializing ads, insert default");
					Log.d(TAG, "Error -> Publicidad seleccionada AdWhirl");

					// This retry uses the default lists. If it throws too, the outer catch empties
					// and hides the layout.
					PublicityData emergencyItem = AdsParser.shareAdsParser().getBannerPublisherByCountryIsoCode(true);
					setupProvider(adsViewList, emergencyItem);
				}

				if (layoutAdsGroup != null && adsViewList.size() > 0) {

					for (View view : adsViewList) 	
					{
						layoutAdsGroup.removeView(view);
					}
				}
			}
			else
			{
				// Reached when open is false or there is no connection; the group is emptied and
				// collapsed.
				Log.e(TAG, "Ads disabled");
				if (layoutAdsGroup != null)
				{
					layoutAdsGroup.removeAllViews();
					layoutAdsGroup.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			// Any failure in the whole setup, including the emergency retry, leaves the layout
			// empty and GONE.
			Log.e(TAG, "Error initializing ads");
			ViewGroup group = (ViewGroup) layout;
			if (group != null) {
				group.removeAllViews();
				group.setVisibility(View.GONE);
			}
		}
	}

	public PublicityData getProvider()
	{
		return provider;
	
	}
	
	/**
	 * private use of setup the ads
	 * 
	 * @param adsViewList
	 * @param item
	 * @throws ConfigAdsException
	 */
	private void setupProvider(ArrayList<View> adsViewList, PublicityData item) throws ConfigAdsException {

		// A null publisher or name makes this a no-op, so the group simply stays empty without an
		// error.
		if (item != null && item.getName() != null) {

			String name = item.getName().toLowerCase();

			// Banners match AdMob on its general config tag, whereas interstitials use its
			// interstitial tag.
			if (name.equalsIgnoreCase((AdmobAdManager.getInstance()).getConfigTag())) {
				AdmobAdManager.getInstance().setup(item, context, layoutAdsGroup);
				AdmobAdManager.getInstance().showBanner();
			} 
			else if (name.equalsIgnoreCase((AdmobMediationAdManager.getInstance()).getConfigTag())) {
				// Mediation receives both the banner and the interstitial groups, so a null
				// interstitial group set earlier is passed on.
				AdmobMediationAdManager.getInstance().setup(item, context, layoutAdsGroup, layoutInterstitialGroup);
				AdmobMediationAdManager.getInstance().showBanner();
			} 
		}
	}
	
	/**
	 * private use of setup the interstitial
	 * 
	 * @param item
	 * @throws ConfigAdsException
	 */
	private void setupProviderInterstitial(PublicityData item) throws ConfigAdsException {

		if (item != null && item.getName() != null) {

			String name = item.getName().toLowerCase();

			if (name.equalsIgnoreCase((AdmobAdManager.getInstance()).getInterstitialConfigTag())) {
				AdmobAdManager.getInstance().setupInterstitial(item, context);
			} 
			else if (name.equalsIgnoreCase((AdmobMediationAdManager.getInstance()).getConfigTag())) {
				AdmobMediationAdManager.getInstance().setupInterstitial(item, context, layoutAdsGroup, layoutInterstitialGroup);
			} 
		}
	}
	
	public void showDefaultAdProviderForAWhile (PublicityData customNetwork, long tiempo)
	{
		// Only posts work to the UI thread; the lookups below run right away on the caller's
		// thread.
		showDefaultAdProvider();
		
		//Preguntamos por la siguiente si hay y lo mostramos por unos segundos
		final PublicityData originalNetwork = AdsParser.shareAdsParser().getBannerPublisherByCountryIsoCode(true);
		
		Log.d("ADS", "ShowForAWhile " + tiempo);
		
		// With tiempo 0 or less, or any missing network or name, only the default provider is
		// shown.
		if (customNetwork != null && originalNetwork != null && originalNetwork.getName() != null && tiempo > 0)
		{
			try {
				if (originalNetwork.getName().equalsIgnoreCase((ChartBoostAdManager.getInstance()).getConfigTag()))
				{
					// ChartBoost gets a delayed task built from the shared context and banner
					// group.
					ChartBoostAdManager.getInstance().getDelayedTask(context, originalNetwork, layoutAdsGroup, tiempo).execute();
				}
				else
				{
					showCustomDefaultAdProviderForAWhile(customNetwork, originalNetwork, tiempo);
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Show the default ad network
	 */
	public void showDefaultAdProvider() {
		// A null group, as before any configAds call, makes this a no-op.
		if (layoutAdsGroup != null)
		{
			layoutAdsGroup.post(new Runnable() {
				@Override
				public void run() {
					layoutAdsGroup.removeAllViews();
					Log.d(TAG, "Publicidad seleccionada AdWhirl");
					try {
						PublicityData itemFinal = AdsParser.shareAdsParser().getBannerPublisherByCountryIsoCode(true);
						// Uses the default lists; setupProvider does not read the list argument.
						setupProvider(null, itemFinal);
					}	catch (Exception e) {
						// On failure the group is emptied and collapsed, as in configAds.
						layoutAdsGroup.removeAllViews();
						layoutAdsGroup.setVisibility(View.GONE);
					}
				}	
			});
		}
	}
	
	/**
	 * Removes ads
	 * @param currentActivity
	 */
	public static void removeAds (final Activity currentActivity)
	{
		if (currentActivity != null)
		{
			// The id is resolved by name from the host package; an unknown name gives 0.
			int layoutAdsGroupId = currentActivity.getResources().getIdentifier("layoutAdsGroup", "id", currentActivity.getPackageName());
			removeAds(currentActivity, layoutAdsGroupId);
		}
	}

	/**
	 * Removes ads
	 * @param currentActivity
	 * @param id
	 */
	public static void removeAds (final Activity currentActivity, final int id)
	{
		// Unlike the one-argument overload, there is no null check, so currentActivity must not be
		// null.
		currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					// When no view has this id the result is null and nothing changes.
					ViewGroup content = (ViewGroup) currentActivity.findViewById(id);
					if (content != null)
					{
						content.removeAllViews();
						content.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	

	
	/**********************************
	 * Default Banner
	 **********************************/
	private boolean showTemporary=true;
	/**
	 * Holds the DefaultBannerConfig view; showTemporary starts true, and once removeTemporaryView
	 * clears it, nothing in this class sets it back, so later default banners are never added.
	 */
	private View temporaryView;
	/**
	 * Config a default view to use until second banner appears
	 * @param defaultBannerConfig
	 */
	public void configDefaultBanner(Activity currentActivity,DefaultBannerConfig defaultBannerConfig)
	{
		// With a null config, temporaryView keeps any earlier value.
		if(defaultBannerConfig!=null)
		{			
			layoutAdsGroup.setVisibility(View.VISIBLE);
			temporaryView = defaultBannerConfig.getBanner(currentActivity);
			// Deferred with post, so a removeTemporaryView call that runs first clears the flag
			// and the add is skipped.
			layoutAdsGroup.post(new Runnable() {

				@Override
				public void run() {
					if(showTemporary)
					{
						addTemporaryView();
					}
				}
			});
		}
	}

	public void removeTemporaryView()
	{
		Log.d(TAG, "Removing Temporary View");
		// Cleared before posting so a still-pending add from configDefaultBanner sees false and
		// does nothing.
		showTemporary=false;
		if(temporaryView!=null && layoutAdsGroup!=null)
		{
			try
			{
				layoutAdsGroup.post(new Runnable() {

					@Override
					public void run() {
						layoutAdsGroup.removeView(temporaryView);	 	
						Log.d(TAG, "Removed Temporary View");
					}
				});
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	public void addTemporaryView()
	{
		// If temporaryView already has a parent, addView throws IllegalStateException, which is
		// caught and only printed.
		if(temporaryView!=null && layoutAdsGroup!=null && showTemporary)
		{
			try
			{
				layoutAdsGroup.addView(temporaryView);	
				layoutAdsGroup.invalidate();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}

	}
}
