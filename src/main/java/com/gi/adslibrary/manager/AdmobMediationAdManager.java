package com.gi.adslibrary.manager;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.gi.adslibrary.AdsManager;
import com.gi.adslibrary.data.PublicityData;
import com.gi.adslibrary.exception.ConfigAdsException;
import com.gi.adslibrary.mediation.BasicMediationEvent;
import com.gi.adslibrary.thread.ShowAdProviderDelayedTask;
import com.gi.adslibrary.util.SystemUtility;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Configuración para visualzar publicidad desde el sistema de Admob Mediation.*/
public class AdmobMediationAdManager extends CachingAdManager {

	public static final String CONFIG_TAG = "admobmediation";
	public static final String TAG = AdmobMediationAdManager.class.getSimpleName();
	
	private static AdmobMediationAdManager thisManager;
	
	private static final boolean DEBUG = false;
	
	private static final String TAG_MEDIATION_INTERSTITIAL = "interstitial";
	private static final String TAG_MEDIATION_BANNER = "banner";
	private static final String TAG_MEDIATION_FULL_BANNER = "fullBanner";
	private static final String TAG_MEDIATION_LEADERBOARD = "leaderboard";
	private static final int MIN_WIDTH_FULL_BANNER = 319;
	private static final int MIN_WIDTH_LEADERBOARD = 800;
	
	public static final int ID_VIEW_INTERSTITAL = 20130701;
	
	private int adController;
	
	private InterstitialAd interstitial;
	private AdView adView;
	private Activity context;
	private PublicityData mediationProvider;
	private ViewGroup adsLayoutGroup;
	private ViewGroup layoutInterstitialGroup;
	
	private AdListener mediationListener;
	
	private List<BasicMediationEvent> cleanableEvents;
	
	/**
	 * Private so that getInstance is the only way to get the single shared instance.
	 */
	private AdmobMediationAdManager(){};
	
	/**
	 * Devuelve una referencia a esta clase 
	 *
	 * @return AdmobMediationAdManager
	 */
	public static AdmobMediationAdManager getInstance() {
		if (thisManager == null) {
			thisManager = new AdmobMediationAdManager();
		}
		return thisManager;
	}
	
	@Override
	public String getConfigTag() {
		return CONFIG_TAG;
	}

	@Override
	public void showBanner() throws ConfigAdsException{
		try {
			if (adView == null) {
				throw new ConfigAdsException();
			} else {
				// Se crea la peticion con los parametros necesarios
				AdRequest adRequestMonetization = new AdRequest.Builder().build();
				// The temporary view is removed before loading so the banner takes its place.
				AdsManager.shareAdsManager().removeTemporaryView();
				adView.loadAd(adRequestMonetization);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new ConfigAdsException();
		}
	}

	@Override
	public void showInterstitial(final boolean useCaching) throws ConfigAdsException {
		
		if (context == null || mediationProvider == null) {
			throw new ConfigAdsException();
		} else {
			// A null size selects the "interstitial" key from the provider parameters.
			String adUnitId = getAdUnit(context, mediationProvider, null);
			
			if (adUnitId == null) {
				throw new ConfigAdsException();
			} else {
				interstitial = new InterstitialAd(context);
				interstitial.setAdUnitId(adUnitId);
				// The listener is shared and created once, so useCaching here only matters on the
				// first call; caching is decided by isCacheActivated when the ad loads.
				interstitial.setAdListener(getMediationListener(useCaching));
				AdRequest adRequest = new AdRequest.Builder().build();
				interstitial.loadAd(adRequest);
			}
		}
	}

	@Override
	public ShowAdProviderDelayedTask getDelayedTask(Activity activity, PublicityData provider, ViewGroup adsLayoutReference, long delay) {
		return null;
	}
	
	/**
	 * Configura el sistema de publicidad mediation.
	 * 
	 * Usar esta función en nativeSetup cuando se vaya a trabajar 
	 * unicamente con el sistema de Admob Mediation.
	 *
	 * @param mediationProvider	Admob Mediation
	 * @param context Activity que maneja la publicidad
	 * @param adsLayoutGroup Layout contenedor de la publicidad
	 */
	@Override
	public void setup(PublicityData mediationProvider, Activity context,
			ViewGroup adsLayoutGroup) throws ConfigAdsException{
		// Without an interstitial layout, addViewInterstitial and cleanViewInterstitial do
		// nothing.
		setup(mediationProvider, context, adsLayoutGroup, null);
	}
	
	/**
	 * Configura el sistema de publicidad mediation.
	 * 
	 * Usar esta función en nativeSetup cuando se vaya a trabajar 
	 * unicamente con el sistema de Admob Mediation.
	 *
	 * @param mediationProvider	Admob Mediation
	 * @param context Activity que maneja la publicidad
	 * @param adsLayoutGroup Layout contenedor de la publicidad de Banner
	 * @param layoutInterstitialGroup Layout contenedor del interstitial.
	 */
	public void setup(PublicityData mediationProvider, Activity context,
			ViewGroup adsLayoutGroup, ViewGroup layoutInterstitialGroup) throws ConfigAdsException{
		
		if (mediationProvider == null || context == null) {
			throw new ConfigAdsException();
		} else {
			this.mediationProvider = mediationProvider;
			this.context = context;
			this.adsLayoutGroup = adsLayoutGroup;
			this.layoutInterstitialGroup = layoutInterstitialGroup;
			// The fields must be set first because configMediationAd reads adsLayoutGroup when
			// adding the banner.
			configMediationAd(context, mediationProvider);
		}
		
	}
	
	/**
	 * Configura el sistema de publicidad mediation.
	 *  
	 *
	 * @param mediationProvider	Admob Mediation
	 * @param context Activity que maneja la publicidad
	 * @param layoutInterstitialGroup Layout contenedor del interstitial.
	 */
	public void setupInterstitial(PublicityData mediationProvider, Activity context,
			ViewGroup adsLayoutGroup, ViewGroup layoutInterstitialGroup) throws ConfigAdsException {
		
		// Unlike setup, no AdView is created and adsLayoutGroup is left unchanged.
		if (mediationProvider == null || context == null) {
			throw new ConfigAdsException();
		} else {
			this.mediationProvider = mediationProvider;
			this.context = context;
			this.layoutInterstitialGroup = layoutInterstitialGroup;
		}
	}
	
	/**
	 * Devuelve el tamaño idoneo de la barra de publicidad según 
	 * las dimensiones de la pantalla.
	 *
	 * @param context Activity que maneja la publicidad
	 * @return AdSize tamaño de la barra
	 */
	private AdSize getCorrectAdSize(Activity context) {
		AdSize adSize = AdSize.SMART_BANNER;
		
		float widthDpiX = SystemUtility.getWidthScreenDpiX(context);
		float widthDpiY = SystemUtility.getWidthScreenDpiY(context);
		int smallerDPIBanner = 0;
		// Uses the smaller of the two values, so the choice does not depend on orientation.
		if (widthDpiX <= widthDpiY){
			smallerDPIBanner = (int)widthDpiX;
		} else {
			smallerDPIBanner = (int)widthDpiY;
		}
		
		// For example 320 falls between the limits and gives FULL_BANNER on a tablet and BANNER
		// otherwise; 319 or less always gives BANNER and 800 or more gives LEADERBOARD.
		if(smallerDPIBanner <= MIN_WIDTH_FULL_BANNER){
			adSize = AdSize.BANNER;
		}else if(smallerDPIBanner >= MIN_WIDTH_LEADERBOARD){
			adSize = AdSize.LEADERBOARD;
		}else{
			if(SystemUtility.isTabletNewCriteria(context)){
				adSize = AdSize.FULL_BANNER;
			}else{
				adSize = AdSize.BANNER;
			}
		}
		Log.d(TAG, "AdSize: " + adSize);
		return adSize;
		
	}
	
	/**
	 * Devuelve el id de la barra de publicidad a utilizar.
	 *
	 * @param context Activity que maneja la publicidad
	 * @param mediationProvider PublicateData el cual posee todos los id.
	 * @param adSize Tamaño de la barra de publicidad.
	 * @return String ID de la barra de publicidad a mostrar
	 */
	private String getAdUnit(Activity context, PublicityData mediationProvider, AdSize adSize) {
		
		String result = null;
		if (mediationProvider != null) {
			Map<String, String> parameters = mediationProvider.getParameters();
			if (parameters != null) {
				// The key follows the AdSize chosen by getCorrectAdSize.
				if (adSize == null) {
					result = parameters.get(TAG_MEDIATION_INTERSTITIAL);
				} else if (adSize == AdSize.LEADERBOARD) {
					result = parameters.get(TAG_MEDIATION_LEADERBOARD);
				} else if (adSize == AdSize.FULL_BANNER) {
					result = parameters.get(TAG_MEDIATION_FULL_BANNER);
				} else {
					result = parameters.get(TAG_MEDIATION_BANNER);
				}
			}
		}
		// A null result, from a missing provider, missing parameters or a missing key, makes the
		// callers throw ConfigAdsException.
		Log.d(TAG, "AdUnit: " + result);
		return result;
	}
	
	
	/**
	 * Configura el sistema de publicidad mediation.
	 * 
	 * Usar esta función en nativeSetup cuando se vaya a trabajar 
	 * unicamente con el sistema de Admob Mediation.
	 *
	 * @param context Activity que maneja la publicidad
	 * @param mediationProvider	Admob Mediation
	 */
	public void configMediationAd(Activity context, PublicityData mediationProvider) throws ConfigAdsException{
		
		if (context == null || mediationProvider == null) {
			throw new ConfigAdsException();
		} else {
			AdSize adSize = getCorrectAdSize(context);
			String adUnitId = getAdUnit(context, mediationProvider, adSize);
			
			if (adUnitId == null || adSize == null) {
				throw new ConfigAdsException();
			} else {
				//Creación del objeto AdView
				adView = new AdView(context);
				
				//Configurar AdView con el tamaño y el id del bloque de anuncios
				adView.setAdSize(adSize);
				adView.setAdUnitId(adUnitId);
				// The banner's own listener: the shared one tells of, caches and shows interstitials.
				adView.setAdListener(new AdListener(){
					@Override
					public void onAdLoaded() {
						super.onAdLoaded();
						cleanAllEvents();
						adView.bringToFront();
					}
				});
				
				//Añadir el AdView al layout contenedor
				if (!( (adsLayoutGroup == null) || (adUnitId.equals(TAG_MEDIATION_INTERSTITIAL)) )) {
					//Parámetros para alinear el AdView en la parte inferior de la pantalla (no se aplican al añadirlo)
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
																RelativeLayout.LayoutParams.MATCH_PARENT,
																RelativeLayout.LayoutParams.WRAP_CONTENT);
					params.addRule(RelativeLayout.CENTER_HORIZONTAL);
					params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					// Earlier children, including a previous AdView, are removed so only one
					// banner stays in the layout.
					if(adsLayoutGroup.getChildCount() >= 1){
						adsLayoutGroup.removeAllViews();
					}
					adsLayoutGroup.addView(adView);
				}
			}
		}
	}
	
	/**
	* Agrega instancias de clases herederas de BasicMediationEvent a una lista para 
	* ser limpiadas posteriormente, si se solicita o si ya han sido utilizadas. 
	*  
	* @param cleanableEvent Objeto de clases heredereas de BasicMediationEvent
	*/
	public void addCleanableEvent(BasicMediationEvent cleanableEvent){
		// The list is created lazily, even when the event is null.
		if (cleanableEvents == null) {
			cleanableEvents = new ArrayList<BasicMediationEvent>();
		}
		if (cleanableEvent != null) {
			Log.d(TAG, "Anotado evento para la limpieza");
			cleanableEvents.add(cleanableEvent);
		}
	}
	
	/**
	 * Elimina referencias a objetos cuyos anuncios hayan sido cerrados.
	 */
	private void cleanAllEvents(){
		// An event needs two passes: the first only marks it ready, and a later pass calls
		// cleanAds, keeping it while cleanAds returns false.
		if (cleanableEvents != null && cleanableEvents.size() > 0) {
			List<BasicMediationEvent> temp = new ArrayList<BasicMediationEvent>();
			for(BasicMediationEvent event: cleanableEvents){
				if(event != null){
					if(!event.isReadyToClean()){
						event.setReadyToClean(true);
						temp.add(event);
					}else{
						if(!event.cleanAds()){
							temp.add(event);
						}
					}
				}
			}
			// The list is rebuilt from the kept events instead of being changed while it is
			// iterated.
			cleanableEvents.clear();
			cleanableEvents.addAll(temp);
		}
	}
	/*
	 *	Para mostar el view con el interstitial 
	 */
	public void addViewInterstitial(View view){
		// Any earlier view with the same id is removed first so the interstitial layout holds only
		// one.
		if (view != null && layoutInterstitialGroup != null) {	
			cleanViewInterstitial();
			view.setId(ID_VIEW_INTERSTITAL);
			layoutInterstitialGroup.addView(view);
		}
	}
	
	/*
	 * Para limpiar el view del interstitial
	 */
	protected void cleanViewInterstitial(){
		if (layoutInterstitialGroup != null) {
			View temp = layoutInterstitialGroup.findViewById(ID_VIEW_INTERSTITAL);
			if (temp != null) {
				layoutInterstitialGroup.removeView(temp);
			}
		}
	}
	
	public ViewGroup getAdsLayoutGroup() {
		return adsLayoutGroup;
	}
	
	/**
	 * Función que implementa la interfaz AdListener necesaria para saber 
	 * el estado de la publicidad cargada;
	 *
	 * @return AdListener con los resultados de la publicidad. 
	 */
	public AdListener getMediationListener(final boolean isCacheActivated) {
		if (mediationListener == null) {
			mediationListener = new AdListener(){
				@Override
				public void onAdClosed() {
					super.onAdClosed();
					Log.d(TAG, "ADMOB MEDIATION -> Se llama al onAdClosed");
					// Messages go to Unity only when an observer game object name is set.
					if(!AdsManager.GAME_OBJECT_OBSERVER.equals("")){
						UnityPlayer.UnitySendMessage(AdsManager.GAME_OBJECT_OBSERVER, "OnInterstitialDismissed", "Interstitial dismissed");
					}
				}
				
				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					Log.d(TAG, "ADMOB MEDIATION -> Se llama al onAdLoaded. isCacheActivated: " + AdmobMediationAdManager.this.isCacheActivated);
					if(!AdsManager.GAME_OBJECT_OBSERVER.equals("")){
						UnityPlayer.UnitySendMessage(AdsManager.GAME_OBJECT_OBSERVER, "OnInterstitialCached", "Interstitial cached");
					}
					// The flag is set before the show or cache step and is never cleared in this
					// class.
					AdsManager.interstitialCached = true;
					// Each load runs one cleaning pass, which advances every pending event one
					// step.
					cleanAllEvents();
					if (!AdmobMediationAdManager.this.isCacheActivated) {
						if (interstitial != null && interstitial.isLoaded()) {
							interstitial.show();
						}
					} else {
						if (interstitial != null) {
							cachedInterstitial = interstitial;
						}
					}
					if (adView != null) {
						// Raised after the interstitial step so the banner stays above sibling
						// views.
						adView.bringToFront();
					}
				}
				
				@Override
				public void onAdOpened() {
					super.onAdOpened();
					Log.d(TAG, "ADMOB MEDIATION -> Se llama al onAdOpened");
					if(!AdsManager.GAME_OBJECT_OBSERVER.equals("")){
						UnityPlayer.UnitySendMessage(AdsManager.GAME_OBJECT_OBSERVER, "OnInterstitialDisplayed", "Interstitial displayed");
					}
					
				}
			};
		} 
		return mediationListener;
	}

	public PublicityData getMediationProvider() {
		return mediationProvider;
	}

	public void setMediationProvider(PublicityData mediationProvider) {
		this.mediationProvider = mediationProvider;
	}
}
