/*
 * Robolectric tests of the ads on the playing screen, served by a local HttpServer from StartHost
 * with the remote config and the friend collection JSON. Each test sets its config through splash
 * or serveConfig and fetches RemoteConfig from a config.example URL that the served config must
 * answer. It then checks the banner, the friend collection shown as an interstitial, or the
 * interstitial cooldown. leave stops the activity, closes the zip, stops the server and restores
 * the default locale saved at construction.
 */
package com.gi.talkingpocoyo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.gi.adslibrary.AdsLibraryTest;
import com.gi.playinglibrary.AppResources;
import com.gi.playinglibrary.core.ads.InterstitialCooldown;
import com.gi.playinglibrary.core.friendcollection.FriendCollectionDialog;
import com.gi.playinglibrary.core.friendcollection.FriendCollectionManager;
import com.gi.playinglibrary.core.friendcollection.FriendCollectionMediationEvent;
import com.gi.playinglibrary.core.remoteconfig.loader.RemoteConfig;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;
import com.google.android.gms.ads.AdView;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PlayingAdsTest {

	/**
	 * Two published apps; the second is this app's own package with intersitialPercentage 100, so
	 * the dialog's list has 2 rows.
	 */
	private static final String FRIEND_COLLECTION = "{\"apps\":["
			+ "{\"packageName\":\"com.example.friend\",\"name\":\"Friend\",\"status\":\"published\",\"free\":\"true\","
			+ "\"logo\":\"http://cdn.example/fc/friend.png\",\"urlMarket\":\"market://details?id=com.example.friend\"},"
			+ "{\"packageName\":\"com.gi.talkingpocoyofree\",\"name\":\"Pocoyo\",\"status\":\"published\",\"free\":\"true\","
			+ "\"logo\":\"http://cdn.example/fc/pocoyo.png\",\"urlMarket\":\"market://details?id=com.gi.talkingpocoyofree\","
			+ "\"intersitialPercentage\":\"100\"}]}";

	/**
	 * Saved when the test instance is built, so leave can undo the locale set by a test.
	 */
	private final Locale locale = Locale.getDefault();
	private HttpServer server;
	private ActivityController<Playing> controller;

	@Before
	public void loadData() throws Exception {
		PlayingStarter.loadData(RuntimeEnvironment.getApplication());
	}

	@After
	public void leave() {
		if (controller != null) {
			controller.pause().stop();
		}
		PlayingStarter.closeZip();
		server.stop(0);
		Locale.setDefault(locale);
	}

	/** The splash's part: the remote config with this ads section, and the friend collection, from this machine. */
	private void splash(String ads) throws Exception {
		// The given ads section is wrapped as {"ads": ...} to form the whole config.
		server = StartHost.serveConfig(("{\"ads\":" + ads + "}").getBytes());
		// This path matches the friend collection URL passed to init below.
		server.createContext("/Playing/FriendCollection/friend_collection_v4.json", exchange -> {
			byte[] json = FRIEND_COLLECTION.getBytes();
			exchange.sendResponseHeaders(200, json.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(json);
			}
		});
		RemoteConfig.getInstance().fetch("http://config.example/Playing/Config/Pocoyo/4.0/config_pocoyo.json");
		FriendCollectionManager.getInstance().setEnabled(true);
		FriendCollectionManager.getInstance().init(RuntimeEnvironment.getApplication(),
				"http://cdn.example/Playing/FriendCollection/friend_collection_v4.json", FriendCollectionManager.FriendCollectionTab.Apps);
	}

	@Test
	public void showsTheBannerOfTheCountrysPublisherUntilAPurchase() throws Exception {
		// With es-ES, the "es" entry of publicityByCountry must choose publisher 3 (unit-es) over
		// default publisher 1.
		Locale.setDefault(new Locale("es", "ES"));
		splash("{\"publicityDefault\":[{\"id\":1,\"weight\":100}],"
				+ "\"publicityByCountry\":[{\"iso_code\":\"es\",\"publisher\":[{\"id\":3,\"weight\":100}]}],"
				+ "\"publicityPublishers\":[{\"id\":1,\"name\":\"admob\",\"publisherID\":\"unit-default\"},"
				+ "{\"id\":3,\"name\":\"admob\",\"publisherID\":\"unit-es\"}]}");
		controller = PlayingStarter.create(PlayingStarter.intent(RuntimeEnvironment.getApplication(), null));
		ViewGroup banner = controller.get().findViewById(ViewIds.bannerContainer);
		assertEquals("unit-es", ((AdView) banner.getChildAt(0)).getAdUnitId());

		// A purchase must remove the AdView and hide the banner container.
		controller.get().onPurchaseDone("pocoyo_premium");
		assertEquals(0, banner.getChildCount());
		assertEquals(View.GONE, banner.getVisibility());
	}

	@Test
	public void result1337OpensTheFriendCollectionWhoseRowsOpenTheMarketOrCloseToIdle() throws Exception {
		// The default interstitial is publisher 1337, named friend_collection, which shows the
		// friend collection dialog.
		splash("{\"publicityInterstitialDefault\":[{\"id\":1337,\"weight\":100}],"
				+ "\"publicityPublishers\":[{\"id\":1337,\"name\":\"friend_collection\"}]}");
		// A paused executor from StartHost, passed to settle once the activity exists and before
		// the dialog is read.
		PausedExecutorService background = StartHost.background();
		controller = PlayingStarter.create(PlayingStarter.intent(RuntimeEnvironment.getApplication(), null));
		StartHost.settle(background);
		FriendCollectionDialog dialog = (FriendCollectionDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		ListView list = dialog.findViewById(AppResources.Ids.appList);
		ListAdapter apps = list.getAdapter();
		assertEquals(2, apps.getCount());

		// The first row is the other app: its click opens its market link.
		apps.getView(0, null, list).performClick();
		Intent market = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.example.friend", market.getDataString());

		// The second row is this app itself: after 1 s of looper time the dialog must be closed
		// and the view back at Idle.
		apps.getView(1, null, list).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(dialog.isShowing());
		assertEquals("Idle", controller.get().getPlayingView().getCurrentAnimation());

		// The same collection as an ad of the mediation.
		List<String> heard = new ArrayList<String>();
		CustomEventInterstitial event = new FriendCollectionMediationEvent();
		// The recorder adds the name of each listener callback to heard.
		event.requestInterstitialAd(AdsLibraryTest.recorder(CustomEventInterstitialListener.class, heard), controller.get(),
				"FriendCollection", null, null, null);
		event.showInterstitial();
		shadowOf(Looper.getMainLooper()).idle();
		// Only onReceivedAd may have been called, with no failure or close.
		assertEquals(List.of("onReceivedAd"), heard);
		// The mediation event opens a new dialog, not the one from the first half of the test.
		assertTrue(ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void interstitialCooldownLastsTheConfigsTimeBetweenAds() throws Exception {
		// A config with only the time between ads, 45 seconds.
		server = StartHost.serveConfig("{\"androidIntersticialAdsLibTimeBetweenAds\":45}".getBytes());
		RemoteConfig.getInstance().fetch("http://config.example/Playing/Config/Pocoyo/4.0/config_pocoyo.json");
		InterstitialCooldown.startCooldown();
		assertFalse(InterstitialCooldown.ready);
		// At 44 s of looper time the cooldown must still be running, and at 45 s it must have
		// ended, so the period is exactly the configured one.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(44));
		assertFalse(InterstitialCooldown.ready);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(InterstitialCooldown.ready);
	}
}
