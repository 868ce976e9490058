/*
 * Runs AudioRecordTask against HostMicrophone. HostMicrophone fills each read with noise or a
 * square wave at a chosen level, and lets the test post the recorder's position notifications one
 * by one. Each test starts the task as AnimationSurfaceView does, feeds levels with hear and ends
 * windows with notifyPeriod. It then reads the outcome from the view's current animation, the
 * task's status, or the WAV file written under PlayingConfig.rootPath.
 */
package com.gi.playinglibrary.core.threads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.gi.playinglibrary.core.config.PlayingConfig;
import com.gi.playinglibrary.core.player.AnimationSurfaceView;
import com.gi.playinglibrary.core.playingdata.PlayingData;
import com.gi.talkingpocoyo.PlayingStarter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AudioRecordTaskTest {

	private Activity activity;
	private AnimationSurfaceView view;
	private HostMicrophone microphone;

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		PlayingStarter.loadData(activity);
		view = new AnimationSurfaceView(activity, new Handler(Looper.getMainLooper()), ".Playing", "Loading", 12, 12, false);
		// Passing false paces reads at 3 ms and leaves position notifications to notifyPeriod
		// alone, so the tests decide where each window ends.
		microphone = HostMicrophone.install(false);
	}

	@After
	public void tearDown() {
		PlayingStarter.closeZip();
	}

	/** As AnimationSurfaceView.restartRecordTask starts it. */
	private AudioRecordTask listen() {
		AudioRecordTask task = new AudioRecordTask(view, view.getAnimationGroup(), PlayingConfig.shortTimeoutMillis,
				PlayingData.getRecorderSampleRate());
		task.execute();
		return task;
	}

	private void saveSensitivity(int sensibility) {
		// commit writes synchronously, so the new sensitivity is stored before triggers starts a
		// task.
		activity.getSharedPreferences("talking_prefs", 0).edit().putInt("talking_sensibility", sensibility).commit();
	}

	/** Room noise first (the recorder's baseline), then one window at the given peak. */
	private boolean triggers(int peak) throws Exception {
		// Resets the view so that a Listen_In left by an earlier case cannot pass for a trigger.
		view.playAnimation("Loading");
		AudioRecordTask task = listen();
		// The first window holds noise of at most 300 and sets the baseline that the trigger is
		// measured against.
		microphone.hear(HostMicrophone.NOISE);
		microphone.notifyPeriod();
		microphone.hear(peak);
		microphone.notifyPeriod();
		// Stopped before the next case, so only one task reads the microphone at a time.
		task.stopRecording();
		return view.getCurrentAnimation().equals("Listen_In");
	}

	@Test
	public void theSavedSensitivityMovesTheLoudnessThreshold() throws Exception {
		// 8000 by default, 6000 at the most sensitive setting (2), 14000 at the least (-2).
		int[][] cases = {{0, 7500, 8500}, {2, 5500, 6500}, {-2, 13500, 14500}};
		for (int[] c : cases) {
			saveSensitivity(c[0]);
			assertEquals("sensitivity " + c[0] + ", peak " + c[1], false, triggers(c[1]));
			assertEquals("sensitivity " + c[0] + ", peak " + c[2], true, triggers(c[2]));
		}
	}

	@Test
	public void aRoomBelowZeroDecibelsKeepsItsFirstReadingAsTheBaseline() throws Exception {
		AudioRecordTask task = listen();
		// Noise of at most 5 is the first reading; 20000 after it must still trigger.
		microphone.hear(5);
		microphone.notifyPeriod();
		microphone.hear(20000);
		microphone.notifyPeriod();
		task.stopRecording();
		assertEquals("Listen_In", view.getCurrentAnimation());
	}

	@Test
	public void stoppingReleasesTheRecorderOnlyBetweenReads() throws Exception {
		AudioRecordTask task = listen();
		microphone.hear(HostMicrophone.NOISE);
		// Stops while the microphone keeps serving reads, so the release races a read in progress.
		task.stopRecording();
		awaitFinished(task);
		assertFalse(microphone.releasedWhileReading);
	}

	private static void awaitFinished(AsyncTask<?, ?, ?> task) throws InterruptedException {
		// Up to 500 rounds of 10 ms, about 5 seconds, idling the main looper so the task's
		// completion callbacks can run.
		for (int i = 0; i < 500 && task.getStatus() != AsyncTask.Status.FINISHED; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	@Test
	public void afterFourQuietWindowsTheRecordingEndsInAWavAtThePlayerRate() throws Exception {
		AudioRecordTask task = listen();
		microphone.hear(HostMicrophone.NOISE);
		microphone.notifyPeriod();
		microphone.hear(20000);
		microphone.notifyPeriod();
		assertEquals("Listen_In", view.getCurrentAnimation());

		// Three quiet windows, then a loud one starts the count again.
		microphone.hear(HostMicrophone.NOISE);
		for (int i = 0; i < 3; i++) {
			microphone.notifyPeriod();
		}
		microphone.hear(20000);
		microphone.notifyPeriod();
		microphone.hear(HostMicrophone.NOISE);
		for (int i = 0; i < 3; i++) {
			microphone.notifyPeriod();
		}
		// The wait and the idle give the task time to finish if three quiet windows were enough;
		// RUNNING shows they are not.
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(AsyncTask.Status.RUNNING, task.getStatus());
		// The fourth quiet window in a row ends the recording.
		microphone.notifyPeriod();
		awaitFinished(task);
		assertEquals(AsyncTask.Status.FINISHED, task.getStatus());
		assertNotEquals("Listen_In", view.getCurrentAnimation());

		File[] voices = new File(PlayingConfig.rootPath).listFiles((dir, name) -> name.startsWith("voice_") && name.endsWith(".wav"));
		assertEquals(1, voices.length);
		ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(voices[0].toPath())).order(ByteOrder.LITTLE_ENDIAN);
		// A canonical PCM WAV header is 44 bytes, and everything after it is sample data.
		int dataLength = wav.capacity() - 44;
		assertTrue(dataLength > 0);
		assertEquals("RIFF", new String(wav.array(), 0, 4, "US-ASCII"));
		// The RIFF size counts everything after its own 8 bytes: 36 header bytes plus the data.
		assertEquals(dataLength + 36, wav.getInt(4));
		assertEquals("WAVEfmt ", new String(wav.array(), 8, 8, "US-ASCII"));
		assertEquals(16, wav.getInt(16));
		assertEquals(1, wav.getShort(20));
		assertEquals(1, wav.getShort(22));
		// The header gives format code 1 (PCM), one channel and 30000 Hz. The byte rate is 30000 ×
		// 1 channel × 2 bytes = 60000, and each frame is 2 bytes of 16 bits.
		assertEquals(30000, wav.getInt(24));
		assertEquals(60000, wav.getInt(28));
		assertEquals(2, wav.getShort(32));
		assertEquals(16, wav.getShort(34));
		assertEquals("data", new String(wav.array(), 36, 4, "US-ASCII"));
		assertEquals(dataLength, wav.getInt(40));
		// What was heard from the trigger on: the loud windows are in it.
		int peak = 0;
		// Samples are little-endian 16-bit values, read from offset 44 to the end.
		for (int i = 44; i < wav.capacity(); i += 2) {
			peak = Math.max(peak, Math.abs(wav.getShort(i)));
		}
		// Noise never goes past 300, so a peak of 20000 proves the square-wave windows were kept.
		assertEquals(20000, peak);
	}
}
