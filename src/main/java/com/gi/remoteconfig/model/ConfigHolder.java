/*
 * Holds an optional label that stays null until setLabel is called.
 */
package com.gi.remoteconfig.model;

public class ConfigHolder {
	
	public static final String TAG = ConfigHolder.class.getSimpleName();
	private String label = null;
	
	public void setLabel(String label) {
		this.label = label;
	}
	 
}
