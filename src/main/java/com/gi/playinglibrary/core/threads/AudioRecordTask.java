/*
 * Records a voice clip from the microphone, keeps the part from the first detected sound until
 * enough silence follows, saves it as a WAV file and plays it back with a speaking animation.
 * onPreExecute resets the shared level state and loads the sensitivity preference, doInBackground
 * opens the recorder and loops over reads, and onPostExecute builds amplitude frames and starts
 * playback. Each read updates measuredDb, and the recorder's periodic notification publishes the
 * peak of the latest buffer, so onProgressUpdate on the UI thread decides when recording starts
 * and counts silent notifications. The recording, finished and cancelled flags and silentBlocks
 * are shared by these paths, and stopRecording can end the loop from outside.
 */
package com.gi.playinglibrary.core.threads;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder.AudioSource;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.gi.playinglibrary.core.config.PlayingConfig;
import com.gi.playinglibrary.core.data.StateConfig;
import com.gi.playinglibrary.core.player.AnimationSurfaceView;
import com.gi.playinglibrary.core.playingdata.PlayingData;
import com.gi.playinglibrary.core.utils.TimeStretchPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AudioRecordTask extends AsyncTask<Void, Integer, Integer>
{

	public static final String	className	= AudioRecordTask.class.getSimpleName();
	private AudioRecord			recorder;
	private byte[]				audioBuffer;
	private int					bufferSize;
	/**
	 * Minimum peak amplitude, on the 0 to 32768 scale of peakLevel, that a notification must
	 * exceed to count as sound; loadSensitivity shifts it and keeps it positive.
	 */
	private long				soundThreshold;
	/**
	 * Decibels above baselineDb that measuredDb must exceed to count as sound; set by
	 * loadSensitivity and raised by 3 after repeated short recordings.
	 */
	private float				thresholdOffset;
	private AnimationSurfaceView	view;
	private StateConfig			session;
	private TimeStretchPlayer	player;
	private int					sampleRate;
	private int					playbackRate;
	private float				pitch;
	private float				windowSeconds;
	/**
	 * Given as a count of windows, then replaced in doInBackground by the matching count of
	 * recorder notifications, which is what silentBlocks is compared against.
	 */
	private int					maxSilentBlocks;
	private boolean				cancelled			= false;
	private boolean				finished			= false;
	private boolean				recording			= false;
	private int					silentBlocks;
	private int					currentLevel;
	private Context				context;
	/**
	 * Static, so the count of short recordings carries over between tasks.
	 */
	public static int			toastCounter		= 0;
	private FileOutputStream	wavOutput;
	private String				filePath;
	private long				lastNotifyTime		= 0;
	private long				recordStartTime		= 0;
	/**
	 * NaN until the first progress update copies the first measured level into it; it is not
	 * updated after that, so the first buffer sets the quiet reference.
	 */
	private float				baselineDb			= Float.NaN;
	private float				currentDb;
	/**
	 * Written by computeDb on the reading thread and read in onProgressUpdate on the UI thread.
	 */
	private float				measuredDb			= 0.0f;

	/**
	 * minSilence is not used. If soundThreshold is 0 or less, shortTimeoutMillis is used instead.
	 * If pitch is 0 or less, it becomes playBackRate/sampleRate, e.g. 22050/44100 = 0.5.
	 */
	public AudioRecordTask(AnimationSurfaceView view, StateConfig session, long minSilence, long soundThreshold, int playBackRate, int sampleRate, float pitch, float windowSeconds, int maxSilentBlocks)
	{
		this.thresholdOffset = 0;

		if (soundThreshold > 0)
			this.soundThreshold = soundThreshold;
		else
			this.soundThreshold = PlayingConfig.shortTimeoutMillis;

		this.view = view;
		if (session == null)
			session = new StateConfig();
		this.session = session;
		this.sampleRate = sampleRate;
		this.playbackRate = playBackRate;
		if (pitch > 0)
			this.pitch = pitch;
		else
			this.pitch = (float) playBackRate / (float) sampleRate;

		this.windowSeconds = windowSeconds;
		this.maxSilentBlocks = maxSilentBlocks;
		context = view.getContext();
	}

	public AudioRecordTask(AnimationSurfaceView view, StateConfig stateConfig, long minRecordAmplitude, int sampleRate)
	{
		// Arguments are passed by position: minRecordAmplitude becomes the amplitude threshold, and the
		// player rate becomes the playback rate written into the WAV header.
		this(view, stateConfig, 15000, minRecordAmplitude, PlayingData.getPlayerSampleRate(), sampleRate, PlayingData.getPitch(), 0.5f, 4);
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		cancelled = false;
		recording = false;
		silentBlocks = 0;
		try
		{
			if (player != null)
				player.stop();
		}
		catch (Exception e)
		{
		}
		player = null;
		// maxLevel and recordedLevels are static on the view, so each run clears the levels of the
		// previous recording.
		AnimationSurfaceView.maxLevel = 0;
		AnimationSurfaceView.recordedLevels = new ArrayList<Integer>();

		// Runs after the constructor set soundThreshold, since it adjusts that value rather than
		// replacing it.
		loadSensitivity(context);
	}

	@Override
	protected Integer doInBackground(Void... args)
	{
		int result = 1;
		bufferSize = initRecorder();
		try
		{
			if (bufferSize <= 0)
				bufferSize = 88200;

			// Converts the silence limit from windows to notifications: 5 notifications per window
			// and 4 windows end the loop after 20 silent notifications.
			maxSilentBlocks = calcMaxBlocks(sampleRate, bufferSize, (int) (windowSeconds * 1000));
			audioBuffer = new byte[bufferSize];
			currentLevel = 0;

			SimpleDateFormat df = new SimpleDateFormat("yyyy_MM_dd_hh_mm_ss");
			// The raw PCM is written to this time-stamped file first and gets its header once the
			// loop ends.
			filePath = PlayingConfig.voicePath + df.format(new Date()) + ".wav";
			File outputFile = new File(filePath);

			try
			{
				wavOutput = new FileOutputStream(outputFile);
				recorder.startRecording();
				finished = false;
				recording = false;
				silentBlocks = 0;
				// Each pass blocks in readAudio for one buffer, whose length stays bufferSize, so
				// the loop ends only when the UI side sets finished after enough silence or
				// stopRecording sets cancelled.
				while (!finished && !cancelled && (audioBuffer = readAudio(bufferSize)).length > 0)
				{
					if (silentBlocks >= maxSilentBlocks)
						finished = true;

					// Buffers before the first detected sound are read but dropped, so the file
					// starts near the sound; quiet buffers during recording are still written
					// until finished.
					if (recording && !finished)
					{
						try
						{
							wavOutput.write(audioBuffer);
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
					}
				}
				currentLevel = -1;
				try
				{
					recorder.stop();
				}
				catch (Exception e)
				{
				}
				try
				{
					recorder.release();
				}
				catch (Exception e)
				{
				}
				recorder = null;

				// The header rate is playbackRate, not the capture rate, so a 44100 Hz capture
				// with a 22050 header lasts twice as long when played at the header rate.
				writeWavHeader(wavOutput, outputFile, playbackRate);

				wavOutput.close();
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			stopRecording();
		}

		// 2 marks a cancelled run, which onPostExecute ignores.
		return cancelled ? 2 : result;
	}

	@Override
	protected void onProgressUpdate(Integer... levels)
	{
		super.onProgressUpdate(levels);
		int level = levels[0];
		long now = System.currentTimeMillis();

		// append a new frame once per window.
		if (recording && now - lastNotifyTime > (1000 * windowSeconds))
		{
			lastNotifyTime = now;
			if (level > AnimationSurfaceView.maxLevel) // sets max level
				AnimationSurfaceView.maxLevel = level;

			AnimationSurfaceView.recordedLevels.add(level);// stores the current level
		}

		if (Float.isNaN(baselineDb))
			baselineDb = measuredDb;

		currentDb = measuredDb;

		// Both tests must pass: louder than the first buffer by thresholdOffset dB and a peak
		// above soundThreshold. A loud notification resets the silence count; a quiet one after
		// recording began advances it.
		if (((currentDb > baselineDb + thresholdOffset) && (level > soundThreshold)))
		{
			Log.d("SPL", "Umbral -> " + (baselineDb + thresholdOffset) + " || spl actual -> " + currentDb + "dB");
			Log.d("SPL", "Grabando audio");
			if (!recording && !cancelled)
			{
				recording = true;
				view.playAnimation(session.getListenInState());
				recordStartTime = System.currentTimeMillis();
			}
			silentBlocks = 0;
		}
		else if (recording)
		{
			++silentBlocks;
			// Setting finished here makes the background loop stop after its current read.
			if (silentBlocks >= maxSilentBlocks)
				finished = true;
		}
	}

	@Override
	protected void onPostExecute(Integer result)
	{

		super.onPostExecute(result);
		// recordStartTime stays 0 when no notification ever passed the thresholds, so nothing is
		// played then.
		if ((result.intValue() == 1) && recordStartTime > 0 && !cancelled)
		{
			view.playAnimation(session.getListenOutState());
			// From here recordStartTime holds the recording length in milliseconds.
			recordStartTime = System.currentTimeMillis() - recordStartTime;
			try
			{
				if (!cancelled)
				{

					List<Integer> amplitudeFrames = new ArrayList<Integer>();
					if ((PlayingData.levelFrames != null) && PlayingData.levelFrames.length > 0)
					{
						// amplitude step that maps a level to one of the level frames
						int joinForOneImage = AnimationSurfaceView.maxLevel / PlayingData.levelFrames.length + 1;
						int millisPerAmplitude = 500;
						// Limits frames to the recording length at one per 500 ms scaled by pitch:
						// 3000 ms at pitch 0.5 gives ceil(3000 / 250) = 12.
						int maxFrames = (int) Math.ceil((float) recordStartTime / ((float) millisPerAmplitude * pitch));
						int levelCount = AnimationSurfaceView.recordedLevels.size();
						for (int i = 0; i < levelCount && i < maxFrames; ++i)
						{
							// The +1 in the step keeps every index below the frame count: maxLevel
							// 20000 with 10 frames gives a step of 2001, and 20000 maps to 9.
							amplitudeFrames.add(AnimationSurfaceView.recordedLevels.get(i) / joinForOneImage);
						}
						view.playDynamicAnimation(session.getSpeakingState(), amplitudeFrames, PlayingData.levelFrames, pitch);

					}
					player = new TimeStretchPlayer(view, filePath, this.playbackRate, 1.0f);
					view.getSoundPlayer().setStretchPlayer(player);
					player.play();
				}
				// The else pairs with the inner if: each recording of 2 s or less adds one until
				// the counter reaches 5, and the next such recording raises thresholdOffset by 3,
				// resets the counter and posts a hint toast to the UI thread.
				if (recordStartTime <= 2000)
					if (toastCounter <= 4)
						toastCounter += 1;
					else
					{
						this.thresholdOffset += 3;
						toastCounter = 0;
						view.post(new Runnable()
						{
							public void run()
							{
								Toast.makeText(context, "Record problems? Press \"menu\" button and enter Settings screen", Toast.LENGTH_LONG).show();
							}

						});
					}
			}
			catch (Exception e)
			{
				Log.e("SoundManager", "stopRecordAndPlaySound() -> Play recorded sound failed!");
				e.printStackTrace();
			}
		}
	}

	private void loadSensitivity(Context context)
	{

		SharedPreferences talking_prefs;

		try
		{
			talking_prefs = context.getSharedPreferences("talking_prefs", 0);
			// A missing preference reads as 0 and changes nothing; negative settings raise the
			// amplitude threshold and dB offset, positive ones lower them. A threshold of 1500
			// with setting 2 becomes -500, which the check below lifts to 500.
			int sensibility = talking_prefs.getInt("talking_sensibility", 0);

			if (sensibility == -1)
			{
				soundThreshold += 3000;
				thresholdOffset = 2;
			}
			else if (sensibility == -2)
			{
				soundThreshold += 6000;
				thresholdOffset = 4;
			}
			else if (sensibility == 1)
			{
				soundThreshold -= 1000;
				thresholdOffset = 0;
			}
			else if (sensibility == 2)
			{
				soundThreshold -= 2000;
				thresholdOffset = -3;
			}

			if (soundThreshold <= 0)
			{
				soundThreshold = 500;
			}
		}
		catch (Exception e)
		{
			Log.e("Playing", "Preferences exception");
			e.printStackTrace();
		}

	}

	private int initRecorder()
	{
		// The size is in bytes; a negative error code from getMinBufferSize is replaced by 2048.
		int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
		if (minBufferSize <= 0)
			minBufferSize = 2048;
		try
		{
			recorder = new AudioRecord(AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize);
			// Retries once per second, with no limit, until the device gives an initialized
			// recorder.
			while (recorder.getState() == AudioRecord.STATE_UNINITIALIZED)
			{
				Thread.sleep(1000);
				recorder = new AudioRecord(AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Any exception, such as an interrupt during the sleep, falls back to a recorder with
			// a 2048-byte buffer.
			recorder = new AudioRecord(AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, 2048);
		}

		recorder.setRecordPositionUpdateListener(new AudioRecord.OnRecordPositionUpdateListener()
		{
			public void onPeriodicNotification(AudioRecord recorder)
			{
				if (silentBlocks >= maxSilentBlocks)
					finished = true;
				else
				{
					// audioBuffer is the field the loop replaces on each read, so this is the peak
					// of the latest buffer; publishProgress hands it to onProgressUpdate on the UI
					// thread.
					currentLevel = peakLevel(audioBuffer);
					publishProgress(currentLevel);
				}
			}

			public void onMarkerReached(AudioRecord recorder)
			{
				Log.i("AudioRecord", "MarkReachedCalled!");
			}
		});
		// The period is in frames, one 16-bit mono frame being 2 bytes, so a value of 4096
		// notifies about 10.8 times per second at 44100 Hz.
		recorder.setPositionNotificationPeriod(minBufferSize);
		try
		{
			recorder.startRecording();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// The returned size becomes the byte count of each read in doInBackground.
		return minBufferSize;
	}

	public void stopRecording()
	{
		// Both flags make the read loop exit at its next check, and cancelled keeps
		// onProgressUpdate from starting a new recording.
		cancelled = true;
		finished = true;
		if (player != null)
		{
			try
			{
				player.stop();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			player = null;
		}
		// Waits for a read in progress, so the recorder is never released under it.
		synchronized (this)
		{
			if (recorder != null)
			{
				try
				{
					recorder.stop();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				try
				{
					recorder.release();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				recorder = null;
			}
		}
		try
		{
			notifyAll();
		}
		catch (Exception e)
		{
		}

		// cancel(true) interrupts the background thread, and AsyncTask then calls onCancelled
		// instead of onPostExecute, so no playback follows.
		cancel(true);
	}

	private int calcMaxBlocks(int sampleRate, int buffersize, int windowMillis)
	{
		// Rounds up: 2.5 notifications per window times 3 windows is 7.5, giving 8.
		return (int) Math.ceil(calcBuffersPerWindow(sampleRate, buffersize, windowMillis) * this.maxSilentBlocks);
	}

	private float calcBuffersPerWindow(int sampleRate, int buffersize, int windowMillis)
	{
		// Both divisions are integer divisions. Example: sampleRate 44100, buffersize 4096 and
		// windowMillis 500 give 2 windows and 10 buffers per second, so the result is 5.0. A window
		// of 0 throws ArithmeticException, and a window above 1000 ms makes the result Infinity.
		final int windowsPerSecond = 1000 / windowMillis;
		final int buffersPerSecond = sampleRate / buffersize;
		return (float) buffersPerSecond / (float) windowsPerSecond;
	}

	// highest absolute 16-bit little-endian sample value in the buffer
	private int peakLevel(byte[] buffer)
	{
		int peak = 0;
		int i = 0;

		if (buffer != null)
		{
			while (i < buffer.length - 2)
			{
				// The high byte keeps its sign and the low byte is masked to 0..255, so bytes
				// 0x00, 0x80 give -32768 and a peak of 32768.
				int sample = Math.abs((buffer[i + 1] << 8) + (buffer[i] & 0xff));
				if (sample > peak)
					peak = sample;
				i = i + 2;
			}
		}

		return peak;
	}

	public synchronized byte[] readAudio(int bufferSize)
	{
		byte[] buffer = new byte[bufferSize];
		// stopRecording may have released the recorder since the loop's last check.
		if (recorder != null)
			recorder.read(buffer, 0, bufferSize);
		// If the recorder was gone the buffer stays all zero, so rms is 0 and measuredDb becomes
		// negative infinity.
		short[] samples = new short[buffer.length / 2];
		(ByteBuffer.wrap(buffer)).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
		computeDb(samples);

		return buffer;
	}

	// writes the WAV header in front of the recorded data, using the given
	// sample rate
	public void writeWavHeader(FileOutputStream out, File inputWavFile, int sampleRate)
	{

		// The file holds only raw PCM here, so its length is the data size, and data plus 36 is
		// the RIFF size: 88200 data bytes give 88236.
		long totalDataLen = inputWavFile.length();
		long totalHeaderLen = totalDataLen + 36;
		byte[] data;

		int channels = 1;

		byte[] header = new byte[44];
		header[0] = 'R'; // RIFF/WAVE header
		header[1] = 'I';
		header[2] = 'F';
		header[3] = 'F';
		data = longToBytes(totalHeaderLen);
		// longToBytes is big-endian, so indexes 7 down to 4 write the low 32 bits in the
		// little-endian order WAV uses; intToBytes results are read 3 down to 0 the same way.
		header[4] = data[7];
		header[5] = data[6];
		header[6] = data[5];
		header[7] = data[4];
		header[8] = 'W';
		header[9] = 'A';
		header[10] = 'V';
		header[11] = 'E';
		header[12] = 'f'; // 'fmt ' chunk
		header[13] = 'm';
		header[14] = 't';
		header[15] = ' ';
		header[16] = 16; // 4 bytes: size of 'fmt ' chunk
		header[17] = 0;
		header[18] = 0;
		header[19] = 0;
		header[20] = 1; // format = 1
		header[21] = 0;

		header[22] = (byte) channels;
		header[23] = 0;
		data = intToBytes(sampleRate); // sample rate, little-endian
		header[24] = data[3];
		header[25] = data[2];
		header[26] = data[1];
		header[27] = data[0];

		data = intToBytes(sampleRate * 2); // byte rate of 16-bit mono, little-endian
		header[28] = data[3];
		header[29] = data[2];
		header[30] = data[1];
		header[31] = data[0];
		header[32] = 2; // block align
		header[33] = 0;
		header[34] = 16; // bits per sample
		header[35] = 0;
		header[36] = 'd';
		header[37] = 'a';
		header[38] = 't';
		header[39] = 'a';
		data = longToBytes(totalDataLen);
		header[40] = data[7];
		header[41] = data[6];
		header[42] = data[5];
		header[43] = data[4];
		try
		{
			// The stream is closed first, then the whole file is read into memory and written back
			// behind the header, replacing its contents.
			out.close();
			FileInputStream fin = new FileInputStream(inputWavFile);
			// The array is length plus length % 4, so 10 data bytes are read into 12 and all 12
			// written, the last two zeros.
			byte[] fdata = new byte[(int) inputWavFile.length() + (int) inputWavFile.length() % 4];
			fin.read(fdata, 0, fdata.length);
			fin.close();

			FileOutputStream fout = new FileOutputStream(inputWavFile);
			fout.write(header);
			fout.write(fdata);
			fout.close();
		}
		catch (IOException e1)
		{
			e1.printStackTrace();
		}

	}

	public static byte[] intToBytes(int value)
	{
		byte[] result = new byte[4];
		// Big-endian: 0x12345678 yields bytes 0x12, 0x34, 0x56, 0x78.
		result[0] = (byte) (value >>> 24);
		result[1] = (byte) (value >>> 16 & 0xff);
		result[2] = (byte) (value >>> 8 & 0xff);
		result[3] = (byte) (value & 0xff);
		return result;

	}

	public static byte[] longToBytes(long x)
	{
		byte[] buffer = new byte[8];
		for (int i = 0; i < buffer.length; i++)
		{
			// Index 0 takes the top byte with shift 56 and index 7 the lowest with shift 0.
			int offset = (buffer.length - 1 - i) * 8;
			buffer[i] = (byte) (x >>> offset & 0xff);
		}
		return buffer;
	}

	public void computeDb(short sbuffer[])
	{
		double sumOfSquares = 0;

		// using square root method in order to calculate dB
		double p0 = 2500.0d / Math.pow(10, 4.5);

		for (int i = 0; i < sbuffer.length; i++)
			sumOfSquares = sumOfSquares + sbuffer[i] * sbuffer[i];
		// An empty array gives 0/0, so rms and the result are NaN.
		double rms = Math.sqrt(sumOfSquares / sbuffer.length);

		// (1 - 0.9) is 0.1 and the second term is 0, so this is 20 * log10(rms * 0.1 * p0) + 20
		// with p0 about 0.0791; rms 1000 gives about 38 dB.
		measuredDb = (float) (20 * Math.log10((rms * (1 - 0.9) + 0.0 * 0.9) * p0) + 20);

	}

}
