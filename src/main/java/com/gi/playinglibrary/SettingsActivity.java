package com.gi.playinglibrary;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

/**
 * Screen that edits the talking sensibility, stored as an int from -2 to 2 in the "talking_prefs"
 * preferences.
 */
public class SettingsActivity extends Activity {
	
	private int sensibility;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(AppResources.Layouts.activity_settings);

		Button button = (Button) findViewById(AppResources.Ids.settings_save_button);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveSettings();
			}
		});

		button = (Button) findViewById(AppResources.Ids.settings_cancel_button);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Default sensibility; it stays in place if loading the preferences fails.
		sensibility = 0;
		// Load before selecting the radio buttons so the saved value is shown.
		loadSettings();
		selectRadioButtons();
	}

	/**
	 * Errors are logged and swallowed, leaving sensibility at its previous value (0 on create).
	 */
	private void loadSettings() {
		try {
			SharedPreferences prefs = getSharedPreferences("talking_prefs", MODE_PRIVATE);
			sensibility = prefs.getInt("talking_sensibility", 0);
		} catch (Exception e) {
			Log.e("Settings", "Preferences exception");
			e.printStackTrace();
		}
	}

	/**
	 * Writes the checked level synchronously with commit() before closing, so the value is on disk
	 * when the screen is gone.
	 */
	protected void saveSettings() {
		SharedPreferences prefs = getSharedPreferences("talking_prefs", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		
		sensibility = readSensibility();
		editor.putInt("talking_sensibility", sensibility);

		editor.commit();
		finish();
	}

	/**
	 * Checks exactly one button for the current level. Any value outside -2..2 falls through to
	 * the normal button.
	 */
	private void selectRadioButtons() {
		RadioButton rb0 = (RadioButton) findViewById(AppResources.Ids.sensibility_plus_2);
		RadioButton rbpos1 = (RadioButton) findViewById(AppResources.Ids.sensibility_plus_1);
		RadioButton rbneg1 = (RadioButton) findViewById(AppResources.Ids.sensibility_normal);
		RadioButton rbneg2 = (RadioButton) findViewById(AppResources.Ids.sensibility_minus_1);
		RadioButton rbneg3 = (RadioButton) findViewById(AppResources.Ids.sensibility_minus_2);

		if (sensibility == 1) {
			rb0.setChecked(false);
			rbpos1.setChecked(true);
			rbneg1.setChecked(false);
			rbneg2.setChecked(false);
			rbneg3.setChecked(false);
		} else if (sensibility == -1) {
			rb0.setChecked(false);
			rbpos1.setChecked(false);
			rbneg1.setChecked(false);
			rbneg2.setChecked(true);
			rbneg3.setChecked(false);
		} else if (sensibility == -2) {
			rb0.setChecked(false);
			rbpos1.setChecked(false);
			rbneg1.setChecked(false);
			rbneg2.setChecked(false);
			rbneg3.setChecked(true);
		} else if (sensibility == 2) {
			rb0.setChecked(true);
			rbpos1.setChecked(false);
			rbneg1.setChecked(false);
			rbneg2.setChecked(false);
			rbneg3.setChecked(false);
		} else {
			rb0.setChecked(false);
			rbpos1.setChecked(false);
			rbneg1.setChecked(true);
			rbneg2.setChecked(false);
			rbneg3.setChecked(false);
		}
	}

	/**
	 * Maps the checked button back to -2..2. With no match it returns 0, the same as the normal
	 * button.
	 */
	private int readSensibility() {
		RadioButton rb0 = (RadioButton) findViewById(AppResources.Ids.sensibility_plus_2);
		RadioButton rbpos1 = (RadioButton) findViewById(AppResources.Ids.sensibility_plus_1);
		RadioButton rbneg1 = (RadioButton) findViewById(AppResources.Ids.sensibility_minus_1);
		RadioButton rbneg2 = (RadioButton) findViewById(AppResources.Ids.sensibility_minus_2);
		
		if(rbpos1.isChecked()){
			sensibility = 1;
		}else if(rbneg1.isChecked()){
			sensibility = -1;
		}else if(rbneg2.isChecked()){
			sensibility = -2;
		}else if(rb0.isChecked()){
			sensibility = 2;
		}else{
			sensibility = 0;
		}
		return sensibility;
	}
}
