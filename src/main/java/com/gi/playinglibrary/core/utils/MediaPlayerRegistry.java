/*
 * Stops and resets media players kept under integer ids, either one by id or all at once.
 */
package com.gi.playinglibrary.core.utils;

import android.media.MediaPlayer;

import java.util.HashMap;
import java.util.Map;

/**
 * Stops players by id.
 */
public class MediaPlayerRegistry {

	private Map<Integer, MediaPlayer> playersById = new HashMap<Integer, MediaPlayer>();

	private Map<Integer, String> labels = new HashMap<Integer, String>();

	/**
	 * Unknown keys are ignored. If stop throws IllegalStateException because of the player's
	 * state, it is printed and the player is still reset.
	 */
	public void stopPlayer(Integer key) {
		if (this.playersById.containsKey(key)) {
			MediaPlayer mp = this.playersById.get(key);
			try {
				mp.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			mp.reset();
		}

	}

	/**
	 * Runs only when both maps exist; players are reset, not released.
	 */
	public void stopAll() {
		if (playersById != null && labels != null) {
			for (Integer i : playersById.keySet()) {
				stopPlayer(i);
			}
		}
	}
}
