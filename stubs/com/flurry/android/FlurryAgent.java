// Stands in for the Flurry analytics SDK (com.flurry.android.FlurryAgent): only the members the app
// calls; sessions are accepted and reported nowhere.
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {

	private FlurryAgent() {
	}

	public static void onStartSession(Context context, String apiKey) {
	}

	public static void onEndSession(Context context) {
	}

	public static void setReportLocation(boolean reportLocation) {
	}

	public static void setLogEnabled(boolean logEnabled) {
	}
}
