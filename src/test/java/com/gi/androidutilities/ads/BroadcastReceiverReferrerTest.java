/*
 * Sends an install-referrer broadcast whose referrer extra is URL-encoded, then idles the main
 * looper so it is delivered. It then checks that each receiver registered for that action parsed
 * the same decoded parameter map.
 */
package com.gi.androidutilities.ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BroadcastReceiverReferrerTest {

	@Test
	public void installReferrerIsParsedByTheDeclaredReceivers() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent("com.android.vending.INSTALL_REFERRER")
				.putExtra("referrer", "utm_source%3Dgoogle%26utm_campaign%3Dspring+sale%26utm_term%3D%26gclid");
		app.sendBroadcast(intent);
		// Broadcasts are queued on the main looper, and idling it delivers the intent before the
		// receivers are inspected.
		shadowOf(Looper.getMainLooper()).idle();

		HashMap<String, String> expected = new HashMap<String, String>();
		expected.put("utm_source", "google");
		// The plus sign in "spring+sale" is expected to decode to a space.
		expected.put("utm_campaign", "spring sale");
		// Keys with an empty value, like utm_term, or with no '=' at all, like gclid, are expected
		// to map to the empty string.
		expected.put("utm_term", "");
		expected.put("gclid", "");
		List<BroadcastReceiver> receivers = shadowOf(app).getReceiversForIntent(intent);
		// Exactly two receivers match the action, and the cast below fails if any of them is not a
		// BaseBroadcastReceiverReferrer.
		assertEquals(2, receivers.size());
		for (BroadcastReceiver receiver : receivers) {
			assertEquals(expected, ((BaseBroadcastReceiverReferrer) receiver).referrerParams);
		}
	}
}
