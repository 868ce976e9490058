/*
 * Test activity that, when created, logs the device's build properties and default time zone ID at
 * verbose level under the tag "Prueba", then shows the layoutPrueba layout.
 */
package com.gi.pushlibrary;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

import com.gi.androidutilities.logging.Logger;

import java.util.TimeZone;

public class Prueba extends Activity{
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Logger.verbose("Prueba", "VERSION SDK: " + Build.VERSION.SDK);
		Logger.verbose("Prueba", "VERSION SDK INT: " + Build.VERSION.SDK_INT);
		Logger.verbose("Prueba", "MODEL: " + Build.MODEL);
		Logger.verbose("Prueba", "DEVICE: " + Build.DEVICE);
		Logger.verbose("Prueba", "MANUFACTURER: " + Build.MANUFACTURER);
		Logger.verbose("Prueba", "HARDWARE (Version 8): " + Build.HARDWARE);
		Logger.verbose("Prueba", "BRAND: " + Build.BRAND);
		Logger.verbose("Prueba", "PRODUCT: " + Build.PRODUCT);
		Logger.verbose("Prueba", "FINGERPRINT: " + Build.FINGERPRINT);
		Logger.verbose("Prueba", "VERSION CODENAME: " + Build.VERSION.CODENAME);
		Logger.verbose("Prueba", "VERSION INCREMENTAL: " + Build.VERSION.INCREMENTAL);
		Logger.verbose("Prueba", "VERSION RELEASE: " + Build.VERSION.RELEASE);
		
		Logger.verbose("Prueba", "TIME ZONE: " + TimeZone.getDefault().getID());
		
		// The layout is set only after all values are logged, so the log output appears even if
		// inflating the layout fails.
		setContentView(PushResources.PlayingResources.layoutPrueba);
	}
}
