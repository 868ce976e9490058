package com.gi.pushlibrary.c2dm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Asks the platform's C2DM service to register or unregister this app.
 */
public class C2dmHelper {

	private static final String GSF_PACKAGE = "com.google.android.gsf";

	/** Request a registration id; it arrives later in a REGISTRATION intent */
	public static void register(Context context, String senderId) {
		Intent intent = buildIntent(context, "com.google.android.c2dm.intent.REGISTER");
		intent.putExtra("sender", senderId);
		context.startService(intent);
	}

	/** Request the unregistration; it is confirmed by a REGISTRATION intent with "unregistered" */
	public static void unregister(Context context, String senderId) {
		// The sender id is not sent on unregistration; the app is identified by the pending intent
		// alone.
		context.startService(buildIntent(context, "com.google.android.c2dm.intent.UNREGISTER"));
	}

	private static Intent buildIntent(Context context, String action) {
		Intent intent = new Intent(action);
		intent.setPackage(GSF_PACKAGE);
		// The empty broadcast PendingIntent identifies this app's package to the C2DM service.
		intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
		return intent;
	}
}
