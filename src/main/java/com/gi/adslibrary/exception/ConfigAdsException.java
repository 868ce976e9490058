package com.gi.adslibrary.exception;

/**
 * Thrown when an ad manager lacks the publisher, activity or layout it needs.
 */
public class ConfigAdsException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Every missing item gives this same message, so callers cannot tell which one it was.
	 */
	public ConfigAdsException() {
		super("Ads not configured");
	}
}
