/*
 * Starts NotificationTest and checks that its progress dialog is showing. It then polls, idling
 * the main looper every 50 ms, until the activity finishes by itself within 30 seconds. At that
 * point the dialog must read 100 and the progress thread must end within one more second.
 */
package com.gi.downloadtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationProgressTest {

	@Test
	public void showsItsProgressTo100AndCloses() throws Exception {
		NotificationTest activity = Robolectric.buildActivity(NotificationTest.class).setup().get();
		assertTrue(activity.progressDialog.isShowing());

		// The worker counts one step every 100 ms, so 100 takes about ten seconds
		long deadline = System.currentTimeMillis() + 30000;
		// Each pass idles the main looper so that the messages posted by the worker run, and the
		// loop fails with the current progress if the deadline passes.
		while (!activity.isFinishing()) {
			assertTrue("still counting at " + activity.progressDialog.getProgress(), System.currentTimeMillis() < deadline);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals(100, activity.progressDialog.getProgress());
		// join waits up to one second for the worker to end after its last step.
		activity.progressThread.join(1000);
		assertFalse(activity.progressThread.isAlive());
	}
}
