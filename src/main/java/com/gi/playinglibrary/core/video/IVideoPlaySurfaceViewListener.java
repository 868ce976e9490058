/*
 * Declares a listener contract whose single method, onStop, implementers must supply.
 */
package com.gi.playinglibrary.core.video;

public interface IVideoPlaySurfaceViewListener {
	void onStop();
}
