/*
 * End-to-end test of listen and repeat. A HostMicrophone feeds input, the app records it and plays
 * it back through an AudioTrack whose shadow writes in real time and keeps every sample. speak
 * drives one listening round, and idleUntil and idleFor run main-looper work in real time while
 * background threads move on. The main test compares the played samples with the recorded wave and
 * checks the logged animation order. It also checks that a touch stops the voice, and that a
 * half-tempo replay matches both a SoundTouch sample count and the saved .wavmod file.
 */
package com.gi.talkingpocoyo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioTrack;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.badlogic.gdx.audio.transform.SoundTouch;
import com.gi.playinglibrary.core.config.PlayingConfig;
import com.gi.playinglibrary.core.player.AnimationSurfaceView;
import com.gi.playinglibrary.core.threads.AudioRecordTask;
import com.gi.playinglibrary.core.threads.HostMicrophone;
import com.gi.playinglibrary.core.utils.TimeStretchPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ListenAndRepeatTest.HostAudioTrack.class)
public class ListenAndRepeatTest {

    /**
     * The host's speaker: AudioTrack.write of samples blocks while they play at the track's rate, until the track
     * stops, as on a device (under Robolectric that write returns at once); what played is kept.
     */
    @Implements(AudioTrack.class)
    public static class HostAudioTrack extends ShadowAudioTrack {
        /**
         * Every sample written to any track while the class is loaded, added on audio threads and
         * read by the test, so all access synchronizes on the list itself.
         */
        static final List<Short> played = new ArrayList<>();
        /**
         * Volatile because it is set on the audio thread and read on the test thread.
         */
        static volatile int playedRate;
        @RealObject private AudioTrack track;

        /**
         * Writes in chunks of rate/100 samples, then sleeps 10 ms, so the call lasts about as long
         * as the audio; at 30000 Hz each chunk is 300 samples.
         */
        @Implementation
        protected int native_write_short(short[] audioData, int offsetInShorts, int sizeInShorts, int format,
                boolean isBlocking) throws InterruptedException {
            playedRate = track.getSampleRate();
            int done = 0;
            // Stopping the track ends the loop early, so a stopped voice adds no more samples.
            while (done < sizeInShorts && track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                int n = Math.min(playedRate / 100, sizeInShorts - done);
                synchronized (played) {
                    for (int i = 0; i < n; i++) {
                        played.add(audioData[offsetInShorts + done + i]);
                    }
                }
                done += n;
                Thread.sleep(10);
            }
            // The count actually written, less than sizeInShorts when the track stopped partway.
            return done;
        }
    }

    private ActivityController<Playing> controller;

    @After
    public void leave() {
        if (controller != null) {
            controller.pause().stop();
        }
        // Closed even when no controller was created.
        PlayingStarter.closeZip();
    }

    private static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 800 rounds of 10 ms, about 8 s, after which it returns without failing; the
        // caller's next assertion catches a condition never met.
        for (int i = 0; i < 800 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static void idleFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // Written as a condition so a long wait still stops at idleUntil's 8 s cap.
        idleUntil(() -> System.currentTimeMillis() > end);
    }

    private static int played() {
        synchronized (HostAudioTrack.played) {
            return HostAudioTrack.played.size();
        }
    }

    /** Room noise, loud input for a second, then quiet until the recording ends; returns the voice that plays. */
    private static TimeStretchPlayer speak(HostMicrophone microphone, AnimationSurfaceView view) throws Exception {
        // Taken before any input so that the wait below is for this round's task, not one started
        // after it.
        AudioRecordTask listening = view.getRecordTask();
        // 700 ms of noise, then 1 s of loud input (level 20000) that must switch to Listen_In,
        // then noise until the task finishes recording.
        microphone.hear(HostMicrophone.NOISE);
        idleFor(700);
        microphone.hear(20000);
        idleFor(1000);
        assertEquals("Listen_In", view.getCurrentAnimation());
        microphone.hear(HostMicrophone.NOISE);
        idleUntil(() -> listening.getStatus() == AsyncTask.Status.FINISHED);
        // Snapshot of the sample count, so the wait ends only once the voice has started writing
        // new samples.
        int before = played();
        idleUntil(() -> played() > before);
        return view.getSoundPlayer().getStretchPlayer();
    }

    private static List<String> animationsPlayed() {
        List<String> names = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AnimationSurfaceView.class.getSimpleName())) {
            if (item.msg.startsWith("Playing animation: ")) {
                names.add(item.msg.substring("Playing animation: ".length()));
            }
        }
        return names;
    }

    @Test
    public void repeatsWhatItHearsWhileLipSyncingThenListensAgainAndATouchStopsTheVoiceWhichPlaysAgain() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PlayingStarter.loadData(app);
        controller = PlayingStarter.start(PlayingStarter.intent(app, null));
        AnimationSurfaceView view = controller.get().getPlayingView();
        PlayingStarter.awaitAnimation(view, "Idle");
        HostMicrophone microphone = HostMicrophone.install(true);

        TimeStretchPlayer voice = speak(microphone, view);
        AudioRecordTask listening = view.getRecordTask();
        assertEquals(AsyncTask.Status.FINISHED, listening.getStatus());
        assertTrue(voice.isPlaying());
        assertEquals("DinamicSpeaking", view.getCurrentAnimation());
        List<String> names = animationsPlayed();
        // From the first Listen_In to the end of the log, exactly these three animations must have
        // played, in this order.
        assertEquals(Arrays.asList("Listen_In", "Listen_Out", "DinamicSpeaking"),
                names.subList(names.indexOf("Listen_In"), names.size()));
        // The voice track plays at 30000 Hz, the rate the recording is compared at below.
        assertEquals(30000, HostAudioTrack.playedRate);

        // Back to Idle after the lip sync, listening again; the voice played was the recording from its start.
        idleUntil(() -> view.getRecordTask() != listening);
        assertEquals("Idle", view.getCurrentAnimation());
        assertEquals(AsyncTask.Status.RUNNING, view.getRecordTask().getStatus());
        // (the new listening has opened its own file, still empty)
        File[] voices = new File(PlayingConfig.rootPath).listFiles((dir, name) -> name.matches("voice_.*\\.wav")
                && new File(dir, name).length() > 0);
        assertEquals(1, voices.length);
        // Skips the 44-byte WAV header and reads the rest as little-endian 16-bit samples.
        ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(voices[0].toPath())).order(ByteOrder.LITTLE_ENDIAN);
        short[] recorded = new short[(wav.capacity() - 44) / 2];
        wav.position(44);
        wav.asShortBuffer().get(recorded);
        // All samples played so far, which must equal the start of the recording sample for
        // sample.
        short[] heard = new short[played()];
        for (int i = 0; i < heard.length; i++) {
            heard[i] = HostAudioTrack.played.get(i);
        }
        // More than half a second of audio at 30000 Hz.
        assertTrue(heard.length > 30000 / 2);
        assertArrayEquals(Arrays.copyOf(recorded, heard.length), heard);

        // The second time, a touch during the voice plays the touched animation and stops the voice.
        voice = speak(microphone, view);
        assertTrue(voice.isPlaying());
        long now = SystemClock.uptimeMillis();
        // A press at the view's centre, which must play Poke.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                view.getWidth() / 2f, view.getHeight() / 2f, 0));
        assertEquals("Poke", view.getCurrentAnimation());
        assertFalse(voice.isPlaying());
        // After the stop, 300 ms must pass with no further samples written.
        int stoppedAt = played();
        idleFor(300);
        assertEquals(stoppedAt, played());

        // Played again slowed to half tempo and saved: all of it plays, and the saved wave holds what played.
        TimeStretchPlayer again = voice;
        again.startPlayback(1f, 0.5f, 1f, true);
        idleUntil(() -> !again.isPlaying());
        File[] saved = new File(PlayingConfig.rootPath).listFiles((dir, name) -> name.endsWith(".wavmod"));
        // Removes "mod" from ".wavmod" to get the path of the recorded ".wav" it came from.
        String recording = saved[0].getPath().substring(0, saved[0].getPath().length() - 3);
        // (the stretched count depends only on the recording's sample count)
        short[] second = new short[(int) (new File(recording).length() - 44) / 2];
        SoundTouch stretch = new SoundTouch();
        stretch.setSampleRate(30000);
        stretch.setTempo(0.5f);
        stretch.putSamples(second, 0, second.length);
        stretch.flush();
        // The output buffer is four times the input, room for a half-tempo result of about double
        // length; the count SoundTouch gives must equal the samples played since the stop.
        assertEquals(stretch.receiveSamples(new short[second.length * 4], 0, second.length * 4), played() - stoppedAt);
        try (AudioInputStream wave = AudioSystem.getAudioInputStream(saved[0])) {
            // The saved file must keep the 30000 Hz rate exactly (delta 0).
            assertEquals(30000, wave.getFormat().getSampleRate(), 0);
            ByteBuffer samples = ByteBuffer.wrap(wave.readAllBytes()).order(ByteOrder.LITTLE_ENDIAN);
            for (int i = 0; i < played() - stoppedAt; i++) {
                // Each saved sample must equal the played one, in order, starting from the stop
                // point.
                assertEquals((short) HostAudioTrack.played.get(stoppedAt + i), samples.getShort());
            }
        }
    }

    @Test
    public void aVoiceFileThatCannotBeReadIsAnError() {
        // A null first argument and a voice file that does not exist must raise IOException from
        // the constructor.
        assertThrows(IOException.class, () -> new TimeStretchPlayer(null, "none.wav", 30000, 1f));
    }
}
