// Stands in for libgdx's com.badlogic.gdx.audio.transform.SoundTouch, a JNI wrapper of the native SoundTouch
// library that no registry serves for the JVM. Pure Java, with the members TimeStretchPlayer calls: the samples
// put in pass a FIFO, a tempo stage (overlap-add of 40 ms sequences, pitch kept) and a rate stage (linear
// interpolation, speed and pitch together); pitch p is tempo 1/p followed by rate p. The anti-alias settings
// are kept, but no filter is applied.
package com.badlogic.gdx.audio.transform;

import java.util.Arrays;

public class SoundTouch {

	public static int SETTING_USE_AA_FILTER = 0;
	public static int SETTING_AA_FILTER_LENGTH = 1;

	private final int[] settings = {1, 64};
	private int sampleRate = 44100, channels = 1;
	private float rate = 1, tempo = 1, pitch = 1;
	private final Fifo input = new Fifo(), stretched = new Fifo(), output = new Fifo();
	// the last overlap of the previous sequence, cross-faded into the next one
	private short[] tail;
	// fractional input step of the tempo stage; read position of the rate stage, in frames
	private double stepRest, position;

	public boolean setSetting(int settingId, int value) {
		if (settingId < 0 || settingId >= settings.length)
			return false;
		settings[settingId] = value;
		return true;
	}

	public void setSampleRate(int sampleRate) {
		this.sampleRate = sampleRate;
	}

	public void setChannels(int channels) {
		this.channels = channels;
	}

	public void setRate(float rate) {
		this.rate = rate;
	}

	public void setTempo(float tempo) {
		this.tempo = tempo;
	}

	public void setPitch(float pitch) {
		this.pitch = pitch;
	}

	/** numSamples counts sample frames (one sample of each channel). */
	public void putSamples(short[] samples, int offset, int numSamples) {
		input.put(samples, offset, numSamples * channels);
		process(false);
	}

	/** Moves up to maxSamples processed frames to out and returns how many it moved. */
	public int receiveSamples(short[] out, int offset, int maxSamples) {
		int frames = Math.min(maxSamples, output.size / channels);
		System.arraycopy(output.data, 0, out, offset, frames * channels);
		output.drop(frames * channels);
		return frames;
	}

	/** Pushes the samples still held back by the stages through to the output. */
	public void flush() {
		process(true);
	}

	public void clear() {
		input.size = stretched.size = output.size = 0;
		tail = null;
		stepRest = position = 0;
	}

	private void process(boolean flush) {
		int c = channels;
		float t = tempo / pitch, r = rate * pitch;
		if (Math.abs(t - 1) < 1e-6f) {
			stretched.put(input.data, 0, input.size);
			input.size = 0;
		} else {
			// Uses a fixed 8 ms overlap, cross-faded at the input's own position. Unlike
			// SoundTouch's tempo stage, it makes no search for the best-matching offset.
			int seq = Math.max(sampleRate * 40 / 1000, 10), overlap = seq / 5;
			if (flush)
				input.put(new short[seq * c], 0, seq * c);
			while (true) {
				double step = (seq - overlap) * t + stepRest;
				if (input.size < Math.max(seq, (int) step) * c)
					break;
				int fade = tail == null ? 0 : overlap * c;
				for (int i = 0; i < fade; i++) {
					int f = i / c;
					stretched.add((short) ((tail[i] * (overlap - f) + input.data[i] * f) / overlap));
				}
				stretched.put(input.data, fade, (seq - overlap) * c - fade);
				tail = Arrays.copyOfRange(input.data, (seq - overlap) * c, seq * c);
				input.drop((int) step * c);
				stepRest = step - (int) step;
			}
			if (flush)
				input.size = 0;
		}

		if (Math.abs(r - 1) < 1e-6f && position == 0) {
			output.put(stretched.data, 0, stretched.size);
			stretched.size = 0;
			return;
		}
		int frames = stretched.size / c;
		while (position < frames - 1 || (flush && position < frames)) {
			int i = (int) position, next = Math.min(i + 1, frames - 1);
			double f = position - i;
			for (int k = 0; k < c; k++)
				output.add((short) Math.round(stretched.data[i * c + k] * (1 - f) + stretched.data[next * c + k] * f));
			position += r;
		}
		int used = Math.min((int) position, frames);
		stretched.drop(used * c);
		position = flush ? 0 : position - used;
	}

	private static class Fifo {
		short[] data = new short[4096];
		int size;

		void put(short[] samples, int offset, int count) {
			if (size + count > data.length)
				data = Arrays.copyOf(data, Math.max(data.length * 2, size + count));
			System.arraycopy(samples, offset, data, size, count);
			size += count;
		}

		void add(short sample) {
			if (size == data.length)
				data = Arrays.copyOf(data, data.length * 2);
			data[size++] = sample;
		}

		void drop(int count) {
			System.arraycopy(data, count, data, 0, size - count);
			size -= count;
		}
	}
}
