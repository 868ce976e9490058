/*
 * Reports an activity's start and stop to Google Analytics through the instance obtained from that
 * activity. Callers pair startTracking with stopTracking for the same activity.
 */
package com.gi.androidutilities.ads.analytics;

import android.app.Activity;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.gi.androidutilities.logging.Logger;

/**
 * Implementación de {@link Tracker} para Google Analytics.
 */
public class GoogleAnalyticsTracker implements Tracker {
	
	private static final String TAG = GoogleAnalyticsTracker.class.getSimpleName();
	
	Activity trackedActivity;	

	@Override
	public void startTracking(Activity activity) {
		// Stored on each start and overwritten by the next one. stopTracking reports the activity
		// it is given, not this field.
		trackedActivity = activity;
		Logger.info(TAG, "Start tracking " + activity.getClass().getSimpleName() + " activity");
		GoogleAnalytics.getInstance(activity).reportActivityStart(activity);
	}

	@Override
	public void stopTracking(Activity activity) {
		Logger.info(TAG, "Stop tracking " + activity.getClass().getSimpleName() + " activity");
		GoogleAnalytics.getInstance(activity).reportActivityStop(activity);
	}
}
