// Stands in for the support library's MultiDex (android.support.multidex.MultiDex): from API 21 the
// platform loads every dex of the app itself, so installing has nothing to do.
package android.support.multidex;

import android.content.Context;

public final class MultiDex {

	private MultiDex() {
	}

	/**
	 * Empty here, unlike the library, whose install loads the secondary dex files below API 21.
	 */
	public static void install(Context context) {
	}
}
