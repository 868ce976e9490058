/*
 * Checks that tapping a friend-app entry starts nothing when its market link cannot be opened by
 * any installed activity.
 */
package com.gi.playinglibrary.core.listeners;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.gi.playinglibrary.core.remoteconfig.data.FCApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppLaunchClickListenerTest {

	@Test
	public void aStoreLinkThatNoAppOpensLeavesTheTapWithoutEffect() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// As a device without a store: no activity opens the market link.
		shadowOf(activity.getApplication()).checkActivities(true);
		// The entry is a published app whose only link is the market URI; most of the other
		// constructor arguments are null.
		FCApp app = new FCApp("com.example.friend", null, "Friend", FCApp.STATUS_PUBLISHED, null,
				"market://details?id=com.example.friend", null, null, false, null, true, null, null);

		new AppLaunchClickListener(activity, app).onClick(null);

		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
