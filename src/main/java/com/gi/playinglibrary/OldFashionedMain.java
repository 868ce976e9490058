/*
 * Opens this package's launcher activity through the package manager, then finishes itself.
 */
package com.gi.playinglibrary;

import android.app.Activity;
import android.os.Bundle;

public class OldFashionedMain extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
		finish();
	}
}
