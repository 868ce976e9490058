/*
 * Drives a CustomFragmentActivity subclass through Robolectric's activity lifecycle. Host sets the
 * inherited context field in onCreate and shows a single EditText with a fixed id. The tests check
 * three things: typed text comes back after recreate, the show listener given to
 * showConfigurableDialog runs once the main looper is idled, and a dialog left open is no longer
 * showing after pause, stop, state save and restart.
 */
package com.gi.androidutilitiesretro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.gi.androidutilitiesretro.gui.view.DialogListeners;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CustomFragmentActivityTest {

	public static class Host extends CustomFragmentActivity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// context is assigned in each onCreate, so after recreate it points at the new
			// instance.
			context = this;
			EditText name = new EditText(this);
			// The platform saves and restores a view's state by its id, so without an id the typed
			// text would not survive recreate.
			name.setId(1);
			setContentView(name);
		}

		@Override
		public boolean handleAction(int actionCode) {
			return true;
		}
	}

	@Test
	public void typedTextSurvivesRecreation() {
		ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
		((EditText) controller.get().findViewById(1)).setText("Ana");
		controller.recreate();
		assertEquals("Ana", ((EditText) controller.get().findViewById(1)).getText().toString());
	}

	@Test
	public void dialogListenersAreAppliedToTheDialog() {
		// A one-element array lets the lambda set a flag, because the locals a lambda captures
		// must be effectively final.
		final boolean[] shown = { false };
		ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
		controller.get().showConfigurableDialog(android.R.style.Theme_Dialog, 0, null, null, null, null, -1,
				new DialogListeners(dialog -> shown[0] = true, null, null, null), true);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown[0]);
	}

	@Test
	public void leavingTheScreenWithADialogOpenClosesIt() {
		ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
		controller.get().showConfigurableDialog(android.R.style.Theme_Dialog, 0, null, null, null, null, -1,
				new DialogListeners(null, null, null, null), true);
		shadowOf(Looper.getMainLooper()).idle();
		// This chain mirrors leaving the screen and coming back, with the instance state saved in
		// between.
		controller.pause().stop().saveInstanceState(new Bundle()).restart().start().resume();
		// getLatestDialog returns the last dialog shown, which is the one opened above.
		assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
	}
}
