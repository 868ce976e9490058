/*
 * Starts and ends a Flurry session for an activity. The API key is read once from the string
 * resource flurry_api_key and reused afterwards.
 */
package com.gi.androidutilities.ads.analytics;

import android.app.Activity;

import com.flurry.android.FlurryAgent;
import com.gi.androidutilities.logging.Logger;

/**
 * Implementación de {@link Tracker} para Flurry.
 */
public class FlurryTracker implements Tracker {
	
	private static final String TAG = FlurryTracker.class.getSimpleName();

    private String flurryApiKey;

	@Override
	public void startTracking(Activity activity) {
		Logger.info(TAG, "Start tracking " + activity.getClass().getSimpleName() + " activity");
		
        // The key is looked up by name at runtime. If the app defines no such string,
        // getIdentifier returns 0 and getString throws Resources.NotFoundException.
        if (flurryApiKey == null) {
            int apiKeyId = activity.getResources().getIdentifier("flurry_api_key", "string", activity.getPackageName());
            
            flurryApiKey = activity.getResources().getString(apiKeyId);
        }
        
		FlurryAgent.onStartSession(activity, flurryApiKey);
	}

	@Override
	public void stopTracking(Activity activity) {
		Logger.info(TAG, "Stop tracking " + activity.getClass().getSimpleName() + " activity");
		FlurryAgent.onEndSession(activity);
	}
}
