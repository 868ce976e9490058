package com.gi.androidutilities.ads.analytics;

import android.app.Activity;

/**
 * Callers should call stopTracking for each activity they passed to startTracking.
 */
public interface Tracker {
	/**
	 * Inicia la tracking en la activity
	 * @param trackedActivity
	 */
	public void startTracking(Activity trackedActivity);
	/**
	 * Para el traking en la activity
	 * @param trackedActivity
	 */
	public void stopTracking(Activity trackedActivity);
}
