/*
 * Robolectric tests of push registration and push messages, backed by a local PushServer whose
 * address is given through the "push.server" system property. setUp starts the server, sets the
 * device's ANDROID_ID, clears the PushManager singleton and registers the app's settings; tearDown
 * stops the server and clears the property. deliver sends an intent through the broadcast receiver
 * and then handles the service intent it started, by calling onHandleIntent directly. Each effect
 * can then be checked at once: devices and checks held by the server, the "preference_c2dm"
 * preferences, started services and posted notifications.
 */
package com.gi.pushlibrary.c2dm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gi.device.error.RegistrationException;
import com.gi.pushlibrary.PushManager;
import com.gi.pushlibrary.R;
import com.gi.talkingpocoyo.push.C2DMBroadcastReceiverPocoyo;
import com.gi.talkingpocoyo.push.C2DMReceiverPocoyo;
import com.gi.talkingpocoyofree.push.PushConfig;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pushserver.PushServer;

@RunWith(RobolectricTestRunner.class)
public class C2DMReceiverTest {

	private Application app;
	private PushServer server;

	@Before
	public void setUp() throws Exception {
		// The URL below uses whatever port getPort reports for this server.
		server = new PushServer(0);
		System.setProperty("push.server", "http://push-server.example:" + server.getPort());
		app = RuntimeEnvironment.getApplication();
		// "device1" is the key the server stores this device under, as getDevice("device1") reads
		// back below.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device1");
		// Cleared before registering so that no test gets a manager left over from an earlier
		// test.
		freshProcess();
		// What SplashController.registerPush does for SplashGoogle
		PushManager.getInstance().register(app, new PushConfig().buildNotification(app), "support@mail.example", "YOUR_C2DM_SENDER_ID", "45", true);
	}

	@After
	public void tearDown() {
		server.stop();
		System.clearProperty("push.server");
	}

	/** As in a new process: the manager holds no registration until one of its calls loads the saved one */
	private static void freshProcess() throws Exception {
		// Sets the private static "instance" field to null, so the next getInstance call builds a
		// new manager.
		Field instance = PushManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/** A C2DM broadcast as the manifest routes it: the receiver starts the service it names, which handles it */
	private void deliver(Intent intent) {
		new C2DMBroadcastReceiverPocoyo().onReceive(app, intent);
		Intent started = shadowOf(app).getNextStartedService();
		// The broadcast must have started the Pocoyo service class and no other.
		assertEquals(C2DMReceiverPocoyo.class.getName(), started.getComponent().getClassName());
		// buildService(...).create() runs the service's onCreate before the intent is handled.
		Robolectric.buildService(C2DMReceiverPocoyo.class, started).create().get().onHandleIntent(started);
	}

	private static Intent registration(String key, String value) {
		// A REGISTRATION intent with one extra: "registration_id" carries a new token, and
		// "unregistered" reports a removal.
		return new Intent(C2DMBaseReceiver.REGISTRATION).putExtra(key, value);
	}

	private SharedPreferences prefs() {
		// The preference file the tests read the saved REGISTRATION_ID and UID from.
		return app.getSharedPreferences("preference_c2dm", Context.MODE_PRIVATE);
	}

	@Test
	public void deviceNotRegisteredAsksForARegistrationId() {
		// setUp only gave the manager its settings, with no token yet, so it is not registered and
		// register must ask for one.
		assertFalse(PushManager.getInstance().isRegistered(app));
		PushManager.getInstance().register(app);

		Intent request = shadowOf(app).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", request.getAction());
		assertEquals("com.google.android.gsf", request.getPackage());
		assertEquals("YOUR_C2DM_SENDER_ID", request.getStringExtra("sender"));
	}

	@Test
	public void aNewProcessAsksForAndDropsTheRegistrationOfTheSavedSender() throws Exception {
		// Saves a token, then simulates two new processes; the register and the unregister that
		// follow must each get the sender id from the saved registration.
		deliver(registration("registration_id", "APA91b-token"));
		freshProcess();
		PushManager.getInstance().register(app);
		freshProcess();
		PushManager.getInstance().unregister(app);

		// The first service started is the register request with the saved sender, and the second
		// is the unregister.
		assertEquals("YOUR_C2DM_SENDER_ID", shadowOf(app).getNextStartedService().getStringExtra("sender"));
		assertEquals("com.google.android.c2dm.intent.UNREGISTER", shadowOf(app).getNextStartedService().getAction());
	}

	@Test
	public void registrationIdIsPostedToTheServerAndSaved() {
		deliver(registration("registration_id", "APA91b-token"));

		// The server keys devices by the ANDROID_ID set in setUp.
		Map<String, String> device = server.getDevice("device1");
		assertEquals("APA91b-token", device.get("REGISTRATION_ID"));
		// "45" is the version id passed to register in setUp.
		assertEquals("45", device.get("VERSION_ID"));
		assertEquals("APA91b-token", prefs().getString("REGISTRATION_ID", null));
		assertEquals("device1", prefs().getString("UID", null));
	}

	@Test
	public void messageShowsANotificationThatOpensTheApp() {
		deliver(new Intent(C2DMBaseReceiver.RECEIVE).putExtra("title", "Pocoyo").putExtra("payload", "New video"));

		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> notifications = shadowOf(manager).getAllNotifications();
		assertEquals(1, notifications.size());
		Notification notification = notifications.get(0);
		// Inflates the notification's RemoteViews into a throwaway parent so its title and text
		// views can be read.
		View view = notification.contentView.apply(app, new FrameLayout(app));
		assertEquals("Pocoyo", ((TextView) view.findViewById(R.id.notification_title)).getText().toString());
		assertEquals("New video", ((TextView) view.findViewById(R.id.notification_text)).getText().toString());
		// The intent wrapped by the PendingIntent, which must target the Main activity.
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals("com.gi.talkingpocoyo.Main", open.getComponent().getClassName());
	}

	@Test
	public void aStoredIconWithNoDrawableGivesTheNotificationTheAppsIcon() {
		// "gone" names an icon with no drawable; the test requires only that a small icon is still
		// set.
		PushManager.getInstance().getRegistration(app).getSettings().setIcon("gone");
		deliver(new Intent(C2DMBaseReceiver.RECEIVE).putExtra("payload", "New video"));

		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(manager).getAllNotifications().get(0).getSmallIcon());
	}

	@Test
	public void checkMessageCallsTheCheckUrl() {
		deliver(registration("registration_id", "APA91b-token"));
		deliver(new Intent(C2DMBaseReceiver.RECEIVE).putExtra("type_notification", "Check").putExtra("check_id", "45"));

		// The server records one check per call, joining the token, "check" and the check id with
		// ";" and ",".
		assertEquals(List.of("APA91b-token;check,45"), server.getChecks());
	}

	@Test
	public void unregisteredIntentCallsTheUnregisterUrl() {
		deliver(registration("registration_id", "APA91b-token"));
		// An "unregistered" extra makes the server drop the device saved by the delivery above.
		deliver(registration("unregistered", "com.gi.talkingpocoyofree"));

		assertNull(server.getDevice("device1"));
	}

	@Test
	public void serverErrorIsReportedAndNothingSaved() {
		// Called directly with a token the server rejects: the error comes back as an exception,
		// and neither the server nor the preferences keep a token.
		RegistrationException error = assertThrows(RegistrationException.class,
				() -> PushManager.getInstance().sendRegistration(app, "not a token"));

		assertEquals("Invalid registration id", error.getMessage());
		assertNull(server.getDevice("device1"));
		assertNull(prefs().getString("REGISTRATION_ID", null));
	}
}
