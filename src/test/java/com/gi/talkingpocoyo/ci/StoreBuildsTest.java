/*
 * One test walks every launcher listed in BUILDS under a single config server and AsyncTask
 * executor. Each row starts with no expansion file, except the rows whose store ships the
 * compressed file; for those it is written first. The splash then runs to its end, and the intent
 * it starts is checked against the row. That intent then starts Playing, which must show the buy
 * item only with in-app purchases enabled. It must also build the Idle frames from the data in
 * place.
 */
package com.gi.talkingpocoyo.ci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.gi.playinglibrary.SplashController.StoreType;
import com.gi.playinglibrary.core.playingdata.PlayingData;
import com.gi.talkingpocoyo.AppIds;
import com.gi.talkingpocoyo.Playing;
import com.gi.talkingpocoyo.PlayingStarter;
import com.gi.talkingpocoyo.StartHost;
import com.gi.talkingpocoyo.ViewIds;
import com.sun.net.httpserver.HttpServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;

@RunWith(RobolectricTestRunner.class)
public class StoreBuildsTest {

	/**
	 * The Market_Url every row but the Google premium one expects.
	 */
	private static final String AMAZON = "http://www.amazon.com/gp/mas/dl/android?p=com.gi.talkingpocoyofree";

	/** Each launcher, with the store, ads, premium button, in-app, compressed expansion file and link it gives Playing. */
	private static final Object[][] BUILDS = {
			{SplashGooglePremium.class, StoreType.Google, false, 0, false, null, false, "https://play.google.com/store/apps/details?id=com.gi.talkingpocoyofree"},
			{SplashAmazon.class, StoreType.Amazon, true, AppIds.AnimalDrawables.defaultTheme, true, "pocoyo_premium", false, AMAZON},
			{SplashAmazonPremium.class, StoreType.Amazon, false, 0, false, "pocoyo_premium", false, AMAZON},
			{SplashExternalMarket.class, StoreType.Others, true, 0, false, null, false, AMAZON},
			{SplashExternalMarketPremium.class, StoreType.Others, false, 0, false, null, false, AMAZON},
			{SplashExternalMarketExtension.class, StoreType.Others, true, 0, false, null, true, AMAZON},
			{SplashExternalMarketPremiumExtension.class, StoreType.Others, false, 0, false, null, true, AMAZON},
			{SplashNook.class, StoreType.Nook, false, 0, false, null, false, AMAZON},
			{SplashSamsung.class, StoreType.Others, false, 0, false, null, false, AMAZON}};

	@Test
	public void eachLauncherOpensPlayingWithItsStoresSettingsAndData() throws Exception {
		// Storage, executor and server are set once for all rows; per-row state is reset inside
		// the loop.
		StartHost.freeSpace();
		PausedExecutorService background = StartHost.background();
		HttpServer server = StartHost.serveConfig(StartHost.shippedConfig("config.json"));
		try {
			// Row columns: 0 launcher class, 1 store type, 2 ads, 3 premium image id, 4 in-app
			// enabled, 5 in-app id, 6 compressed expansion file, 7 Market_Url.
			for (Object[] build : BUILDS) {
				String name = ((Class<?>) build[0]).getSimpleName();
				// The engine's open zip handle is dropped before the file is deleted, so this
				// row's zip is the one read.
				PlayingStarter.closeZip();
				File obb = new File(PlayingData.getExpansionFilePath(RuntimeEnvironment.getApplication()));
				obb.delete();
				// Only the extension rows find the zip already at the expansion path; the other
				// rows rely on their splash to put data there.
				if ((Boolean) build[6]) {
					// A compressed expansion file comes from the store, at the path the engine reads.
					PlayingStarter.loadData(RuntimeEnvironment.getApplication());
				}
				// asSubclass turns the row's Class<?> into the Activity class buildActivity needs.
				Activity splash = Robolectric.buildActivity(((Class<?>) build[0]).asSubclass(Activity.class)).setup().get();
				StartHost.settle(background);
				Intent next = shadowOf(splash).getNextStartedActivity();
				// Every assertion carries the launcher name, so a failure names its row.
				assertEquals(name, Playing.class.getName(), next.getComponent().getClassName());
				assertEquals(name, build[1], next.getSerializableExtra("store_identifier"));
				assertEquals(name, build[2], next.getBooleanExtra("Ads_enabled", false));
				// -1 as default tells a missing extra apart from the 0 several rows expect.
				assertEquals(name, build[3], next.getIntExtra("res_id_image_premium", -1));
				assertEquals(name, build[4], next.getBooleanExtra("In_App_Enabled", false));
				assertEquals(name, build[5], next.getStringExtra("In_App_Id"));
				assertEquals(name, build[7], next.getStringExtra("Market_Url"));

				// Playing starts with the splash's own intent, so it sees exactly the extras just
				// checked.
				ActivityController<Playing> playing = PlayingStarter.start(next);
				Playing screen = playing.get();
				assertEquals(name, (Boolean) build[4] ? View.VISIBLE : View.GONE, screen.findViewById(ViewIds.buyItem).getVisibility());
				// Non-empty Idle frames show the data this row ended with can be read.
				assertFalse(name, screen.getPlayingView().buildFrames("Idle", screen, screen.getPackageName(),
						screen.getResources(), PlayingData.getAnimation("Idle")).isEmpty());
				// Pausing and stopping before the next row deletes the zip, as PlayingTest.leave
				// does.
				playing.pause().stop();
			}
		} finally {
			server.stop(0);
			// Drops the zip handle left by the last row.
			PlayingStarter.closeZip();
		}
	}
}
