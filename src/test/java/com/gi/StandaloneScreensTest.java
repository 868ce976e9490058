/*
 * Robolectric tests that start four activities directly through open and check what each one
 * shows: the remote-config dialog's title and message, the push test screen against a fresh
 * inflation of a resource, the cocos2d main screen's app name, and ActivityUtility's static
 * main-thread handler. The text helper assumes that the first child of the content view is a
 * TextView.
 */
package com.gi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gi.libraryutility.main.ActivityUtility;
import com.gi.pushlibrary.Prueba;
import com.gi.remoteconfig.RemoteConfigDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The screens that only show a layout: declared in the manifest, each opens when started directly. */
@RunWith(RobolectricTestRunner.class)
public class StandaloneScreensTest {

	private static <T extends Activity> ActivityController<T> open(Class<T> cls) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Throws NameNotFoundException when the activity is not in the manifest, so this line
		// alone fails the test for an undeclared screen.
		context.getPackageManager().getActivityInfo(new ComponentName(context, cls), 0);
		ActivityController<T> controller = Robolectric.buildActivity(cls, new Intent(context, cls)).setup();
		// setup has already driven the activity through create, start and resume; this catches a
		// screen that finishes itself during those steps.
		assertFalse(controller.get().isFinishing());
		return controller;
	}

	private static String text(Activity activity) {
		return ((TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
	}

	@Test
	public void remoteConfigDialogShowsItsTitleAndMessage() throws Exception {
		Activity activity = open(RemoteConfigDialog.class).get();
		// The dialog's layout root is expected to hold the title TextView first and the message
		// TextView second.
		ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(activity.getString(com.gi.remoteconfig.R.string.title), ((TextView) root.getChildAt(0)).getText().toString());
		assertEquals(activity.getString(com.gi.remoteconfig.R.string.message), ((TextView) root.getChildAt(1)).getText().toString());
	}

	@Test
	public void pushTestScreenShowsThePinnedLayout() throws Exception {
		Activity activity = open(Prueba.class).get();
		// Inflated with no parent, only to read the text the resource declares; the inflated root
		// must be a TextView.
		TextView pinned = (TextView) LayoutInflater.from(activity).inflate(0x7f040015, null);
		assertEquals(pinned.getText().toString(), text(activity));
	}

	@Test
	public void cocos2dMainShowsItsLayout() throws Exception {
		Activity activity = open(com.gi.cocos2dgenera.Main.class).get();
		assertEquals(activity.getString(com.gi.cocos2dgenera.R.string.app_name), text(activity));
	}

	@Test
	public void activityUtilityKeepsAMainThreadHandler() throws Exception {
		ActivityController<ActivityUtility> controller = open(ActivityUtility.class);
		assertSame(Looper.getMainLooper(), ActivityUtility.mainHandler.getLooper());
		// Runs the rest of the lifecycle so the activity is torn down after the handler check.
		controller.pause().stop().destroy();
	}
}
