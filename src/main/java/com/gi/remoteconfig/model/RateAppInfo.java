/*
 * Rating prompt settings with launch-count storage. The count lives in the shared preferences file
 * "rate_app_dialog_prefs" rather than in a field, so every instance sees the same value across
 * launches. It defaults to 0 when nothing is stored, and commit writes it synchronously. The
 * activity uses -1 as a marker to stop asking.
 */
package com.gi.remoteconfig.model;

import android.content.Context;
import android.content.SharedPreferences;

public class RateAppInfo {
	
	private Boolean enabled = false;
	/**
	 * Default threshold of 5 matches the fallback the activity applies when it is null.
	 */
	private Integer threshold = 5;
	private Boolean repeating = false;
	private String url = "";
	private Integer version;
	
	public int getLaunchCount(Context context) { 
	    final SharedPreferences settings = context.getSharedPreferences("rate_app_dialog_prefs", 0); 
	    return settings.getInt("rate_app_counter_key", 0);
	}
	
	public void setLaunchCount(Context context, int count) {
		final SharedPreferences settings = context.getSharedPreferences("rate_app_dialog_prefs", 0); 
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("rate_app_counter_key", count);
		editor.commit();
	}
	
	public Boolean getEnabled() {
		return enabled;
	}
	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}
	public Integer getThreshold() {
		return threshold;
	}
	public void setThreshold(Integer target) {
		this.threshold = target;
	}
	public Boolean getRepeating() {
		return repeating;
	}
	public void setRepeating(Boolean repeatingCounter) {
		this.repeating = repeatingCounter;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public void setVersion(Integer version) {
		this.version = version;
	}

}
