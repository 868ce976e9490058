/*
 * Robolectric tests of the default Google splash, SplashGoogle. Each launch serves a shipped
 * config from a local HTTP server on port 80, or serves none. StartHost.settle then runs the
 * queued AsyncTasks and the main looper. The tests check the Playing intent and its extras, the
 * update, rate and no-space dialogs, and how a dialog looks after re-creation from its saved
 * arguments. One test fetches a config directly to check accented text. setUp clears process-wide
 * singletons and the cached expansion path, so each test starts as a fresh install does.
 */
package com.gi.talkingpocoyo.ci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.gi.playinglibrary.AppResources;
import com.gi.playinglibrary.SplashController;
import com.gi.playinglibrary.core.playingdata.PlayingData;
import com.gi.remoteconfig.parser.ConfigLoader;
import com.gi.remoteconfig.parser.FlurryConfigParser;
import com.gi.remoteconfig.parser.RateAppConfigParser;
import com.gi.remoteconfig.parser.SplashConfigParser;
import com.gi.remoteconfig.parser.TapjoyConfigParser;
import com.gi.talkingpocoyo.StartHost;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SplashGoogleTest {

	/**
	 * The AsyncTask executor installed by StartHost.background; tasks wait here until settle runs
	 * them.
	 */
	private PausedExecutorService background;

	@Before
	public void setUp() throws Exception {
		// Reports enough free space for the zip copy; the no-space test overrides it with zero
		// free blocks.
		StartHost.freeSpace();
		background = StartHost.background();
		// The config parsers live for the process; each test starts as a fresh install does.
		for (Class<?> parser : new Class<?>[] {SplashConfigParser.class, RateAppConfigParser.class,
				TapjoyConfigParser.class, FlurryConfigParser.class}) {
			// Each parser keeps its singleton in a static field named instance; nulling it makes
			// the next getInstance build a fresh one with no config.
			Field instance = parser.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		// Clears the cached expansion path so it is worked out again for this test's context.
		ReflectionHelpers.setStaticField(PlayingData.class, "expansionPath", null);
	}

	/** Launches the splash with the shipped config (null: no server) and lets its start run out. */
	private SplashGoogle launch(String config) throws Exception {
		// With null no server listens, so the config fetch fails and the splash must go on without
		// config.
		HttpServer server = config == null ? null : StartHost.serveConfig(StartHost.shippedConfig(config));
		try {
			SplashGoogle splash = Robolectric.buildActivity(SplashGoogle.class).setup().get();
			// settle runs while the server is up, so the fetch queued at setup reaches it; the
			// finally stops the server even when setup throws, freeing port 80 for the next test.
			StartHost.settle(background);
			return splash;
		} finally {
			if (server != null) {
				server.stop(0);
			}
		}
	}

	/** The system's re-creation of the shown dialog, as after a rotation: its class and saved arguments. */
	private static Dialog recreateDialog(FragmentActivity host) {
		// The shown dialog fragment carries the tag "dialog".
		Fragment shown = host.getSupportFragmentManager().findFragmentByTag("dialog");
		// Writing the arguments to a Parcel and reading them back keeps only what survives a real
		// re-creation.
		Parcel saved = Parcel.obtain();
		saved.writeBundle(shown.getArguments());
		saved.setDataPosition(0);
		// Fragment.instantiate builds the fragment from its class and those arguments alone, so
		// any message held only in fields of the first instance is lost here.
		DialogFragment again = (DialogFragment) Fragment.instantiate(host, shown.getClass().getName(),
				saved.readBundle(shown.getClass().getClassLoader()));
		// The idle runs the show transaction, so getDialog returns the new dialog.
		again.show(host.getSupportFragmentManager(), "recreated");
		shadowOf(Looper.getMainLooper()).idle();
		return again.getDialog();
	}

	private static Bundle playingExtras(SplashGoogle splash) {
		// Takes the intent the splash started and checks it opens Playing.
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals("com.gi.talkingpocoyo.Playing", next.getComponent().getClassName());
		return next.getExtras();
	}

	@Test
	public void startCopiesTheDataAndOpensPlayingWithTheConfigInItsExtras() throws Exception {
		SplashGoogle splash = launch("config.json");

		Bundle extras = playingExtras(splash);
		// These values come from config.json: the Tapjoy ids, the free market URL and
		// Time_between_ads, which is passed as a string.
		assertEquals(SplashController.StoreType.Google, extras.getSerializable("store_identifier"));
		assertTrue(extras.getBoolean("Ads_enabled"));
		assertEquals("pocoyo_premium", extras.getString("In_App_Id"));
		assertTrue(extras.getBoolean("Tapjoy_Enabled"));
		assertEquals("TEST_APP_ID", extras.getString("Tapjoy_Id"));
		assertEquals("TEST_APP_KEY", extras.getString("Tapjoy_Key"));
		assertEquals("market://details?id=com.gi.talkingpocoyofree", extras.getString("MarketUrlFree"));
		assertEquals("60", extras.getString("Time_between_ads"));
		assertTrue(extras.getBoolean("HasExtensionFiles"));
		assertFalse(extras.getBoolean("HasCompressedFiles"));
		assertTrue(splash.isFinishing());
		// The copy at the expansion path must be as long as the bundled zip resource, i.e. written
		// whole.
		try (InputStream zip = splash.getResources().openRawResource(splash.getZipResourceId())) {
			assertEquals(zip.readAllBytes().length, new File(PlayingData.getExpansionFilePath(splash)).length());
		}
		// A frame rate shows the engine data was loaded.
		assertNotNull(PlayingData.getFrameRate());
	}

	@Test
	public void updateDialogShowsTheConfigMessageAndCancelGoesOn() throws Exception {
		SplashGoogle splash = launch("config-update.json");

		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("A new version is available.", shadowOf(dialog).getMessage().toString());
		assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isShown());
		// While the update dialog waits, Playing must not have been started.
		assertNull(shadowOf(splash).getNextStartedActivity());
		AlertDialog recreated = (AlertDialog) recreateDialog(splash);
		assertEquals("A new version is available.", shadowOf(recreated).getMessage().toString());
		// The re-created dialog is dismissed so only the first one remains to be answered.
		recreated.dismiss();
		// Cancel on the update dialog lets the start go on; settle runs the work this queues,
		// after which Playing opens.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		StartHost.settle(background);
		assertNotNull(playingExtras(splash));
	}

	@Test
	public void leavingTheSplashWithItsDialogOpenClosesIt() throws Exception {
		HttpServer server = StartHost.serveConfig(StartHost.shippedConfig("config-update.json"));
		// Built here instead of through launch so the test keeps the controller and can drive the
		// lifecycle.
		ActivityController<SplashGoogle> controller = Robolectric.buildActivity(SplashGoogle.class).setup();
		StartHost.settle(background);
		server.stop(0);
		// Going to the background and saving state must dismiss the open dialog.
		controller.pause().stop().saveInstanceState(new Bundle());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void rateDialogShowsFromTheLaunchCountUntilAButtonStopsIt() throws Exception {
		// maxUsage is 0 in the config: due from the first launch.
		SplashGoogle first = launch("config-rate.json");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertNull(shadowOf(first).getNextStartedActivity());
		// The first launch counts 1; Cancel sets the counter to -1, which keeps the dialog from
		// showing on later launches.
		assertEquals(1, rateCounter());
		dialog.findViewById(AppResources.Ids.buttonCancel).performClick();
		StartHost.settle(background);
		assertNotNull(playingExtras(first));
		assertEquals(-1, rateCounter());

		// reset clears the last dialog, so the assertNull below is about the second launch only.
		ShadowDialog.reset();
		SplashGoogle second = launch("config-rate.json");
		assertNull(ShadowDialog.getLatestDialog());
		assertNotNull(playingExtras(second));
		// The controller works for the new splash, not the first one.
		assertTrue(second.isFinishing());
		assertEquals(-1, rateCounter());
	}

	@Test
	public void aCopyWithoutSpaceShowsItsMessageAlsoWhenTheDialogIsRecreated() throws Exception {
		// Zero free and available blocks leave no room for the zip copy; no server is started.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 0, 0);
		SplashGoogle splash = launch(null);

		String message = splash.getString(AppResources.Strings.downloadingNotification);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog's message view must show the downloadingNotification string, both now and
		// after re-creation, and Playing must not start.
		assertEquals(message, ((TextView) dialog.findViewById(AppResources.Ids.dialogMessage)).getText().toString());
		Dialog recreated = recreateDialog(splash);
		assertEquals(message, ((TextView) recreated.findViewById(AppResources.Ids.dialogMessage)).getText().toString());
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void configTextsKeepTheirAccentsWhateverTheServersContentType() throws Exception {
		// The accented characters are sent as UTF-8 bytes, and the message must come back
		// unchanged under both content types.
		String message = "Nueva versión: ¿actualizar?";
		byte[] json = ("{\"SplashDialog\":{\"detailsDialog\":[{\"language\":\"en\",\"message\":\"" + message + "\"}]}}")
				.getBytes(StandardCharsets.UTF_8);
		for (String contentType : new String[] {"application/json", "text/plain"}) {
			// Port 0 lets the system pick a free port, so this server does not compete for port 80
			// like serveConfig.
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", exchange -> {
				exchange.getResponseHeaders().add("Content-Type", contentType);
				exchange.sendResponseHeaders(200, json.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(json);
				}
			});
			server.start();
			try {
				ConfigLoader.getInstance().fetch("http://127.0.0.1:" + server.getAddress().getPort() + "/config.json");
			} finally {
				server.stop(0);
			}
			// The content type is the failure message, naming which server response broke the
			// text.
			assertEquals(contentType, message, SplashConfigParser.getInstance().getConfig().getMessage());
		}
	}

	@Test
	public void startWithoutServerStillOpensPlaying() throws Exception {
		SplashGoogle splash = launch(null);

		Bundle extras = playingExtras(splash);
		// Without config, Tapjoy stays off, while the store type still comes from the build.
		assertFalse(extras.getBoolean("Tapjoy_Enabled"));
		assertEquals(SplashController.StoreType.Google, extras.getSerializable("store_identifier"));
	}

	private static int rateCounter() {
		// Reads the rate counter the splash stores; 0 means it was never written.
		return RuntimeEnvironment.getApplication().getSharedPreferences("rate_app_dialog_prefs", Context.MODE_PRIVATE)
				.getInt("rate_app_counter_key", 0);
	}
}
