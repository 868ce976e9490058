/*
 * Activity that shows the remote_config_dialog layout as its only content when created.
 */
package com.gi.remoteconfig;

import android.app.Activity;
import android.os.Bundle;

public class RemoteConfigDialog extends Activity {


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remote_config_dialog);
	}

}
