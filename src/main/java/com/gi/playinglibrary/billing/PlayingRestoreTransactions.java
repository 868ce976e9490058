/*
 * Restore-transactions screen whose background image is chosen by the subclass. After a successful
 * restore it sets "billing_sync_successful" to true in "talking_preferences". When it moves on, it
 * starts the subclass's main activity and passes along this screen's extras. Subclasses must give
 * the background resource and the main activity class.
 */
package com.gi.playinglibrary.billing;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ImageView;

import com.gi.androidmarket.billing.RestoreInAppTransactions;
import com.gi.playinglibrary.PlayingBaseActivity;
import com.gi.playinglibrary.PlayingResources;

public abstract class PlayingRestoreTransactions extends RestoreInAppTransactions {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(PlayingResources.PlayingLayout.restoreTransactions);
		ImageView img = (ImageView)findViewById(PlayingResources.PlayingId.backgroundImage);
		// getBackgroundResource returns an Integer that is unboxed here into the int resource id.
		img.setBackgroundResource(getBackgroundResource());
	}

	@Override
	protected void markSuccessfulRestoring() {
		// Uses the same "talking_preferences" file as the subscription data, and commit writes it
		// synchronously before the method returns.
		SharedPreferences.Editor editor = context.getSharedPreferences("talking_preferences", MODE_PRIVATE).edit();
		editor.putBoolean("billing_sync_successful", true);
		editor.commit();
	}

	@Override
	protected void jump() {
		Intent in = new Intent(this, getTalkingMainActivity());
		// Passes this screen's extras, if any, on to the main activity.
		in.putExtras(getIntent());
		startActivity(in);
	}
	
	protected abstract Integer getBackgroundResource();
	protected abstract Class<? extends PlayingBaseActivity> getTalkingMainActivity();
}
