/*
 * Robolectric tests of the sound player: a keyboard view recreated with fewer streams, two sounds
 * each started after a delay, and a player registry asked to stop with nothing in it. Only the
 * first test starts the Playing activity, so it alone needs the cleanup in the @After hook. That
 * hook pauses and stops the activity and closes the zip that PlayingStarter.loadData opened.
 */
package com.gi.playinglibrary.core.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.FrameLayout;

import com.gi.playinglibrary.core.data.AnimationConfig.StorageLocation;
import com.gi.talkingpocoyo.Playing;
import com.gi.talkingpocoyo.PlayingStarter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Cue, delayed and registered sounds. */
@RunWith(RobolectricTestRunner.class)
public class SoundManagerTest {

	/**
	 * The Robolectric application context, used both to start the activity and to build views and
	 * players directly.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	private ActivityController<Playing> controller;

	@After
	public void leave() {
		// The controller is null in the tests that build a SoundManager themselves, so there is no
		// activity to stop or zip to close.
		if (controller != null) {
			controller.pause().stop();
			PlayingStarter.closeZip();
		}
	}

	@Test
	public void aNewKeyboardWithFewerStreamsReleasesTheOldPlayersAndPlaysItsCues() throws Exception {
		PlayingStarter.loadData(context);
		controller = PlayingStarter.create(PlayingStarter.intent(context, null));
		SoundManager sounds = controller.get().getPlayingView().getSoundPlayer();
		// Creates the "keys" view with 3 streams so that the two cues below go to players of this
		// first set.
		sounds.createView("keys", new FrameLayout(context), null, null, 3, "keys");
		sounds.playRoundRobin("c.wav", 0, StorageLocation.In_external_storage);
		// Kept to check after the recreation that this player of the old set has been released.
		MediaPlayer first = sounds.lastPlayer;
		sounds.playRoundRobin("d.wav", 0, StorageLocation.In_external_storage);

		// Recreating under the same name with 1 stream must release the 3 old players (state END)
		// while the next cue still starts on a new one.
		sounds.createView("keys", new FrameLayout(context), null, null, 1, "keys");
		sounds.playRoundRobin("e.wav", 0, StorageLocation.In_external_storage);
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(sounds.lastPlayer).getState());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		// (stopAll no longer reaches the released players)
		sounds.stopAll();
	}

	@Test
	public void delayedSoundsEachPlayAfterTheirOwnDelay() throws Exception {
		// Every source reports a 250 ms duration and no preparation delay, so the fake players can
		// prepare and start without real files.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(250, 0));
		SoundManager sounds = new SoundManager(context, null);
		MediaPlayer a = new MediaPlayer(), b = new MediaPlayer();
		// Both sounds are queued at nearly the same moment with the same 1000 ms delay; both must
		// start, so queuing the second must not cancel the first.
		sounds.playFileAfter(a, "a.wav", 1000, false, StorageLocation.In_external_storage);
		sounds.playFileAfter(b, "b.wav", 1000, false, StorageLocation.In_external_storage);
		// Runs pending main-looper work every 10 ms for 1.5 s of real time, past both 1000 ms
		// delays.
		for (long end = System.currentTimeMillis() + 1500; System.currentTimeMillis() < end; Thread.sleep(10)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(a).getState());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(b).getState());
	}

	@Test
	public void theRegistryStopsWithNoPlayers() {
		// A new registry with no players: stopPlayer(1) and stopAll must return without throwing,
		// and that is all this test asserts.
		MediaPlayerRegistry registry = new MediaPlayerRegistry();
		registry.stopPlayer(1);
		registry.stopAll();
	}
}
