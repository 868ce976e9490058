/*
 * Checks that cancelling the gallery picker leaves the card container with the same number of
 * child views it had before.
 */
package com.gi.playinglibrary.extras.ecard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.gi.playinglibrary.AppResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FaceInAHoleEcardTest {

	/**
	 * A concrete card so Robolectric can build the activity; the message id 0 and the empty link
	 * are never used by this test.
	 */
	public static class Card extends FaceInAHoleEcard {
		@Override
		protected int getMessageResId() {
			return 0;
		}

		@Override
		protected String getShareLink() {
			return "";
		}
	}

	@Test
	public void cancellingThePickerLeavesTheCardAsItWas() {
		Card card = Robolectric.buildActivity(Card.class).setup().get();
		// Child count before the picker opens, compared with the count after the cancelled result.
		int views = card.cardContainer.getChildCount();
		card.findViewById(AppResources.Ids.galleryButton).performClick();
		Intent picker = shadowOf(card).getNextStartedActivity();
		// Hands the picker intent back with RESULT_CANCELED and no data, as when the user backs
		// out.
		shadowOf(card).receiveResult(picker, Activity.RESULT_CANCELED, null);
		assertEquals(views, card.cardContainer.getChildCount());
	}
}
