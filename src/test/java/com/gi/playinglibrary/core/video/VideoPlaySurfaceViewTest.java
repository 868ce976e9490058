/*
 * Checks that when a video surface is destroyed and created again, its play thread carries on from
 * the frame it had reached instead of restarting at frame 0.
 */
package com.gi.playinglibrary.core.video;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.SurfaceHolder;

import com.gi.playinglibrary.core.data.AudioResource;
import com.gi.playinglibrary.core.data.PrioritizedResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoPlaySurfaceViewTest {

	@Test
	public void aRecreatedSurfacePlaysOnFromTheFrameReached() throws Exception {
		List<PrioritizedResource> frames = new ArrayList<PrioritizedResource>();
		// 1000 placeholder frames, each wrapping an empty AudioResource, so playback is still
		// running after both 200 ms sleeps.
		for (int i = 0; i < 1000; i++) {
			frames.add(new PrioritizedResource(new AudioResource()));
		}
		VideoPlaySurfaceView video = new VideoPlaySurfaceView(Robolectric.buildActivity(Activity.class).setup().get(),
				frames, null, 100);
		SurfaceHolder holder = video.getHolder();
		video.surfaceCreated(holder);
		// Real time for the play thread to move past frame 0.
		Thread.sleep(200);
		// to the background and back
		video.surfaceDestroyed(holder);
		// Read after the destroy, so this is the frame at which the first thread stopped.
		int reached = video.mThread.currentFrame;
		video.surfaceCreated(holder);
		Thread.sleep(200);
		assertTrue(video.mThread.isAlive());
		// reached > 0 shows the first thread advanced; a later frame after recreation shows the
		// new thread went on from there rather than from 0.
		assertTrue(reached > 0 && video.mThread.currentFrame > reached);
		video.surfaceDestroyed(holder);
	}
}
