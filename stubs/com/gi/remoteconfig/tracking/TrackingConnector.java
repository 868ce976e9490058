// Stands in for the app's wrapper of the Tapjoy pay-per-install SDK (its connect call): the SDK and
// its server are not available, so connecting reports nothing anywhere.
package com.gi.remoteconfig.tracking;

import android.content.Context;

public final class TrackingConnector {

	private TrackingConnector() {
	}

	public static void connect(Context context, String appId, String secretKey) {
	}
}
