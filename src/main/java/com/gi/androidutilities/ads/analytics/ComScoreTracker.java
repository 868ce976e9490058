package com.gi.androidutilities.ads.analytics;

import android.app.Activity;

/**
 * Implementación de {@link Tracker} para comScore.
 */
public class ComScoreTracker implements Tracker {

	@Override
	public void startTracking(Activity activity) {
	}

	@Override
	public void stopTracking(Activity activity) {
	}
}
