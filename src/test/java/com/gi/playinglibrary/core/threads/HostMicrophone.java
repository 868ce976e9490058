package com.gi.playinglibrary.core.threads;

import static org.robolectric.Shadows.shadowOf;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Looper;

import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.ref.WeakReference;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The host's part of the microphone under Robolectric: ShadowAudioRecord reads what this microphone hears, and the
 * record-position notifications that the audio driver sends on a device, and Robolectric never does (survey W11), are
 * posted through the same AudioRecord.postEventFromNative call the driver uses: by the test (notifyPeriod), or, for a
 * microphone installed as a device's, every notification period (the recorder's minimum buffer size in frames, as
 * AudioRecordTask sets it) of reads paced at real time.
 */
public final class HostMicrophone implements ShadowAudioRecord.AudioRecordSource {

	/** Room noise: peaks of 300, some 23 dB on the recorder's scale. */
	public static final int NOISE = 300;

	/**
	 * Event code posted to AudioRecord.postEventFromNative for a periodic record-position update.
	 */
	private static final int NATIVE_EVENT_NEW_POS = 3;

	private final boolean device;
	private final AtomicInteger reads = new AtomicInteger();
	/**
	 * Fixed seed, so the noise is the same on every run.
	 */
	private final Random random = new Random(7);
	/**
	 * Written by the test thread, read by the recording thread.
	 */
	private volatile int amplitude = NOISE;
	/** Whether a recorder was released while this microphone was filling its read (a native crash on a device). */
	public volatile boolean releasedWhileReading;
	private volatile AudioRecord recorder;
	/**
	 * Used only inside readInByteArray, on the recording thread.
	 */
	private AudioRecord notified;
	private int framesSinceNotification;

	private HostMicrophone(boolean device) {
		this.device = device;
	}

	public static HostMicrophone install(boolean device) {
		HostMicrophone microphone = new HostMicrophone(device);
		// Replaces any earlier source provider; each new AudioRecord becomes the one that
		// notifyPeriod posts to and the release check looks at.
		ShadowAudioRecord.setSourceProvider(record -> {
			microphone.recorder = record;
			return microphone;
		});
		return microphone;
	}

	/** Noise up to NOISE, anything louder as a square wave of that amplitude (peak and RMS both equal it). */
	@Override
	public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
		// One recorder for the whole read, even if a newer one is created meanwhile.
		AudioRecord record = recorder;
		try {
			// As a device's, a read takes as long as its audio: 16-bit mono gives size / 2 frames,
			// e.g. 4096 bytes at 30000 Hz = 2048 frames ≈ 68 ms.
			Thread.sleep(device ? size / 2 * 1000L / record.getSampleRate() : 3);
		} catch (InterruptedException e) {
			// Keeps the interrupt visible to the recording thread's own checks.
			Thread.currentThread().interrupt();
		}
		// Checked after the sleep, so a release during the read is caught; once set it stays set.
		releasedWhileReading |= record.getState() == AudioRecord.STATE_UNINITIALIZED;
		int level = amplitude;
		// An odd last byte is left as it was.
		for (int i = 0; i + 1 < size; i += 2) {
			// Noise is uniform in [−level, level]; louder levels alternate +level and −level
			// sample by sample.
			int sample = level <= NOISE ? random.nextInt(2 * level + 1) - level : (i % 4 == 0 ? level : -level);
			// Little-endian 16-bit: low byte first.
			data[offset + i] = (byte) sample;
			data[offset + i + 1] = (byte) (sample >> 8);
		}
		// Counted only once the buffer is filled, so hear() waits for whole reads.
		reads.incrementAndGet();
		if (device) {
			if (record != notified) {
				// a new recorder counts its position from 0
				notified = record;
				framesSinceNotification = 0;
			}
			int period = AudioRecord.getMinBufferSize(record.getSampleRate(), AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT);
			framesSinceNotification += size / 2;
			// The remainder carries over: with a 1000-frame period, a 1500-frame read notifies
			// once and keeps 500.
			if (framesSinceNotification >= period) {
				framesSinceNotification -= period;
				post(record);
			}
		}
		// Always reports the whole request as read.
		return size;
	}

	/**
	 * From now on the microphone hears this level; returns once the recorder has taken a whole buffer of it, the
	 * main looper running meanwhile.
	 */
	public void hear(int level) throws InterruptedException {
		amplitude = level;
		int seen = reads.get();
		// Two reads, not one: the read under way when the level changed may have taken the old
		// level. Gives up after about 1 s (500 × 2 ms).
		for (int i = 0; i < 500 && reads.get() < seen + 2; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(2);
		}
	}

	/** One periodic record-position notification, handled on the main looper as on a device. */
	public void notifyPeriod() {
		post(recorder);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void post(AudioRecord record) {
		// postEventFromNative takes the AudioRecord wrapped in a WeakReference as its first
		// argument.
		ReflectionHelpers.callStaticMethod(AudioRecord.class, "postEventFromNative",
				ClassParameter.from(Object.class, new WeakReference<>(record)),
				ClassParameter.from(int.class, NATIVE_EVENT_NEW_POS), ClassParameter.from(int.class, 0),
				ClassParameter.from(int.class, 0), ClassParameter.from(Object.class, null));
	}
}
