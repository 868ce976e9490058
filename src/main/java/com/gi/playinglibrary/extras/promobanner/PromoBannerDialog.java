/*
 * Shows a promo dialog whose go button opens a link for another app, limited by a close count kept
 * in the 'promobanner' SharedPreferences file. show displays it only when the config is present
 * and enabled with a package name, its max count is positive and above the stored count, and that
 * package is not installed. Each close path (close button, back, or go after launching the link)
 * calls close, which adds one to the count and then dismisses.
 */
package com.gi.playinglibrary.extras.promobanner;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.gi.playinglibrary.AppResources;
import com.gi.playinglibrary.core.friendcollection.InstalledApp;
import com.gi.playinglibrary.core.remoteconfig.data.PromoBannerConfig;

import java.util.List;

public class PromoBannerDialog extends Dialog {
	
	private static final String TAG = PromoBannerDialog.class.getSimpleName();
	private Activity activity;
	private PromoBannerConfig config;
	private int layoutId, goButtonId, closeButtonId;
	
	public PromoBannerDialog(Activity activity, PromoBannerConfig config, int layoutId, int goButtonId, int closeButtonId) {
		this(activity, AppResources.Styles.dialogTheme, config, layoutId, goButtonId, closeButtonId);
	}
	
	public PromoBannerDialog(Activity activity, int theme, PromoBannerConfig config, int layoutId, int goButtonId, int closeButtonId) {
		super(activity, theme);
		this.activity = activity;
		this.config = config;
		this.layoutId = layoutId;
		this.goButtonId = goButtonId;
		this.closeButtonId = closeButtonId;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutId);
		findViewById(goButtonId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Go does nothing when the app is already installed or no URL is configured; the
				// dialog then stays open and the count is unchanged.
				if (!isAppInstalled() && config != null && config.getGoToUrl() != null) {
					Intent gointent = new Intent(Intent.ACTION_VIEW, Uri.parse(config.getGoToUrl()));
					activity.startActivity(gointent);
					close();
				}
			}
		});
		
		findViewById(closeButtonId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
	}
	
	@Override
	public void show() {
		// Skipping super.show leaves the dialog hidden without touching the count.
		if (shouldShow()) {
			super.show();
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back counts as a close, so it uses up one of the allowed showings.
		close();
	}
	
	public boolean isAppInstalled() {
		
		// Without a usable config the app counts as installed
		boolean isInstalled = true;
		
		if (config != null && config.isEnabled() && config.getAppPackage() != null) {
			String appPackage = config.getAppPackage();
			
			List<InstalledApp> apps = InstalledApp.getInstalledApps(activity, true);
			isInstalled = false;
			// The loop stops at the first package match; an empty list leaves isInstalled false.
			for (int i = 0, len = apps.size(); i < len && !isInstalled; i++) {
				if (apps.get(i).packageName.equals(appPackage)) {
					isInstalled = true;
				}
			}
		}
		Log.d(TAG, "IsInstalled: " + isInstalled);
		return isInstalled;
	}
	
	public boolean shouldShow() {
		int count = getCount();
		// Example: a max count of 3 shows the dialog after 0, 1 or 2 closes and never after the
		// third; a max count of 0 or less keeps it hidden.
		return (config != null) && (config.getMaxCount() > 0) && (config.getMaxCount() > count) && !isAppInstalled(); 
	}
	
	public void close() {
		incrementCount();
		dismiss();
	}
	
	public void incrementCount() {
		// Read-modify-write of 'count' starting from 0; commit writes synchronously before dismiss
		// runs.
		SharedPreferences prefs = activity.getSharedPreferences("promobanner", Context.MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor edit = prefs.edit();
			edit.putInt("count", prefs.getInt("count", 0) + 1);
			edit.commit();
		}
	}
	
	/**
	 * Returns 0 before the first close.
	 */
	public int getCount() {
		
		int count = 0;
		
		SharedPreferences prefs = activity.getSharedPreferences("promobanner", Context.MODE_PRIVATE);
		if (prefs != null) {
			count = prefs.getInt("count", 0);
		}
		
		return count;
	}
}
