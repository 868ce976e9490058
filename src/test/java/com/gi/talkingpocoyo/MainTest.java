/*
 * Checks that Main, the activity a push notification opens, starts the SplashGoogle activity and
 * finishes itself.
 */
package com.gi.talkingpocoyo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	@Test
	public void notificationEntryRelaunchesTheLauncherSplash() {
		// setup() takes the activity through create, start and resume.
		Main main = Robolectric.buildActivity(Main.class).setup().get();

		assertEquals("com.gi.talkingpocoyo.ci.SplashGoogle", shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
	}
}
