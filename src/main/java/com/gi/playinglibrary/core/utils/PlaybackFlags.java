/*
 * Holds a stop-request flag and the default audio buffer size.
 */
package com.gi.playinglibrary.core.utils;

public class PlaybackFlags {
	
	private static boolean stopRequested = false;
	public static int bytesPerSecond     = 88200;
	
	public void requestStop() {
		stopRequested = true;
	}
	
}
