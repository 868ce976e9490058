package com.gi.androidutilities.utils.device;

import android.app.Activity;
import android.content.Context;

import com.gi.androidutilities.utils.display.DisplaySize;

public class DeviceUtils {

	/**
	 * This is a smallest-width threshold, so rotating the device does not change the answer.
	 */
	private static final int TABLET_MIN_DP = 600;

	/**
	 * @return the screen width in pixels
	 */
	public static int getScreenWidth(Activity activity) {
		return DisplaySize.getWidth(activity);
	}

	/**
	 * A tablet is a screen whose smaller side is at least 600 dp.
	 */
	public static boolean isTablet(Context context) {
		return context.getResources().getConfiguration().smallestScreenWidthDp >= TABLET_MIN_DP;
	}
}
