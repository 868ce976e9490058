/*
 * Plays short sounds, songs and animation sounds for a touch-driven view, reading files from
 * assets, expansion files or external storage. createView builds a GalleryController for a group,
 * a pool of players and a touch listener. playCue then plays a keyframe's sound on the next pool
 * player in turn and asks the AnimationSurfaceView for an animation. Songs are parsed once into
 * entries, cached by path, and handed to a SongThread that replaces any running one. Players
 * started through playFileAfter are tracked by hash code, so stopAll can stop them together with
 * the single player, registry, stretch player and song thread.
 */
package com.gi.playinglibrary.core.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gi.playinglibrary.callback.PlayingCallback;
import com.gi.playinglibrary.core.playingdata.PlayingData;
import com.gi.playinglibrary.core.data.AnimationConfig;
import com.gi.playinglibrary.core.data.ContentItem;
import com.gi.playinglibrary.core.data.KeyFrame;
import com.gi.playinglibrary.core.data.Layer;
import com.gi.playinglibrary.core.data.NamedValue;
import com.gi.playinglibrary.core.data.SceneData;
import com.gi.playinglibrary.core.listeners.SoundTouchListener;
import com.gi.playinglibrary.core.parser.ScoreParser;
import com.gi.playinglibrary.core.parser.TempoScoreParser;
import com.gi.playinglibrary.core.player.AnimationSurfaceView;
import com.gi.playinglibrary.core.threads.SongThread;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SoundManager {

	protected Context context;

	/**
	 * Controllers made by createView, keyed by group name; selectView and playSongWithListener
	 * look categories up here.
	 */
	protected Map<String, GalleryController> viewsByName;

	/**
	 * When null, or when it lacks a key, soundIdsFor returns null for that key.
	 */
	protected Map<String, List<String>> soundIdsByKey;

	protected GalleryController currentView;

	/**
	 * Players started by playFileAfter, keyed by hashCode so stopAll can reach them; entries are
	 * removed only when createView releases the old pool.
	 */
	protected Map<Integer, MediaPlayer> playersById;
	protected List<Integer> playerIds = new ArrayList<Integer>();

	/**
	 * Slot in playerPool that playRoundRobin uses next; it wraps to 0 and createView resets it.
	 */
	private int nextPlayerIndex;

	/**
	 * Parsed songs keyed by full path, created lazily by loadSong.
	 */
	private Map<String, ContentItem> loadedSongs;

	private SongThread songThread;

	/**
	 * Replaced by the result of playAnimationSound, so later calls reuse one player; it is null
	 * until the first call.
	 */
	protected MediaPlayer musicPlayer;

	protected MediaPlayerRegistry registry;

	protected MediaPlayer lastPlayer;

	protected PlaybackFlags playbackFlags;

	protected TimeStretchPlayer stretchPlayer;

	protected int index;
	
	/**
	 * Receives animation requests and the storage location of each sound that is played.
	 */
	protected AnimationSurfaceView listener;

	/**
	 * Reused by playSoundAt for one sound at a time; stopSinglePlayer and stopAll stop and reset
	 * it.
	 */
	protected MediaPlayer singlePlayer;
	
	private List<MediaPlayer> playerPool;


	/**
	 * Starts with five pool players (indices 0 to 4), so the pool is not empty before createView
	 * resizes it.
	 */
	public SoundManager(Context ctx, AnimationSurfaceView listener) {
		this.context = ctx;

		playersById  = new HashMap<Integer, MediaPlayer>();
		musicPlayer  = null;
		playbackFlags = null;
		index = 0;
		this.listener = listener;

		singlePlayer = new MediaPlayer();
		singlePlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

		playerPool = new ArrayList<MediaPlayer>();
		for(int i = 0; i <= 4; i++) {
			MediaPlayer p = new MediaPlayer();
			playerPool.add(p);
		}

	}

	/**
	 * Players are stopped and reset, not released, so they stay usable afterwards. The song thread
	 * is only flagged, not joined.
	 */
	public void stopAll() {
		if (playersById != null && playersById.size() > 0) {
			for (MediaPlayer mp : this.playersById.values()) {
				releasePlayer(mp, false);
			}
		}

		if (registry != null) {
			registry.stopAll();
		}

		if (playbackFlags != null) {
			playbackFlags.requestStop();
		}

		if (stretchPlayer != null) {
			stretchPlayer.stop();
		}

		cancelSongThread();

		if (singlePlayer != null) {
			try {
				singlePlayer.stop();
			} catch (IllegalStateException e) {
			}
			singlePlayer.reset();
		}
	}

	public void cancelSongThread() {
		if (songThread != null) {
			songThread.setInterrupted(true);
		}
	}

	/**
	 * Returns quietly when there is no current view, no keyframe at index, or no sound for the
	 * view's name. Otherwise the sound starts on the next pool player and the item is selected.
	 * The animation is the keyframe's preset for this group if it has one, and otherwise a random
	 * item of the group's layer.
	 */
	public void playCue(int index, long delay) throws InterruptedException {
		if (currentView == null) {
			return;
		}

		// The view's name is the key set by applyKey, and it serves as the group for sounds,
		// presets and layers.
		String group = currentView.getName();

		KeyFrame keyframe = currentView.getItem(index);
		if (keyframe == null)
			return;

		String soundPath = keyframe.getSound(group);
		if (soundPath == null)
			return;

		playRoundRobin(soundPath, delay, keyframe.getStorage());

		currentView.select(index);

		Map<String, String> attr = keyframe.getAnimations();

		if (attr != null && attr.containsKey(group)) {
			String preset = attr.get(group);
			listener.playAnimation(preset);

		} else {

			Layer set = currentView.getData().getGroups().get(group);

			List<String> items = set.getItems();
			if (items == null || items.size() <= 0) {
				return;
			}

			// Math.random() is in [0,1), so random lies in [0, length) and the cast gives 0 to
			// length-1; for example, length 3 and random 2.7 pick index 2, and the modulo leaves
			// such values unchanged.
			int length = items.size();
			double random = Math.random() * length;
			double mod = random % length;
			int preset_index = (int) mod;

			String modeName = items.get(preset_index);

			listener.playAnimation(modeName);
		}
	}

	public void playAnimationSound(String animationId, long delay, boolean loop) {

		AnimationConfig anim = PlayingData.getAnimation(animationId);
		if (anim != null) {

			String path = anim.getSoundPath();
			if (path != null) {
				// With no delay, the returned player is kept for the next call. With a delay, the
				// player passed in is returned, and the later task plays on that same player.
				this.musicPlayer = playFileAfter(this.musicPlayer, path, delay, loop, anim.getSoundLocation());
				listener.applyStorageLocation(path, anim.getSoundLocation());
				return;
			}
		}
		Log.e("SoundManager", "No se pudo obtener el sonido de la animación");
	}

	public void playSong(String category, int songId, String animationName, String[] alternateAnimationNames, boolean isTimeStretchingEnabled) {
		this.playSongWithListener(category, songId, animationName, alternateAnimationNames, isTimeStretchingEnabled, null);
	}

	/**
	 * Does nothing for an unknown category. Otherwise it selects that view and loads the song at
	 * songId, or takes it from the cache. It stops any live SongThread through both its own flag
	 * and a thread interrupt, then starts a new one on the song's entries. Any exception is
	 * printed and swallowed.
	 */
	public void playSongWithListener(String category, int songId, String animationName, String[] alternateAnimationNames, boolean isTimeStretchingEnabled, PlayingCallback l) {
		if (this.viewsByName != null && this.viewsByName.containsKey(category)) {

			GalleryController view = this.selectView(category);

			try {
				ContentItem item = view.getData().getSongs().get(songId);
				item = this.loadSong(item, isTimeStretchingEnabled);
				
				List<NamedValue> entries = item.getEntries();
				
				if (songThread != null && songThread.isAlive()) {
					songThread.setInterrupted(true);
					songThread.interrupt();
				}

				
				if (alternateAnimationNames != null) {
					songThread = new SongThread(this, category, entries, animationName, alternateAnimationNames, item.getAnimationName(), l);	
				} else {
					songThread = new SongThread(this, category, entries, animationName, null, item.getAnimationName(), l);
				}
				
				songThread.start();

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	public MediaPlayer playSoundAt(String groupName, int index, boolean loop) {
		List<ContentItem> songs = PlayingData.getSongs(groupName);
		// An index past the end, or a missing group, plays nothing, but singlePlayer is still
		// returned.
		if (songs != null && index < songs.size()) {
			ContentItem item = songs.get(index);
			String path = item.getFullPath();
			AnimationConfig.StorageLocation storage = item.getLocation();
			this.playFileAfter(this.singlePlayer, path, 0, loop, storage);
			listener.applyStorageLocation(path, storage);
		}

		return this.singlePlayer;
	}

	public void stopSinglePlayer() {
		if (singlePlayer != null) {
			try {
				singlePlayer.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			singlePlayer.reset();
		}
	}
	
	/**
	 * Returns the cached item for the subject's full path if there is one. Otherwise it opens the
	 * file from its storage location and parses it: with TempoScoreParser and space separators
	 * when time stretching is on, or with ScoreParser and semicolons otherwise. The cache key
	 * ignores isTimeStretchingEnabled. The subject is cached even when opening or parsing failed,
	 * so that path is not read again. A null subject becomes an empty ContentItem.
	 */
	public ContentItem loadSong(ContentItem subject, boolean isTimeStretchingEnabled) {

		if (this.loadedSongs == null) {
			this.loadedSongs = new HashMap<String, ContentItem>();
		}

		if (subject == null) {
			subject = new ContentItem();
		}

		if (this.loadedSongs.containsKey(subject.getFullPath())) {
			subject = this.loadedSongs.get(subject.getFullPath());

		} else {

			String path = subject.getFullPath();

			InputStream is = null;

			AnimationConfig.StorageLocation location = subject.getLocation();

			try {

				switch(location) {

				case In_assets:
					AssetManager manager = this.context.getAssets();
					is = manager.open(path);
					break;

				case In_expansion_files:
					is = PlayingData.getExpansionZipFile(this.context).getInputStream(path);
					break;

				case In_external_storage:
					is = new FileInputStream(new File(path));
					break;

				// Any other location reads the path as a plain file, as external storage does.
				default:
					is = new FileInputStream(new File(path));
					break;
				}

				subject.setEntries((isTimeStretchingEnabled ? new TempoScoreParser(is, " ")
						: new ScoreParser(is, ";")).parse().getItems());
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			this.loadedSongs.put(path, subject);
		}

		return subject;
	}

	public MediaPlayer playFile(MediaPlayer player, String filename, boolean looping, AnimationConfig.StorageLocation location) {
		return this.playFileAfter(player, filename, 0, looping, location);
	}

	/**
	 * A null or empty name returns player untouched. With a positive delay, a DelayedPlayTask
	 * takes over and player is returned at once. Otherwise the player is stopped and reset, or a
	 * new music-stream player is made for null, then given the file, prepared synchronously and
	 * started. Each step that throws is printed and the next still runs, so a bad file leaves a
	 * reset or unprepared player instead of an exception.
	 */
	public MediaPlayer playFileAfter(MediaPlayer player, String filename, long delay, boolean looping, AnimationConfig.StorageLocation location) {
		if (filename == null || filename.length() <= 0) {
			return player;
		}

		if (delay > 0) {
			// On the thread pool, so each delay runs alongside other tasks instead of after them.
			(new DelayedPlayTask(player, filename, delay, looping, location)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		} else {
			try {
				if (player != null) {
					try {
						player.stop();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
					player.reset();

				} else {

					player = new MediaPlayer();
					player.setAudioStreamType(AudioManager.STREAM_MUSIC);
				}

				android.util.Log.d("SoundManagerBase", filename);

				try {
					this.setDataSource(filename, location, player);

				} catch (IOException e) {
					e.printStackTrace();
				}

				try {
					player.setLooping(looping);
					player.prepare();

				} catch (IllegalStateException e) {
					e.printStackTrace();
				}

				try {
					player.start();

				} catch (IllegalStateException e) {
					e.printStackTrace();
				}

				// A player already present under its hash code is not added twice.
				if (this.playersById != null && !this.playersById.containsKey(player.hashCode())) {
					this.playersById.put(player.hashCode(), player);
				}
				this.lastPlayer = player;

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return player;
	}

	/**
	 * A failing stop still leads to reset. Only with release true is the player freed, and after
	 * that it must not be used.
	 */
	public void releasePlayer(MediaPlayer mp, boolean release) {
		if (mp != null) {
			try {
				mp.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			mp.reset();

			if (release) {
				mp.release();
			}
		}
	}

	/**
	 * Assets are opened through a descriptor with offset and length, because an asset has no file
	 * path of its own. Expansion files are first extracted by PlayingData to a path.
	 */
	private void setDataSource(String filename, AnimationConfig.StorageLocation location, MediaPlayer mp) throws IOException {
		switch(location) {
		case In_assets:
			AssetFileDescriptor afd = this.context.getAssets().openFd(filename);
			mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			// The descriptor can be closed once setDataSource returns, because MediaPlayer keeps
			// its own reference.
			afd.close();
			break;

		case In_external_storage:
			mp.setDataSource(filename);
			break;
			

		case In_expansion_files:
			String expansionFilePath = resolveExpansionPath(this.context, filename);

			mp.setDataSource(expansionFilePath);
			mp.setAudioStreamType(AudioManager.STREAM_MUSIC);

			break;
		}
	}

	public static String resolveExpansionPath(Context ctx, String inputFilename) throws IOException, FileNotFoundException {
		return PlayingData.extractFile(ctx, inputFilename);
	}

	/**
	 * Makes the new controller current and attaches scene data for groupName when PlayingData's
	 * piano map has it. It sends the root view's touches to a SoundTouchListener and rebuilds the
	 * player pool with streams players. It then names the view with key and registers it under
	 * groupName, replacing any earlier view of that name.
	 */
	public GalleryController createView(String groupName, ViewGroup rootView, List<ImageView> outlines, Drawable mask, int streams, String key) {

		this.currentView = new GalleryController(rootView, outlines, mask, key);

		Map<String, SceneData> viewData = PlayingData.getPianoMap();

		if (viewData != null) {

			if (viewData.containsKey(groupName)) {

				SceneData data = viewData.get(groupName);
				currentView.setData(data);
			}
		}

		rootView.setOnTouchListener(new SoundTouchListener(this));

		// The old pool's players are released, and no longer tracked for stopAll, before the pool is
		// replaced; the round robin starts again at the new pool's first player.
		if (this.playerPool != null) {
			for (MediaPlayer p : this.playerPool) {
				this.playersById.remove(p.hashCode());
				p.release();
			}
			this.playerPool.clear();
		}
		this.nextPlayerIndex = 0;

		this.playerPool = new ArrayList<MediaPlayer>();
		// streams is how many cue sounds can overlap; with 3, for example, a fourth playCue reuses
		// the first player and cuts it off.
		for(int i = 0; i < streams; i++) {
			MediaPlayer p = new MediaPlayer();
			this.playerPool.add(p);
		}		

		applyKey(key);

		if (viewsByName == null) {
			viewsByName = new HashMap<String, GalleryController>();
		}

		viewsByName.put(groupName, currentView);

		return currentView;
	}

	/**
	 * An unknown or null name sets currentView to null, and playCue then does nothing.
	 */
	public GalleryController selectView(String groupName) {

		GalleryController controller = null;

		if (groupName != null && viewsByName != null) {
			controller = viewsByName.get(groupName);
		}

		this.currentView = controller;

		return currentView;
	}

	/**
	 * The key becomes the view's name, which playCue uses as the group, and the key's sound ids,
	 * or null, become its labels.
	 */
	public void applyKey(String key) {

		if (currentView != null) {
			currentView.setName(key);
			List<String> items = soundIdsFor(key);
			currentView.setLabels(items);
		}
	}

	public List<String> soundIdsFor(String key) {

		if (this.soundIdsByKey != null && this.soundIdsByKey.containsKey(key)) {
			return this.soundIdsByKey.get(key);

		} else {
			return null;
		}
	}

	/**
	 * Uses pool slots in turn and stores back what playFileAfter returns; with 3 players, calls go
	 * to slots 0, 1, 2, 0. With a delay, the slot advances now even though the sound starts later.
	 */
	public void playRoundRobin(final String filename, long delay, final AnimationConfig.StorageLocation location) throws InterruptedException {
		MediaPlayer freeOne = playerPool.get(nextPlayerIndex);
		freeOne = this.playFileAfter(freeOne, filename, delay, false, location);
		playerPool.set(nextPlayerIndex, freeOne);
		nextPlayerIndex++;
		if (nextPlayerIndex >= playerPool.size()) {
			nextPlayerIndex = 0;
		}
		
		listener.applyStorageLocation(filename, location);
	}

	/**
	 * Sleeps off the delay on a background thread, then plays from onPostExecute on the main
	 * thread through playFile with no delay. An interrupted sleep is printed and the sound plays
	 * early. It plays on the player given when it was scheduled, and a player created for null is
	 * reachable only through playersById.
	 */
	protected class DelayedPlayTask extends AsyncTask<Void, Void, Void> {

		private MediaPlayer player;
		private String filename;
		private long delay;
		private boolean looping;
		private AnimationConfig.StorageLocation location;

		public DelayedPlayTask(MediaPlayer mp, String filename, long delay, boolean looping, AnimationConfig.StorageLocation location) {
			super();
			this.player  = mp;
			this.filename = filename;
			this.delay    = delay;
			this.looping  = looping;
			this.location = location;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				Thread.sleep(this.delay);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Void result) {
			SoundManager.this.playFile(this.player, this.filename, this.looping, this.location);
		}
	}

	public AnimationSurfaceView getListener() {
		return listener;
	}

	public SongThread getSongThread() {
		return songThread;
	}

	public MediaPlayer getMusicPlayer() {
		return musicPlayer;
	}

	public GalleryController getCurrentView() {
		return currentView;
	}

	public MediaPlayer getSinglePlayer() {
		return singlePlayer;
	}

	public TimeStretchPlayer getStretchPlayer() {
		return stretchPlayer;
	}	

	/**
	 * The player set here is the one stopAll stops.
	 */
	public void setStretchPlayer(TimeStretchPlayer stretchPlayer) {
		this.stretchPlayer = stretchPlayer;
	}

}
