package com.gi.playinglibrary.callback;

/**
 * Callback attached to an animation configuration.
 *
 */
public interface PlayingCallback
{
	/**
	 * Returns whether the event was handled.
	 */
	public boolean handleEvent();
}
