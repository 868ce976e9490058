/*
 * Lets the user pick one of five sensitivity levels, -2 to 2, with radio buttons, and keeps the
 * choice as an int in private shared preferences. onCreate wires the two buttons, loads the stored
 * level and then checks the matching radio button. Save reads the checked button back, commits it
 * and closes the screen, while Cancel closes it without writing anything.
 */
package com.gi.playinglibrary;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

public class SettingsActivity extends Activity {
	
	/**
	 * Holds the current level: loadSettings and readSensibility write it and selectRadioButtons
	 * reads it, so loading has to happen before the buttons are checked.
	 */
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

		// Starts at 0 so that if reading preferences throws, the level stays neutral and the
		// normal button is shown.
		sensibility = 0;
		loadSettings();
		selectRadioButtons();
	}

	private void loadSettings() {
		try {
			// The file name and key must match the ones saveSettings writes; a missing key yields
			// 0.
			SharedPreferences prefs = getSharedPreferences("talking_prefs", MODE_PRIVATE);
			sensibility = prefs.getInt("talking_sensibility", 0);
		} catch (Exception e) {
			Log.e("Settings", "Preferences exception");
			e.printStackTrace();
		}
	}

	protected void saveSettings() {
		SharedPreferences prefs = getSharedPreferences("talking_prefs", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		
		sensibility = readSensibility();
		editor.putInt("talking_sensibility", sensibility);

		// commit writes synchronously, so the value is stored before finish closes the screen.
		editor.commit();
		finish();
	}

	private void selectRadioButtons() {
		RadioButton plus2 = (RadioButton) findViewById(AppResources.Ids.sensibility_plus_2);
		RadioButton plus1 = (RadioButton) findViewById(AppResources.Ids.sensibility_plus_1);
		RadioButton normal = (RadioButton) findViewById(AppResources.Ids.sensibility_normal);
		RadioButton minus1 = (RadioButton) findViewById(AppResources.Ids.sensibility_minus_1);
		RadioButton minus2 = (RadioButton) findViewById(AppResources.Ids.sensibility_minus_2);

		// Any value other than 1, -1, -2 or 2, such as 0 or an out-of-range stored 5, falls
		// through to the else branch and checks normal.
		if (sensibility == 1) {
			plus2.setChecked(false);
			plus1.setChecked(true);
			normal.setChecked(false);
			minus1.setChecked(false);
			minus2.setChecked(false);
		} else if (sensibility == -1) {
			plus2.setChecked(false);
			plus1.setChecked(false);
			normal.setChecked(false);
			minus1.setChecked(true);
			minus2.setChecked(false);
		} else if (sensibility == -2) {
			plus2.setChecked(false);
			plus1.setChecked(false);
			normal.setChecked(false);
			minus1.setChecked(false);
			minus2.setChecked(true);
		} else if (sensibility == 2) {
			plus2.setChecked(true);
			plus1.setChecked(false);
			normal.setChecked(false);
			minus1.setChecked(false);
			minus2.setChecked(false);
		} else {
			plus2.setChecked(false);
			plus1.setChecked(false);
			normal.setChecked(true);
			minus1.setChecked(false);
			minus2.setChecked(false);
		}
	}

	private int readSensibility() {
		RadioButton plus2 = (RadioButton) findViewById(AppResources.Ids.sensibility_plus_2);
		RadioButton plus1 = (RadioButton) findViewById(AppResources.Ids.sensibility_plus_1);
		RadioButton minus1 = (RadioButton) findViewById(AppResources.Ids.sensibility_minus_1);
		RadioButton minus2 = (RadioButton) findViewById(AppResources.Ids.sensibility_minus_2);
		
		// Buttons are tested in the order +1, -1, -2, +2, and the first checked one wins; with
		// none checked the level becomes 0. The field is updated as well as returned.
		if(plus1.isChecked()){
			sensibility = 1;
		}else if(minus1.isChecked()){
			sensibility = -1;
		}else if(minus2.isChecked()){
			sensibility = -2;
		}else if(plus2.isChecked()){
			sensibility = 2;
		}else{
			sensibility = 0;
		}
		return sensibility;
	}
}
