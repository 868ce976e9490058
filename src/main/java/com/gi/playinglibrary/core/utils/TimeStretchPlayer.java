package com.gi.playinglibrary.core.utils;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.badlogic.gdx.audio.transform.SoundTouch;
import com.gi.playinglibrary.core.data.AnimationConfig;
import com.gi.playinglibrary.core.player.AnimationSurfaceView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Plays a mono 16-bit PCM wave file through SoundTouch and an AudioTrack on a background thread,
 * optionally also writing the stretched samples to a file.
 */
public class TimeStretchPlayer {

	static {
		try {
			System.loadLibrary("gdx-audio");
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses music stream, mono, 16-bit PCM and an 88200-byte track buffer, which is one second of
	 * 44100 Hz 16-bit mono.
	 */
	public TimeStretchPlayer(AnimationSurfaceView listener, String filePath, int sampleRate, float playbackRate) throws IOException {
		this(listener, filePath, sampleRate, playbackRate, AudioManager.STREAM_MUSIC, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, PlaybackFlags.bytesPerSecond);
	}

	/**
	 * @param filePath
	 * The path of the wave file
	 * @param sampleRate
	 * The sample rate of the wave file
	 * @param playbackRate
	 * The playback rate to use during the stretching process
	 * @param streamType
	 * The type of the stream, e.g. AudioManager.STREAM_MUSIC
	 * @param channelConfig
	 * The channel configuration, e.g. AudioFormat.CHANNEL_CONFIGURATION_MONO
	 * @param audioFormat
	 * The audio encoding format, e.g. AudioFormat.ENCODING_PCM_16BIT
	 * @param bufferSize
	 * The buffer size of the audio track
	 * @throws IOException
	 * If the wave file cannot be opened or read
	 */
	private TimeStretchPlayer(AnimationSurfaceView listener, String filePath, int sampleRate, float playbackRate, int streamType, int channelConfig, int audioFormat, int bufferSize) throws IOException {
		this.filePath     = filePath;
		this.sampleRate   = sampleRate;
		this.trackSampleRate = this.sampleRate;
		this.bufferSize = bufferSize;
		this.playbackRate = playbackRate;
		this.stopped = true;

		this.audioTrack = new AudioTrack(streamType, trackSampleRate, channelConfig, audioFormat, bufferSize, AudioTrack.MODE_STREAM);

		FileInputStream inputStream = null;
		File inputFile = new File(filePath);

		try {
			inputStream = new FileInputStream(inputFile);
			// Assumes a plain 44-byte wave header; files with extra chunks will have header bytes
			// read as samples.
			inputStream.skip(44); // skip wave header
			// available() is taken as the remaining file length; if opening or reading fails, the
			// error is passed on to the caller.
			pcmData = new byte[inputStream.available()];
			inputStream.read(pcmData, 0, pcmData.length);
			inputStream.close();
		} catch (FileNotFoundException e) {
			throw e;
		} catch (IOException e) {
			throw e;
		}

		this.listener = listener;
		initSoundTouch();
	}

	private void initSoundTouch() {
		soundTouch = new SoundTouch();
		soundTouch.setSetting(SoundTouch.SETTING_USE_AA_FILTER, 1);
		soundTouch.setSetting(SoundTouch.SETTING_AA_FILTER_LENGTH, 32);
		soundTouch.setSampleRate(sampleRate);
		soundTouch.setChannels(1);
	}

	/**
	 * rateToUse is not used; the rate always comes from playbackRate given at construction.
	 */
	public void startPlayback(final float rateToUse, final float tempoToUse, final float pitchToUse, final boolean saveToFile) {
		this.stopped = false;
		// Full volume again, as stop() mutes the track.
		audioTrack.setStereoVolume(1, 1);
		Runtime.getRuntime().gc();
		soundTouch.setRate(playbackRate);
		soundTouch.setTempo(tempoToUse);
		soundTouch.setPitch(pitchToUse);

		playbackThread = new Thread() {
			@Override
			public void run() {
				super.run();

				// pcmData is kept, so the player can be started again.
				short[] shorts = this.getCleanPCMData(pcmData);

				int chunksize = chunkSize;
				if (shorts.length < chunksize) {
					chunksize = shorts.length;
				}

				int consumed = 0;
				long written = 0;

				FileOutputStream outwriter = null;
				if (saveToFile) {
					// Appends "mod" to the stored path, so the animation callback below and any
					// later save use the changed path.
					TimeStretchPlayer.this.filePath = TimeStretchPlayer.this.filePath+"mod";
					File saveFile = new File(filePath);

					try {
						outwriter = new FileOutputStream(saveFile);
						// Reserves 46 bytes for the header, filled in once the data size is known.
						byte[] dummy = new byte[46];
						outwriter.write(dummy, 0, dummy.length);
						written = 46;
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}					
				}

				audioTrack.play();

				while (consumed < shorts.length) {
					if (stopped) {
						break;
					}

					if (consumed + chunksize > shorts.length) {
						chunksize = shorts.length - consumed;
					}

					// Four times the input chunk leaves room for SoundTouch output when the tempo
					// slows the audio down.
					short[] out = new short[chunksize * 4];
					soundTouch.putSamples(shorts, consumed, chunksize);
					// The last chunk is flushed before it is read, so the samples SoundTouch still
					// holds back are played too.
					if (consumed + chunksize >= shorts.length) {
						soundTouch.flush();
					}
					int received = soundTouch.receiveSamples(out, 0,  out.length);

					// Example: 1001 received samples become 1002, so one sample past the received
					// count is passed on.
					int samplesToSave = roundUpToEven(out, received);

					// Animations start only together with the first chunk.
					if (consumed == 0) {
						listener.playAnimation("DinamicSpeaking");
						listener.applyStorageLocation(filePath, AnimationConfig.StorageLocation.In_external_storage);
					}

					audioTrack.write(out, 0, received);

					if (saveToFile) {
						if (outwriter != null) {
							// Little-endian, as a PCM wave holds its samples.
							ByteBuffer buffer = ByteBuffer.allocate(samplesToSave*2).order(ByteOrder.LITTLE_ENDIAN);
							for(int i = 0; i < samplesToSave; i++) {						
								buffer.putShort(out[i]);
							}

							try {
								outwriter.write(buffer.array(), 0, buffer.capacity());
								written += buffer.capacity();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}

					consumed += chunksize;
				}

				if (saveToFile) {
					if (outwriter != null) {

						// Pads the written byte count to a multiple of 4; example: 46 + 2002 =
						// 2048 needs none, 46 + 2000 = 2046 gets 2 bytes.
						long rest = written % 4;

						if (rest > 0) {
							byte[] dummy = new byte[(int)rest];

							try {
								outwriter.write(dummy, 0, dummy.length);
								outwriter.getChannel().write(waveHeader(written - 46), 0);
								outwriter.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}

				// Leaves the stopped flag set whether the loop ended or was stopped.
				soundTouch.clear();
				stopped = true;
				audioTrack.stop();
			}

			private short[] getCleanPCMData(byte[] pcmData) {

				// An odd trailing byte is dropped; the loop's index past the end is swallowed by
				// the catch.
				short[] out = new short[pcmData.length/2];

				int bIndex = 0;
				for (int i = 0; i < pcmData.length ; i += 2) {
					try {
						int v1 = pcmData[i] & 0xff;
						// Little-endian: the second byte is the high byte, the first is masked to
						// stay unsigned.
						int v2 = (pcmData[i+1] << 8) & 0xff00;
						short value = (short)(v1 | v2);
						out[bIndex++] = value;
					} catch (Exception e) {

					}
				}

				return out;
			}
		};

		playbackThread.start();
	}

	/**
	 * Plays at the construction rate with tempo and pitch unchanged, without saving.
	 */
	public void play() {
		startPlayback(this.playbackRate, 1f, 1f, false);
	}

	/**
	 * The 46-byte header of a mono 16-bit PCM wave at sampleRate (a fmt chunk of 18 bytes) whose
	 * data chunk holds dataSize bytes.
	 */
	private ByteBuffer waveHeader(long dataSize) {
		ByteBuffer header = ByteBuffer.allocate(46).order(ByteOrder.LITTLE_ENDIAN);
		header.put("RIFF".getBytes()).putInt((int) dataSize + 38).put("WAVEfmt ".getBytes()).putInt(18);
		header.putShort((short) 1).putShort((short) 1).putInt(sampleRate).putInt(sampleRate * 2);
		header.putShort((short) 2).putShort((short) 16).putShort((short) 0).put("data".getBytes()).putInt((int) dataSize);
		header.flip();
		return header;
	}

	private int roundUpToEven(short[] out, int input) {
		return (input % 2 != 0 ? input + 1 : input);
	}

	/**
	 * Only sets the flag; the thread ends after its current chunk. Volume is muted because the
	 * track may still hold data.
	 */
	public void stop() {
		this.stopped = true;

		try {
			audioTrack.stop();
			audioTrack.setStereoVolume(0, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isPlaying() {
		return !this.stopped;
	}

	public SoundTouch soundTouch;
	private Thread playbackThread;
	private int bufferSize;
	private String filePath;
	private int sampleRate;
	private float playbackRate;
	private boolean stopped;
	private AudioTrack audioTrack;
	private int trackSampleRate;
	/**
	 * 131072 samples per chunk; shorter input is played as one chunk.
	 */
	private static int chunkSize = 131072;
	private byte[] pcmData;

	private AnimationSurfaceView listener;
}
