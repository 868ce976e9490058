/*
 * Robolectric tests of the ads library, each starting from a plain activity with a FrameLayout as
 * its content and with CONFIG loaded through AdsLibBinding. They cover interstitial caching, the
 * Unity bridge's banners and messages, reading config bodies that arrive in pieces, and publisher
 * choice by country and weight. They also cover the custom mediation events. Because AdsParser,
 * AdsManager and the ad managers are singletons, tests pin the locale and the parser's random
 * source, and tearDown puts both back.
 */
package com.gi.adslibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.gi.adslibrary.manager.AdmobAdManager;
import com.gi.adslibrary.manager.AdmobMediationAdManager;
import com.gi.adslibrary.mediation.CrossPromotionMediationEvent;
import com.gi.adslibrary.mediation.FacebookMediationEvent;
import com.gi.adslibrary.mediation.InMobiMediationEvent;
import com.gi.adslibrary.mediation.SmaatoMediationEvent;
import com.gi.adslibrary.mediation.StartAppMediationEvent;
import com.gi.adslibrary.parser.AdsParser;
import com.gi.adslibrary.remoteconfig.parser.ConfigParserAds;
import com.gi.adslibrary.util.UrlPlusAds;
import com.gi.adslibrary.view.CrossPromotionActivity;
import com.gi.talkingpocoyo.StartHost;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class AdsLibraryTest {

	/** Spain gets AdMob (banner) and AdMob interstitials; everyone else AdMob mediation, with 1337 as an option. */
	static final String CONFIG = "{\"ads\":{"
			+ "\"publicityDefault\":[{\"id\":1,\"weight\":100}],"
			+ "\"publicityInterstitialDefault\":[{\"id\":1,\"weight\":100}],"
			+ "\"publicityByCountry\":[{\"iso_code\":\"ES\",\"publisher\":[{\"id\":3,\"weight\":100}],"
			+ "\"publisher_interstitial\":[{\"id\":4,\"weight\":100}]}],"
			+ "\"publicityPublishers\":[{\"id\":1,\"name\":\"admobmediation\",\"hasInterstitial\":true,\"parameters\":["
			+ "{\"key\":\"banner\",\"value\":\"unit-banner\"},{\"key\":\"fullBanner\",\"value\":\"unit-full\"},"
			+ "{\"key\":\"interstitial\",\"value\":\"unit-interstitial\"}]},"
			+ "{\"id\":3,\"name\":\"admob\",\"publisherID\":\"unit-es\"},"
			+ "{\"id\":4,\"name\":\"interstitial_admob\",\"publisherID\":\"unit-es-interstitial\"},"
			+ "{\"id\":1337,\"name\":\"friend_collection\"}]}}";

	/**
	 * Captured when the test instance is built, before any test changes it; tearDown restores it
	 * because the parser chooses publishers by the default locale's country.
	 */
	private final Locale locale = Locale.getDefault();
	private Activity activity;
	private FrameLayout container;

	@Before
	public void setUp() {
		// A plain activity whose content is an empty FrameLayout; it hosts every test and serves
		// as the interstitial container in the Unity bridge test.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		container = new FrameLayout(activity);
		activity.setContentView(container);
		AdsLibBinding.loadAdsConfigCustom(CONFIG);
	}

	@After
	public void tearDown() throws Exception {
		Locale.setDefault(locale);
		AdsManager.GAME_OBJECT_OBSERVER = "";
		// Puts a real Random back into the parser singleton, undoing any fixed draw that a test
		// set.
		draw(new Random());
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void cachesAnInterstitialAndShowsItLater() {
		// In Spain CONFIG maps interstitials to publisher 4, interstitial_admob, so AdMob's cache
		// is the one that gets filled.
		Locale.setDefault(new Locale("es", "ES"));
		assertEquals(AdsManager.RESULT_INTERSTITIAL, (int) AdsManager.shareAdsManager().configInterstitials(activity, true, false));
		idle();
		InterstitialAd cached = AdmobAdManager.getInstance().getCachedInterstitial();
		assertTrue(cached.isLoaded());

		AdsManager.shareAdsManager().showCachedInterstitial();
		idle();
		// Showing consumes the cached ad: the manager's slot is cleared and the shown object no
		// longer reports itself as loaded.
		assertNull(AdmobAdManager.getInstance().getCachedInterstitial());
		assertFalse(cached.isLoaded());
	}

	@Test
	public void unityBridgeServesBannersAndCachesAndShowsInterstitialsTellingTheGame() throws Exception {
		// US has no entry in publicityByCountry, so the defaults apply: publisher 1,
		// admobmediation, whose banner parameter is unit-banner.
		Locale.setDefault(Locale.US);
		AdsManager.GAME_OBJECT_OBSERVER = "AdsObserver";
		// Each recorded message is a String array holding the game object name and then the method
		// name; clearing it keeps messages from earlier tests out of the check below.
		UnityPlayer.pendingMessages.clear();
		AdsLibBinding.startServingAds(activity);
		idle();
		ViewGroup group = activity.findViewById(com.gi.talkingpocoyofree.R.id.layoutAdsGroup);
		assertEquals("unit-banner", ((AdView) group.getChildAt(0)).getAdUnitId());
		AdsLibBinding.stopServingAds(activity);
		idle();
		assertEquals(View.GONE, group.getVisibility());

		AdsLibBinding.cacheInterstitial(activity, "AdsObserver");
		idle();
		assertTrue(AdsLibBinding.isInterstitialCached());
		AdsLibBinding.showCachedInterstitial(activity, "AdsObserver");
		idle();

		List<String> methods = new ArrayList<String>();
		for (String[] message : UnityPlayer.pendingMessages) {
			assertEquals("AdsObserver", message[0]);
			methods.add(message[1]);
		}
		// Exactly three messages, in this order and all addressed to AdsObserver: cached,
		// displayed and dismissed; after the dismissal nothing stays cached.
		assertEquals(List.of("OnInterstitialCached", "OnInterstitialDisplayed", "OnInterstitialDismissed"), methods);
		assertFalse(AdsLibBinding.isInterstitialCached());

		// Interstitial views shown in a layout of their own, with no banner layout, replace each other.
		AdmobMediationAdManager.getInstance().setup(AdsParser.shareAdsParser().getPublicityPublisher(1), activity, null);
		// The banner setup gets no layout, while the interstitial setup gets the test's container
		// as the layout the views go into.
		AdmobMediationAdManager.getInstance().setupInterstitial(AdsParser.shareAdsParser().getPublicityPublisher(1), activity, null, container);
		AdmobMediationAdManager.getInstance().addViewInterstitial(new View(activity));
		AdmobMediationAdManager.getInstance().addViewInterstitial(new View(activity));
		assertEquals(1, container.getChildCount());
	}

	@Test
	public void readsTheAdsConfigFromItsBucketAndBodiesThatComeInPieces() throws Exception {
		// StartHost supplies the HttpServer; the test adds a context for paths under /Android/
		// that answers the config request.
		HttpServer server = StartHost.serveConfig(new byte[0]);
		server.createContext("/Android/", exchange -> {
			// A length of 0 makes HttpServer send the body chunked with no Content-Length, so the
			// reader cannot know the size in advance.
			exchange.sendResponseHeaders(200, 0);
			try (OutputStream out = exchange.getResponseBody()) {
				// The two writes, 300 ms apart, join into {"ads":\n{}}; a reader that stopped
				// after the first piece would hold invalid JSON.
				out.write("{\"ads\":\n".getBytes());
				out.flush();
				Thread.sleep(300);
				out.write("{}}".getBytes());
			} catch (InterruptedException e) {
			}
		});
		try {
			// Both the config parser and the plain URL reader must wait for the second piece
			// before they can find the ads key.
			assertTrue(ConfigParserAds.sharedConfigParserAds().loadConfigParser(activity, false).has("ads"));
			assertTrue(((JSONObject) UrlPlusAds.readUrlInJson("http://ads.example/Android/config.json", "UTF-8")).has("ads"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void picksPublishersByCountryAndWeightOrFromTheDefaultsWhenForced() throws Exception {
		// Replaces the ads data. The defaults give weight 30 to publisher 1 and 20 to publisher 3,
		// 50 in total; Spain gives 30 to publisher 1 and 70 to publisher 3, 100 in total.
		AdsLibBinding.loadAds("{\"publicityDefault\":[{\"id\":1,\"weight\":30},{\"id\":3,\"weight\":20}],"
				+ "\"publicityByCountry\":[{\"iso_code\":\"ES\",\"publisher\":[{\"id\":1,\"weight\":30},{\"id\":3,\"weight\":70}]}]}");
		AdsParser parser = AdsParser.shareAdsParser();

		Locale.setDefault(new Locale("es", "ES"));
		// In Spain without forcing, a draw of 45 falls in the share that yields publisher 3, and a
		// draw of 85 falls in the share that yields publisher 1.
		assertEquals(3, draw(45).getBannerPublisherByCountryIsoCode(false).getId());
		assertEquals(1, draw(85).getBannerPublisherByCountryIsoCode(false).getId());
		// Forced to the defaults even in Spain: 10 lands in publisher 1's 30, and 40 lands in
		// publisher 3's 20 (consistent with 30 to 49); 60 passes the total of 50 and yields null.
		assertEquals(1, draw(10).getBannerPublisherByCountryIsoCode(true).getId());
		assertEquals(3, draw(40).getBannerPublisherByCountryIsoCode(true).getId());
		assertNull(draw(60).getBannerPublisherByCountryIsoCode(true));

		Locale.setDefault(Locale.US);
		assertEquals(3, draw(40).getBannerPublisherByCountryIsoCode(false).getId());

		Locale.setDefault(new Locale("es"));
		// A locale with a language but no country matches no country entry and, unforced, gives
		// null; this call reuses the parser with the draw of 40 still set.
		assertNull(parser.getBannerPublisherByCountryIsoCode(false));
		assertEquals(1, draw(10).getBannerPublisherByCountryIsoCode(true).getId());
	}

	/** Makes the parser's next draws (0..99) give value. */
	private static AdsParser draw(final int value) throws Exception {
		// nextInt ignores its bound and returns value on every call; the other Random methods are
		// left as they are.
		return draw(new Random() {
			@Override
			public int nextInt(int bound) {
				return value;
			}
		});
	}

	private static AdsParser draw(Random random) throws Exception {
		// randomPublisher is private in AdsParser, so it is set by reflection on the singleton;
		// the stub stays until the next draw call or tearDown.
		Field field = AdsParser.class.getDeclaredField("randomPublisher");
		field.setAccessible(true);
		field.set(AdsParser.shareAdsParser(), random);
		return AdsParser.shareAdsParser();
	}

	/** A listener of the given type that notes the name of each call it gets and, as the mediation does, hosts the ad's view. */
	@SuppressWarnings("unchecked")
	public static <T> T recorder(Class<T> type, final List<String> heard) {
		// Each call on any interface method is noted by name and returns null, which fits
		// listeners whose methods return void.
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			heard.add(method.getName());
			// Giving the ad's view a parent FrameLayout mirrors the mediation hosting it; the
			// Smaato check later reads that banner's layout params.
			if (args != null && args.length > 0 && args[0] instanceof View) {
				new FrameLayout(((View) args[0]).getContext()).addView((View) args[0]);
			}
			return null;
		});
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void customEventsPassTheirNetworksAdsToTheMediation() throws Exception {
		List<String> heard = new ArrayList<String>();
		com.google.ads.mediation.customevent.CustomEventBanner inMobi = new InMobiMediationEvent();
		AdsManager.shareAdsManager().layoutAdsGroup = null;
		inMobi.requestBannerAd(recorder(com.google.ads.mediation.customevent.CustomEventBannerListener.class, heard), activity, "InMobi",
				"publisherid=abc;placementid=99", new com.google.ads.AdSize(320, 50), null, null);
		AdsManager.shareAdsManager().layoutAdsGroup = container;
		com.google.android.gms.ads.mediation.customevent.CustomEventBanner facebook = new FacebookMediationEvent();
		facebook.requestBannerAd(activity, recorder(com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener.class, heard),
				"placementid=123_456", AdSize.BANNER, null, null);
		StartAppMediationEvent startApp = new StartAppMediationEvent();
		startApp.requestInterstitialAd(activity, recorder(com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener.class, heard),
				"{\"developerId\":\"101\",\"appId\":\"202\"}", null, null);
		inMobi.requestBannerAd(recorder(com.google.ads.mediation.customevent.CustomEventBannerListener.class, heard), activity, "InMobi",
				"publisherid=abc;placementid=99", new com.google.ads.AdSize(320, 50), null, null);
		com.google.ads.mediation.customevent.CustomEventBanner smaato = new SmaatoMediationEvent();
		smaato.requestBannerAd(recorder(com.google.ads.mediation.customevent.CustomEventBannerListener.class, heard), activity, "Smaato",
				"publisherid=1&adspaceid=2", new com.google.ads.AdSize(320, 50), null);
		startApp.requestBannerAd(activity, recorder(com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener.class, heard),
				"developerid=101&appid=202", AdSize.BANNER, null, null);
		facebook.requestBannerAd(activity, recorder(com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener.class, heard),
				"", AdSize.BANNER, null, null);
		idle();
		startApp.showInterstitial();

		// Listeners of the older com.google.ads type report onReceivedAd, and the newer ones
		// report onAdLoaded or onAdFailedToLoad; the list fixes the order across all seven
		// requests and the final show.
		assertEquals(List.of("onAdFailedToLoad", "onReceivedAd", "onAdLoaded", "onAdLoaded", "onReceivedAd", "onReceivedAd", "onAdLoaded", "onAdOpened", "onAdClosed"), heard);
		Field smaatoBanner = SmaatoMediationEvent.class.getDeclaredField("banner");
		smaatoBanner.setAccessible(true);
		// banner is a static field, hence get(null); at xhdpi's density of 2, the 50-high ad size
		// comes to 100 pixels.
		assertEquals(100, ((View) smaatoBanner.get(null)).getLayoutParams().height);
	}

	@Test
	public void crossPromotionEventShowsThePromoScreenWhoseInstallButtonOpensTheMarket() {
		List<String> heard = new ArrayList<String>();
		CustomEventInterstitial event = new CrossPromotionMediationEvent();
		event.requestInterstitialAd(recorder(CustomEventInterstitialListener.class, heard), activity, "CrossPromotion",
				"url=market://details?id=com.example.friend", null, null);
		event.showInterstitial();
		Intent shown = shadowOf(activity).getNextStartedActivity();
		assertEquals(CrossPromotionActivity.class.getName(), shown.getComponent().getClassName());

		ActivityController<CrossPromotionActivity> promo = Robolectric.buildActivity(CrossPromotionActivity.class, shown).setup();
		promo.get().findViewById(R.id.installButton).performClick();
		Intent market = shadowOf(promo.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.example.friend", market.getDataString());
		promo.get().findViewById(R.id.closeButton).performClick();
		assertTrue(promo.get().isFinishing());
		promo.destroy();
		// By the time the promo screen is destroyed, the listener has heard the ad received, the
		// screen presented and then dismissed, in that order.
		assertEquals(List.of("onReceivedAd", "onPresentScreen", "onDismissScreen"), heard);
	}
}
