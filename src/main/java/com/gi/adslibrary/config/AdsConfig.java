package com.gi.adslibrary.config;

/**
 * Settings shared by the ads library.
 */
public class AdsConfig {

	/**
	 * Not final, so any code can reassign the tag.
	 */
	public static String LOG_TAG = "AdsLibrary";
}
