// Stands in for the app's wrapper of the Tapjoy pay-per-install SDK (its log switch): the SDK and its
// server are not available, so there is no log to switch.
package com.gi.remoteconfig.tracking;

public final class TrackingConfig {

	private TrackingConfig() {
	}

	public static void setDebugEnabled(boolean enabled) {
	}
}
