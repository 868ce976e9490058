package com.gi.adslibrary.util;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.gi.androidutilities.utils.device.DeviceUtils;

import java.util.Locale;

/**
 * Device facts the ad choice depends on: the phone's country and the screen size in dp.
 */
public class SystemUtility {

	/**
	 * @return the country ISO code of the phone's locale, or null when it has none
	 */
	public static String getCountryPhone() {
		String country = Locale.getDefault().getCountry();
		// A locale with no region gives an empty country, which becomes null.
		return (country == null || country.length() == 0) ? null : country;
	}

	public static float getWidthScreenDpiX(Activity activity) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		// Pixels divided by density gives dp: 1080 px at density 3.0 is 360 dp.
		return metrics.widthPixels / metrics.density;
	}

	public static float getWidthScreenDpiY(Activity activity) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		return metrics.heightPixels / metrics.density;
	}

	public static boolean isTabletNewCriteria(Activity activity) {
		return DeviceUtils.isTablet(activity);
	}

	public static int getWidthScreen(Activity activity) {
		// The cast truncates the value: 411.43 dp becomes 411.
		return (int) getWidthScreenDpiX(activity);
	}
}
