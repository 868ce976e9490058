/*
 * Calls the subclass's onFocusGained each time focus is set to true, and again on every screen-on
 * broadcast that arrives while focus is held. The first gain of focus registers a screen-on
 * receiver with the given activity. unregisterScreenReceiver removes it, and the next gain of
 * focus registers a new one.
 */
package com.gi.playinglibrary.core.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public abstract class ActivityFocusMonitor {

	/**
	 * Holds the last value passed to setFocus; screen-on broadcasts act only while it is true.
	 */
	private boolean hasFocus;
	
	protected BroadcastReceiver screenReceiver;

	protected abstract void onFocusGained();

	@Override
	public String toString() {
		return "ActivityFocus "+this.hasFocus+" mReceiver "+screenReceiver;
	}

	/**
	 * Losing focus only clears the flag; the receiver stays registered until
	 * unregisterScreenReceiver is called.
	 */
	public void setFocus(boolean focus, Activity activity) {
		hasFocus = focus;
		if (hasFocus) {
			onFocusGained();
			if (screenReceiver==null) {
				registerScreenReceiver(activity);
			}
		}
	}

	private void onScreenOn() {
		if (hasFocus) {
			onFocusGained();
		}
	}

	private void registerScreenReceiver(Activity activity) {
		if (screenReceiver==null) {
			screenReceiver = new ScreenOnReceiver();
			IntentFilter screenStateFilter = new IntentFilter();
			screenStateFilter.addAction(Intent.ACTION_SCREEN_ON);
			activity.registerReceiver(screenReceiver, screenStateFilter);
		}
	}

	/**
	 * An IllegalArgumentException for a receiver the activity does not hold is ignored, and the
	 * field is cleared either way so a later focus gain registers again.
	 */
	public void unregisterScreenReceiver(Activity activity) {
		if (screenReceiver!=null) {
			try {
				activity.unregisterReceiver(screenReceiver);
			} catch (final IllegalArgumentException ignored) {
			}
			screenReceiver = null;
		}
	}

	private class ScreenOnReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if (action.equals(Intent.ACTION_SCREEN_ON)) {
				ActivityFocusMonitor.this.onScreenOn();
			}
		}
		
	}
	
}
