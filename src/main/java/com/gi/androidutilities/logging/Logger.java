/*
 * Offers static verbose, debug, info, error and log calls taking a tag, a message and for most an
 * optional category, with empty bodies, so callers compile against it but nothing is written
 * anywhere.
 */
package com.gi.androidutilities.logging;

/**
 * Logging is disabled: every method does nothing.
 */
public class Logger {
	public static void verbose(String tag, String msg, String category) {
	}
	
	public static void verbose(String tag, String msg) {
	}
	
	public static void debug(String tag, String msg, String category) {
	}
	
	public static void debug(String tag, String msg) {
	}
	
	public static void info(String tag, String msg, String category) {
	}
	
	public static void info(String tag, String msg) {
	}
	
	public static void error(String tag, String msg) {
	}
	
	public static void log(String tag, String msg, String category) {
	}
	
	public static void log(String tag, String msg) {
	}

}
