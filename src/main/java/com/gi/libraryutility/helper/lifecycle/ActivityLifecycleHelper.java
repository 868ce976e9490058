package com.gi.libraryutility.helper.lifecycle;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Tracks the activity in front and whether the app is in the foreground.
 */
public class ActivityLifecycleHelper {

	/**
	 * Weak, so a tracked activity can still be collected once it is destroyed.
	 */
	private static WeakReference<Activity> foregroundActivity;
	private static boolean inForeground;

	public static void onActivityResumed(Activity activity) {
		foregroundActivity = new WeakReference<Activity>(activity);
		inForeground = true;
	}

	/**
	 * Clears both values. When the app switches between its own activities, the next resume sets
	 * them again.
	 */
	public static void onActivityPaused() {
		foregroundActivity = null;
		inForeground = false;
	}
}
