/*
 * Reads a plist from a raw resource into static maps and exposes them through static getters.
 * initWithExpansion resets the per-load collections, parses the plist into rawData and may parse
 * an achievements array. loadAll then reads rawData step by step: settings, animation configs
 * grouped by playing mode, touch zones, piano scenes and song lists, point-path layers, zip
 * packages and achievements. All state is static and shared, so loadAll must follow
 * initWithExpansion, and the getters hand out the live maps. Helpers also build the expansion OBB
 * path, open it once and copy single entries out to disk.
 */
package com.gi.playinglibrary.core.playingdata;

import android.content.Context;
import android.content.res.Resources;
import android.os.Environment;
import android.util.Log;

import com.dd.plist.NSArray;
import com.dd.plist.PropertyListParser;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.gi.androidutilities.config.plist.PlistConfiguration;
import com.gi.playinglibrary.core.config.PlayingConfig;
import com.gi.playinglibrary.core.data.AnimationConfig;
import com.gi.playinglibrary.core.data.ContentItem;
import com.gi.playinglibrary.core.data.KeyFrame;
import com.gi.playinglibrary.core.data.Layer;
import com.gi.playinglibrary.core.data.SceneData;
import com.gi.playinglibrary.core.data.StateConfig;
import com.gi.playinglibrary.core.data.TouchDragZone;
import com.gi.playinglibrary.core.data.TouchZone;
import com.gi.playinglibrary.core.data.ZipPackage;
import com.gi.playinglibrary.core.data.achievements.Achievement;
import com.gi.playinglibrary.core.paths.PointLoader;
import com.gi.playinglibrary.core.paths.PointPath;
import com.gi.playinglibrary.core.touch.TouchZoneFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every member is static, so all callers share one loaded configuration, and each
 * initWithExpansion call replaces the maps that the later load steps fill.
 */
public class PlayingData {
	
	private static final String TAG = PlayingData.class.getSimpleName();
	/**
	 * Top-level dictionary of the parsed plist, keyed by TE* names; every load step reads its
	 * section from here.
	 */
	private static Map<String, Object> rawData;
	/**
	 * Animation name to config, filled by loadAnimations, addLevelAnimations and putAnimation; a
	 * later entry with the same name replaces the earlier one.
	 */
	private static Map<String, AnimationConfig> animationConfigs;
 	
	/**
	 * Keyed by the TEName of each TEMusic entry in TEPlayingSounds; only non-empty song lists are
	 * stored.
	 */
	private static Map<String, List<ContentItem>> songsByName;
	/**
	 * Keyed by the TEName of each TEPiano entry; a later entry with the same name replaces the
	 * earlier scene.
	 */
	private static Map<String, SceneData> pianoByName;
	/**
	 * Playing mode to the zones declared inside animations, kept apart from touchZones, which come
	 * from the top-level TETouches list.
	 */
	private static Map<String, List<TouchZone>> touchZonesByMode;
	/**
	 * LayerId to PointPath; layers without a LayerId are never stored here.
	 */
	private static Map<String, PointPath> layersById;
	/**
	 * Default fps for every animation without its own TEAnimationFrameRate.
	 */
	private static Integer frameRate;
	private static String frameStringFormat;
	private static Integer recorderSampleRate;
	private static Integer playerSampleRate;
	private static Float pitch;
	private static TouchZoneFactory touchZoneFactory;
	private static Integer maxUsageBeforeRate;
	/**
	 * Set from the mere presence of the key; its value is not read.
	 */
	private static boolean hasCompressedFiles;
	
	/**
	 * Absolute frame numbers of the most recent speaking animation, index 0 being its first frame;
	 * each addLevelAnimations call replaces the array.
	 */
	public static int[] levelFrames;
	private static Map<Integer, Integer> levelIndexMap;
	/**
	 * Incremented once per level animation created, and not reset by initWithExpansion.
	 */
	private static int levelCount = 0;

	/**
	 * Names in plist order; a repeated name appears twice here while animationConfigs keeps only
	 * the last config.
	 */
	public static List<String> animationNames;
	/**
	 * Created in initWithExpansion and used by loadLayers to load the points of each stored layer.
	 */
	private static PointLoader layerLoader;

	/**
	 * Built from the top-level TETouches list; getTouchZonesFor filters it by animation name.
	 */
	private static List<TouchZone> touchZones;
	private static Map<Long, ZipPackage> zipsById;
	private static List<Achievement> achievements;
	
	/**
	 * Mode name to the one StateConfig shared by every animation of that mode; animation flags
	 * write its idle, speaking, listen and extra states.
	 */
	private static Map<String, StateConfig> playingModes;
	
	/**
	 * Set only when initWithExpansion gets an achievements config that parses; otherwise it keeps
	 * its earlier value.
	 */
	private static NSArray achievementsPlist;
	/**
	 * Opened on first use by getExpansionZipFile and reused afterwards.
	 */
	private static ZipResourceFile expansionZipFile;
	/**
	 * Goes into the OBB file name built by getExpansionFilePath.
	 */
	private static int expansionVersion;
	/**
	 * Cached on the first getExpansionFilePath call; a later change of expansionVersion does not
	 * alter it.
	 */
	private static String expansionPath;
	
	/**
	 * The size entries are set only when their keys are present; otherwise they keep their
	 * previous values.
	 */
	private static Long playerExpansionSizeLow;
	private static int playerVersionLow;
	private static Long playerExpansionSizeMedium;
	private static int playerVersionMedium;
	private static Long playerExpansionSizeHigh;
	private static int playerVersionHigh;
	/**
	 * Global value taken from the last animation, in plist order, that defines TEMaxIdle; 0 until
	 * one does.
	 */
	private static int maxIdle;
	
	
	/**
	 * Metodo que se encarga de procesar y recibir los datos entregador por el
	 * .plist codificado en XML
	 * 
	 * @param context
	 *            contexto de la aplicacion
	 * @param rawPlist
	 *            recurso raw del plist
	 * @param zoneFactory
	 *            fabrica de los touchZones
	 * @param expansionVersion
	 *            version del archivo de expansion
	 */
	public static void init(final Context context, final Integer rawPlist,
			final TouchZoneFactory zoneFactory, final int expansionVersion) {

		// Passing null as the achievements config means achievementsPlist is left as it was and
		// loadAchievements adds no achievements.
		PlayingData.initWithExpansion(context, rawPlist, zoneFactory,
				expansionVersion, null);
	}

	/**
	 * Resets the per-load maps, stores the factory and the expansion version, and parses the raw
	 * plist; nothing is read from rawData until loadAll runs.
	 */
	public static void initWithExpansion(final Context context,
			final Integer rawPlist, final TouchZoneFactory zoneFactory,
			final int expansionVersion, final Integer achievementsConfig) {
		// Fresh maps on each call, so a second init discards every configuration loaded before.
		animationConfigs = new HashMap<String, AnimationConfig>();
		songsByName = new HashMap<String, List<ContentItem>>();
		pianoByName = new HashMap<String, SceneData>();
		rawData = new HashMap<String, Object>();
		touchZonesByMode = new HashMap<String, List<TouchZone>>();
		playingModes = new HashMap<>();

		/** Asignación del valor de Callback **/
		touchZoneFactory = zoneFactory;
		layersById = new HashMap<String, PointPath>();

		/** Inicialización de los valores **/
		achievements = null;
		// A missing raw resource only prints the trace; rawData then stays the empty map created
		// above, so the load steps find none of their keys.
		try {
			// Inicialización de datos a partir del InputStream
			
			InputStream is = context.getResources().openRawResource(rawPlist);
			rawData = new PlistConfiguration(is).getValues();
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
		// Read only when the expansion path is first built, since that path is cached.
		PlayingData.expansionVersion = expansionVersion;
		levelIndexMap = new HashMap<Integer, Integer>();
		/**
		 * Inicialización del PointLoader usando el contexto
		 */
		layerLoader = new PointLoader(context);
		// Starts empty; loadAchievements replaces it only when achievementsPlist is set.
		achievements = new ArrayList<Achievement>();

		/**
		 * Preparación del mecanismo de expansionesAPK
		 * 
		 */
		if (achievementsConfig != null) {
			// Opening the resource is outside the try, so an unknown id throws out of
			// initWithExpansion; only the parse and the cast to NSArray are guarded.
			InputStream iso = context.getResources().openRawResource(
					achievementsConfig);
			// Any parse failure of the achievements config is swallowed and achievementsPlist keeps
			// its previous value, possibly null.
			try {
				achievementsPlist = (NSArray) PropertyListParser
						.parse(iso);
			} catch (Exception e) {
			}
		}

	}

	/**
	 * Metodo que cargas objetos individuales desde el plist
	 */
	public static void loadAll() {

		// Order matters: loadSettings sets frameRate, which loadAnimations reads as the default
		// fps, and loadAnimations fills playingModes and touchZonesByMode, which loadTouches does
		// not touch but later code reads together.
		loadSettings();
		loadAnimations();
		loadTouches();
		loadPlayingSounds();
		loadLayers();
		loadZips();
		loadAchievements();

	}

	/**
	 * Metodo que obtiene del plist los valores definicos para la animación
	 */
	@SuppressWarnings("unchecked")
	private static void loadSettings() {
		// frameRate falls back to 12 when the key is absent.
		if (rawData.containsKey("TEFrameRate")) {
			PlayingData.frameRate = (Integer) rawData.get("TEFrameRate");
		} else {
			PlayingData.frameRate = 12;
		}
		if (rawData.containsKey("TEFrameStringFormat")) {
			PlayingData.frameStringFormat = (String) rawData
					.get("TEFrameStringFormat");
		}

		// Even a false value under this key sets hasCompressedFiles to true.
		if (rawData.containsKey(PlayingConfig.hasCompressedFilesKey)) {
			PlayingData.hasCompressedFiles = true;

		} else {
			PlayingData.hasCompressedFiles = false;
		}

		if (rawData.containsKey("TEPlayerSampleRate")) {
			PlayingData.playerSampleRate = (Integer) rawData
					.get("TEPlayerSampleRate");
		} else {
			PlayingData.playerSampleRate = 22050;
		}

		if (rawData.containsKey("TERecorderSampleRate")) {
			PlayingData.recorderSampleRate = (Integer) rawData
					.get("TERecorderSampleRate");
		} else {
			PlayingData.recorderSampleRate = 22050;
		}
		// maxUsageBeforeRate becomes null when absent, so readers must allow for null.
		if (rawData.containsKey("TEMaxUsageBeforeRate")) {
			PlayingData.maxUsageBeforeRate = (Integer) rawData
					.get("TEMaxUsageBeforeRate");
		} else {
			PlayingData.maxUsageBeforeRate = null;
		}
		// TEPitch must be a real; an integer value would make the Double cast throw
		// ClassCastException out of loadSettings.
		if (rawData.containsKey("TEPitch")) {
			PlayingData.pitch = ((Double) rawData
					.get("TEPitch")).floatValue();
		} else {
			PlayingData.pitch = 0.0f;
		}
		// Sizes are stored as strings and parsed with new Long, so a non-numeric string throws
		// NumberFormatException out of loadSettings.
		if (rawData.containsKey("TEPlayerExpansionFileSizeLow")) {
			playerExpansionSizeLow = new Long((String) rawData
					.get("TEPlayerExpansionFileSizeLow"));
		}
		if (rawData.containsKey("TEPlayerExpansionFileSizeMedium")) {
			playerExpansionSizeMedium = new Long((String) rawData
					.get("TEPlayerExpansionFileSizeMedium"));
		}
		if (rawData.containsKey("TEPlayerExpansionFileSizeHigh")) {
			playerExpansionSizeHigh = new Long((String) rawData
					.get("TEPlayerExpansionFileSizeHigh"));
		}

		// Version values must be integers; a missing key leaves the previous value in place.
		if (rawData.containsKey("TEPlayerVersionNameLow")) {
			playerVersionLow = (Integer) rawData
					.get("TEPlayerVersionNameLow");
		}

		if (rawData.containsKey("TEPlayerVersionNameMedium")) {
			playerVersionMedium = (Integer) rawData
					.get("TEPlayerVersionNameMedium");
		}

		if (rawData.containsKey("TEPlayerVersionNameHigh")) {
			playerVersionHigh = (Integer) rawData
					.get("TEPlayerVersionNameHigh");
		}
	}

	/**
	 * Metodo para cargar las animaciones desde la estructura del plist
	 */
	@SuppressWarnings("unchecked")
	public static void loadAnimations() {
		List<Object> animationsXML;

		// TEAnimations is required: without it the list is null and the loop below throws.
		animationsXML = (List<Object>) rawData
				.get("TEAnimations");

		// Replaced on each call, so names from an earlier load are dropped.
		PlayingData.animationNames = new ArrayList<String>();

		for (Object o : animationsXML) {
			AnimationConfig config = new AnimationConfig();
			StateConfig stateConfig = new StateConfig();

			Map<String, Object> animationXML = (Map<String, Object>) o;
			// TEName is required; toString on a missing value throws NullPointerException.
			String nameString = animationXML.get("TEName").toString();
			config.setName(nameString);
			PlayingData.animationNames.add(nameString);

			Integer initialFrame = (Integer) animationXML
					.get("TEInitialFrame");
			config.setFrameStart(initialFrame);

			Integer lastFrame = (Integer) animationXML.get("TELastFrame");
			config.setFrameEnd(lastFrame);

			// Optional; when absent the config keeps its own default maximum.
			Integer maxLoops = (Integer) animationXML.get("TELoopTimes");
			if (maxLoops != null) {
				config.setMaxLoops(maxLoops);
			}

			String mode;

			if (animationXML.containsKey("TEPlayingMode")) {
				mode = (String) animationXML.get("TEPlayingMode");
			} else {
				mode = "DefaultMode";
			}

			// The first animation of a mode creates its StateConfig and later ones reuse it, so
			// flags from all animations of a mode gather in one object and a later flag of the
			// same kind overwrites the earlier state name.
			if (!playingModes.containsKey(mode)) {
				playingModes.put(mode, stateConfig);
			} else {
				stateConfig = playingModes.get(mode);
			}

			// Unboxing frameRate needs loadSettings to have run first; otherwise it is null and
			// this throws.
			int fps = PlayingData.frameRate;
			if (animationXML.containsKey("TEAnimationFrameRate")) {
				// el plist contiene una velocidad propia para la animación en
				// particular
				fps = (Integer) animationXML.get("TEAnimationFrameRate");
			}
			config.setFps(fps);

			config.setMode(mode);
			stateConfig.setMode(mode);

			// Sound keys are checked in order: assets, then external, then expansion; only the
			// first key present is used.
			String animationSound = null;
			boolean isAsset = false;
			boolean isExpansion = false;

			// A non-string value throws ClassCastException, which is logged; the animation then
			// keeps hasSound unset.
			try {
				if (animationXML.containsKey("TEAssetsAnimationSound")) {
					animationSound = (String) animationXML
							.get("TEAssetsAnimationSound");
					isAsset = true;
				} else if (animationXML
						.containsKey("TEExternalAnimationSound")) {
					animationSound = (String) animationXML
							.get("TEExternalAnimationSound");
				} else if (animationXML
						.containsKey("TEExpansionAnimationSound")) {
					animationSound = (String) animationXML
							.get("TEExpansionAnimationSound");
					isExpansion = true;
				}
				// An external sound sets neither location, so the config keeps its default sound
				// location.
				if (animationSound != null) {
					config.setHasSound(true);
					config.setSoundPath(animationSound);
					if (isAsset) {
						config.setSoundLocation(AnimationConfig.StorageLocation.In_assets);
					}
					if (isExpansion) {
						config.setSoundLocation(AnimationConfig.StorageLocation.In_expansion_files);
					}
				}
			} catch (Exception e) {
				Log.e("PlayingData", " sin sonido en: " + nameString + " -- "
						+ e);
			}
			// Frame keys are checked in the same order: assets, external, expansion; with none
			// present the frame path and location stay unset.
			if (animationXML.containsKey("TEAssetsPath")) {
				config.setFrameLocation(AnimationConfig.StorageLocation.In_assets);
				config.setFramePath((String) animationXML.get("TEAssetsPath"));
			} else if (animationXML.containsKey("TEExternalPath")) {
				config.setFrameLocation(AnimationConfig.StorageLocation.In_external_storage);
				config.setFramePath((String) animationXML.get("TEExternalPath"));
			} else if (animationXML
					.containsKey(PlayingConfig.expansionApkPathKey)) {
				config.setFrameLocation(AnimationConfig.StorageLocation.In_expansion_files);
				config.setFramePath((String) animationXML
						.get(PlayingConfig.expansionApkPathKey));
			}
			// Both branches set the next animation, so a present key with a null value clears it.
			if (animationXML.containsKey("TENextAnimation")) {
				String nextAnimation = (String) animationXML.get("TENextAnimation");
				if (nextAnimation != null) {
					config.setNextName(nextAnimation);
				} else {
					config.setNextName((String) null);
				}
			}
			// Fixed width and height must be reals; each defaults to 0.0f when absent.
			if (animationXML.containsKey("TEFixedWidth")) {
				config.setFixedWidth(((Double) animationXML.get("TEFixedWidth")).floatValue());
			} else {
				config.setFixedWidth(0.0f);
			}

			if (animationXML.containsKey("TEFixedHeight")) {
				config.setFixedHeight(((Double) animationXML.get("TEFixedHeight")).floatValue());
			} else {
				config.setFixedHeight(0.0f);
			}
			if (animationXML.containsKey("TEWrapContent")) {
				config.setWrapContent((Boolean) animationXML.get("TEWrapContent"));
			} else {
				config.setWrapContent(false);
			}
			if (animationXML.containsKey("TEMaxIdle")) {
				PlayingData.maxIdle = (Integer) animationXML.get("TEMaxIdle");
			}
			// The integer delay is widened to long for setSoundDelay.
			if (animationXML.containsKey("TEDelaySound")) {
				config.setSoundDelay(((Integer) animationXML.get("TEDelaySound"))
						.longValue());
			}
			// A single TETouchZone wins: when both keys are present, TETouchZones is ignored.
			if (animationXML.containsKey("TETouchZone")) {
				addTouchZone(config,
						(Map<String, Object>) animationXML.get("TETouchZone"));
			} else if (animationXML.containsKey("TETouchZones")) {
				List<Map<String, Object>> touchZones = (List<Map<String, Object>>) animationXML
						.get("TETouchZones");
				if (touchZones != null) {
					for (Map<String, Object> map : touchZones) {
						addTouchZone(config, map);
					}
				}
			}
			// An explicit loop frame is set before the flags, so a TEWaitForUserAnimation flag
			// below overrides it.
			if (animationXML.containsKey("TELoopFrame")) {
				config.setLoopFrame(((Integer) animationXML.get("TELoopFrame")));
			}

			// Flags are compared exactly; unknown strings are ignored, and repeated flags just
			// repeat their effect.
			List<Object> flags = (List<Object>) animationXML
					.get("TEAnimationFlags");

			if (flags != null) {
				for (Object flag : flags) {
					String currentFlag = flag.toString();
					if (currentFlag.equals("TELoopMode")) {
						config.setLooping(true);
					} else if (currentFlag.equals("TEBasicAnimation")) {
						config.setRandomized(true);
						stateConfig.setIdleState(nameString);
					} else if (currentFlag.equals("TEWaitForUserAnimation")) {
						// Loops on the last frame, e.g. frames 10 to 14 give loop frame 4; a reversed
						// range is clamped to 0.
						int loopFrame = lastFrame - initialFrame;
						if (loopFrame < 0) {
							loopFrame = 0;
						}
						config.setLoopFrame(loopFrame);
						config.setLooping(true);
					} else if (currentFlag.equals("TEIdleAnimation")) {
						// Appends the name to the mode's extras and writes the list back.
						List<String> extras = stateConfig.getExtras();
						extras.add(nameString);
						stateConfig.setExtras(extras);
					} else if (currentFlag.equals("TEAnimationSpeaking")) {
						// Runs after frame path, location and next name are set above, which
						// addLevelAnimations copies into each level.
						addLevelAnimations(config);
						stateConfig.setSpeakingState(nameString);
					} else if (currentFlag.equals("TEClickable")) {
						config.setClickable(true);
					} else if (currentFlag.equals("TEClickableCallback")) {
						// TEClickableCallback makes the animation clickable as well.
						config.setClickable(true);
						config.setClickableCallback(true);
					} else if (currentFlag.equals("TEReverseAnimation")) {
						config.setReversed(true);
					} else if (currentFlag.equals("TEListenInAnimation")) {

						stateConfig.setListenInState(nameString);
					} else if (currentFlag.equals("TEListenOutAnimation")) {
						stateConfig.setListenOutState(nameString);
					} else if (currentFlag.equals("TEMustListenToUser")) {
						config.setListening(true);
					} else if (currentFlag.equals("TESoundMustLoop")) {
						config.setSoundLooping(true);
					}

				}

			}

			// A duplicate name replaces the earlier config, though both copies stay in
			// animationNames.
			animationConfigs.put(nameString, config);
		}
	}

	/**
	 * Metodo para cargar los TouchZONES desde la estructura del plist
	 */
	@SuppressWarnings("unchecked")
	private static void loadTouches() {
		// Any failure, such as a missing TETouches key, is printed; zones parsed before it stay in
		// the list.
		try {
			List<Object> touchesXML = (List<Object>) rawData
					.get("TETouches");
			touchZones = new ArrayList<TouchZone>();
			for (final Object touch : touchesXML) {
				// Null entries are skipped; zones from here get no animationName, unlike those
				// built by addTouchZone.
				if (touch != null) {
					touchZones.add(parseTouchZone((Map<String, Object>) touch,
							null));
				}
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Metodo que crea una animacion de un solo frame por cada frame de la
	 * animacion dada (niveles "_level1", "_level2", ...)
	 */
	public static void addLevelAnimations(AnimationConfig topConfig) {
		// Splits the animation into one-frame levels; for frames 20 to 23 of talk this makes
		// talk_level1 to talk_level4 and levelFrames {20, 21, 22, 23}. An end below start minus
		// one gives a negative array size and throws NegativeArraySizeException.
		int start = topConfig.getFrameStart();
		int end = topConfig.getFrameEnd();
		String rawName = topConfig.getName();
		levelFrames = new int[end - start + 1];
		int i = 1;
		for (int j = start; j <= end; j++) {
			AnimationConfig config = new AnimationConfig();
			// Each level loops on its only frame, so loop frame 0.
			config.setLoopFrame(0);
			config.setLooping(true);
			config.setFrameStart(j);
			config.setFrameEnd(j);
			config.setFramePath(topConfig.getFramePath());
			config.setFrameLocation(topConfig.getFrameLocation());
			config.setNextName(topConfig.getNextName());
			// Level names count from 1 while levelFrames counts from 0, so level i shows
			// levelFrames[i - 1].
			String name = rawName + "_level" + i;
			config.setName(name);
			levelFrames[j - start] = j;

			// Level configs share the map with plist animations and replace any with the same
			// name.
			animationConfigs.put(name, config);
			levelCount++;
			i++;

		}
	}

	/**
	 * Metodo para agregar un nuevo touchZone a la estructura del plist
	 * 
	 * @param config
	 * @param map
	 *            parametros del touchZone
	 */
	@SuppressWarnings(value = "unchecked")
	private static void addTouchZone(final AnimationConfig config,
			final Map<String, Object> map) {
		// Zones are grouped by the playing mode, not by animation name, so all animations of
		// one mode share one list.
		if (touchZonesByMode == null) {
			touchZonesByMode = new HashMap<String, List<TouchZone>>();
		}
		// A null map or config adds nothing.
		if (map != null && config != null) {
			String mode = config.getMode();
			// The mode's list is fetched so zones of the same mode gather in it; a new list is
			// made for the first zone of a mode.
			List<TouchZone> zones = null;
			if (mode != null) {
				zones = touchZonesByMode.get(mode);
			}
			if (zones == null) {
				zones = new ArrayList<TouchZone>();
			}
			String animationName = config.getName();
			try {
				// A parse failure is logged and the zone is skipped; an animation with a null mode
				// still parses its zone but never stores it.
				zones.add(parseTouchZone(map, animationName));
				if (mode != null) {
					touchZonesByMode.put(mode, zones);

				}
			} catch (final Exception e) {
				Log.d("PlayingData", " TouchZone err\u00f3neo -- " + e);

			}
		}
	}

	/**
	 * Crea un TouchZone a partir de sus parametros en el plist
	 */
	@SuppressWarnings("unchecked")
	private static TouchZone parseTouchZone(final Map<String, Object> map,
			String animationName) {
		TouchZone toReturn;
		// The factory picks the zone class from TETouchType, or from touch_default when absent.
		if (map.containsKey("TETouchType")) {
			String type = (String) map.get("TETouchType");
			toReturn = touchZoneFactory.createTouchZone(type);
		} else {
			toReturn = touchZoneFactory.createTouchZone("touch_default");
		}
		// A null from the factory falls back to a plain TouchZone, so this method never returns
		// null.
		if (toReturn == null) {
			toReturn = new TouchZone();
		}

		// The null name passed by loadTouches leaves the field as the constructor set it.
		if (animationName != null) {
			toReturn.animationName = animationName;
		}
		// Position and size factors must be reals; absent keys keep the zone's defaults.
		if (map.containsKey("TEXFactor")) {
			toReturn.x = ((Double) map.get("TEXFactor")).floatValue();
		}
		if (map.containsKey("TEYFactor")) {
			toReturn.y = ((Double) map.get("TEYFactor")).floatValue();
		}
		if (map.containsKey("TEWidthFactor")) {
			toReturn.width = ((Double) map.get("TEWidthFactor")).floatValue();
		}
		if (map.containsKey("TEHeightFactor")) {
			toReturn.height = ((Double) map.get("TEHeightFactor"))
					.floatValue();
		}

		if (map.containsKey("TEAngryAnimation")) {
			toReturn.angryAnimationName = (String) map
					.get("TEAngryAnimation");
		}
		if (map.containsKey("TEAnimationsCallback")) {
			// Uses the tolerant parser, so non-string items are dropped and the result is never
			// null.
			toReturn.callbackAnimations = parseStringListSafe((List<Object>) map
					.get("TEAnimationsCallback"));
		}

		// limit is 0 when TEMaxTimes is absent.
		if (map.containsKey("TEMaxTimes")) {
			toReturn.limit = (Integer) map.get("TEMaxTimes");
		} else {
			toReturn.limit = 0;
		}

		if (map.containsKey("TEValidAnimations")) {
			// patterns and sequence are null when their keys are absent; a non-string element is
			// printed and skipped.
			toReturn.patterns = parseStringList((List<Object>) map
					.get("TEValidAnimations"));
		} else {
			toReturn.patterns = null;
		}

		if (map.containsKey("TEAnimationSequence")) {
			toReturn.sequence = parseStringList((List<Object>) map
					.get("TEAnimationSequence"));
		} else {
			toReturn.sequence = null;
		}

		if (map.containsKey("TEIsRandomSequence")) {
			// randomOrder defaults to false.
			toReturn.randomOrder = (Boolean) map.get("TEIsRandomSequence");
		} else {
			toReturn.randomOrder = false;
		}

		if (map.containsKey("TESwipeDirection")) {
			String direction = (String) map.get("TESwipeDirection");
			// Swipe directions map to 0 to 3; any other string leaves the direction
			// unchanged.
			if (direction.equals("TESwipeDirectionLeft")) {
				toReturn.setSwipeDirection(0);
			} else if (direction.equals("TESwipeDirectionRight")) {
				toReturn.setSwipeDirection(1);
			} else if (direction.equals("TESwipeDirectionDown")) {
				toReturn.setSwipeDirection(2);
			} else if (direction.equals("TESwipeDirectionUp")) {
				toReturn.setSwipeDirection(3);
			}
		}
		// Solo aplica a los TouchDragZone
		try {
			// For any zone that is not a TouchDragZone the first cast throws ClassCastException,
			// caught below, so all drag fields are skipped and the zone is still returned.
			if (map.containsKey("TEAnimationUpSequence")) {
				((TouchDragZone) toReturn).upSequence = parseStringList((List<Object>) map
						.get("TEAnimationUpSequence"));
			} else {
				((TouchDragZone) toReturn).upSequence = null;
			}
			if (map.containsKey("TEIsRandomUpSequence")) {
				((TouchDragZone) toReturn).randomUpOrder = (Boolean) map
						.get("TEIsRandomUpSequence");
			} else {
				((TouchDragZone) toReturn).randomUpOrder = false;
			}

			if (map.containsKey("TEDragDirection")) {
				((TouchDragZone) toReturn).setDirectionByName((String) map
						.get("TEDragDirection"));
			} else {
				// Any failure of setDirection(0) is swallowed here.
				try {
					((TouchDragZone) toReturn).setDirection(0);
				} catch (Exception e) {
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return toReturn;
	}

	/**
	 * Convierte una lista del plist en una lista de String, o null si no hay
	 * lista
	 */
	private static List<String> parseStringList(List<Object> object) {
		// Returns null for a null list, unlike parseStringListSafe, which returns an empty one.
		List<String> toReturn = null;
		if (object != null) {
			toReturn = new ArrayList<String>();
			for (Object o : object) {
				try {
					toReturn.add((String) o);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return toReturn;
	}

	/**
	 * Metodo para cargar el objeto playingSound desde la estructura del plist
	 */
	@SuppressWarnings("unchecked")
	public static void loadPlayingSounds() {
		// A failure stops the remaining entries and is printed; entries handled before it keep
		// their results. A missing TEPlayingSounds key fails at the loop.
		try {
			List<Object> playingXML = (List<Object>) rawData
					.get("TEPlayingSounds");

			for (Object o : playingXML) {
				Map<String, Object> playingObject = (Map<String, Object>) o;
				if (playingObject != null) {
					// Storage defaults to external; the expansion flag is checked after the assets
					// flag, so when both are true the expansion location wins.
					AnimationConfig.StorageLocation storage = AnimationConfig.StorageLocation.In_external_storage;
					// An entry without TEType matches neither branch below and is skipped.
					String type = "";
					String name = "";
					if (playingObject.containsKey("TEType")) {
						type = (String) playingObject.get("TEType");
					}
					if (playingObject.containsKey("TEName")) {
						name = (String) playingObject.get("TEName");
					}
					// obtiene el caso de que el sonido se encuentre en assets
					if (playingObject.containsKey("TEResourcesInAssets")) {
						if ((Boolean) playingObject
								.get("TEResourcesInAssets")) {
							// el storage esta en assets
							storage = AnimationConfig.StorageLocation.In_assets;
						}

					}
					// obtiene el caso de que el sonido se encuentre en la APK
					// de expansion
					if (playingObject
							.containsKey("TEResourcesInExpansionApk")) {
						if ((Boolean) playingObject
								.get("TEResourcesInExpansionApk")) {
							storage = AnimationConfig.StorageLocation.In_expansion_files;
						}

					}
					
					/** seccion de carga de piano **/
					
					if (type.equals("TEPiano")) {
						// A piano needs both TEPianoKeys and TEPianoMode, or the entry is ignored.
						if (playingObject.containsKey("TEPianoKeys")
								&& playingObject.containsKey("TEPianoMode")) {

							// instancia de sceneData Del Piano
							SceneData scene = new SceneData();

							// carga el layer del sceneData Del piano
							List<Map<String, Object>> layers = (List<Map<String, Object>>) playingObject
									.get("TEPianoMode");

							if (layers != null) {
								// se generan los layer segun el Plist
								for (Map<String, Object> map : layers) {
									// Each mode with a TEModeName becomes a Layer keyed by that
									// name; unnamed modes are skipped and a repeated name replaces
									// the earlier layer.
									if (map.containsKey("TEModeName")) {
										// se crea un nuevo layer
										Layer layer = new Layer();

										// seteo el nombre del layer
										String keyName = (String) map
												.get("TEModeName");
										// se agrega el key name al layer
										layer.setName(keyName);

										// Seteo de animationSounds
										if (map.containsKey("TEPianoAnimations")) {
											List<String> animationSounds = parseStringListSafe((List<Object>) map
													.get("TEPianoAnimations"));
											// Items are set only for a non-empty list.
											if (animationSounds != null
													&& animationSounds.size() > 0) {
												layer.setItems(animationSounds);
											}
										}
										// Se agrega el layer al Scene data
										scene.getGroups().put(keyName, layer);
									}
								}
							}

							// Se obtiene la lista de keys
							List<KeyFrame> keys = null;
							// Keys are parsed after the layers because parseKeys takes each key's
							// sounds and animations by the layer names.
							if (playingObject.containsKey("TEPianoKeys")) {
								keys = parseKeys(
										(List<Map<String, Object>>) playingObject
												.get("TEPianoKeys"), storage,
										scene.getGroups());
							}

							// Se obtiene la lista de canciones
							List<ContentItem> songs = null;
							if (playingObject.containsKey("TEPianoSongs")) {
								songs = parseSongs(
										(List<Object>) playingObject
												.get("TEPianoSongs"), storage);
							}

							// seteo de la keyList en Scene data
							if (name != null) {
								// Name and frames are set only when at least one key parsed, yet
								// the scene is stored below either way, possibly without them.
								if (keys != null && keys.size() > 0) {
									scene.setName(name);
									scene.addFrames(keys);
								}
							}

							if (songs != null && songs.size() > 0) {
								scene.setSongs(songs);
							}
							pianoByName.put(name, scene);

						}

					}

					/** Seccion de carga de musica **/
					else if (type.equals("TEMusic")) {

						// Music songs are stored only when the list is non-empty.
						if (playingObject.containsKey("TEMusicSongs")) {
							List<ContentItem> songs = parseSongs(
									(List<Object>) playingObject
											.get("TEMusicSongs"), storage);
							if (name != null && songs != null && songs.size()>0 ) {
								songsByName.put(name, songs);
							}
						}
					}
				}
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Convierte la lista de canciones del plist, omitiendo las no validas
	 */
	private static List<ContentItem> parseSongs(List<Object> list,
			AnimationConfig.StorageLocation storage) {
		// Items that parseSong rejects are skipped; a null list throws, which loadPlayingSounds
		// catches.
		List<ContentItem> toReturn = new ArrayList<ContentItem>();
		for (Object o : list) {
			ContentItem item = parseSong(o, storage);
			if (item != null) {
				toReturn.add(item);
			}
		}
		return toReturn;
	}

	/**
	 * Metodo para cargar el objeto zips desde la estructura del plist
	 */
	@SuppressWarnings("unchecked")
	private static void loadZips() {
		// Reset on each call, so after a failure the map holds only the zips parsed before it.
		PlayingData.zipsById = new HashMap<Long, ZipPackage>();
		if (rawData != null && rawData.containsKey("TEZips")) {
			try {
				Map<String, Object> zipsXML = (Map<String, Object>) rawData
						.get("TEZips");
				if (zipsXML != null) {
					List<Map<String, Object>> zipList = (List<Map<String, Object>>) zipsXML
							.get("TEZipsList");

					// TEZipsList is required inside TEZips; without it the loop throws and the
					// outer catch prints it.
					for (Map<String, Object> zips : zipList) {
						if (zips != null) {
							// The per-entry try keeps one bad entry from stopping the rest.
							try {
								ZipPackage zipPackage = new ZipPackage();
								Integer zipId = 0;
								// TEZipId is the map key; zero, negative or missing ids are
								// skipped and a duplicate id replaces the earlier zip.
								if (zips.containsKey("TEZipId")) {
									zipId = (Integer) zips.get("TEZipId");
								}

								// datos propios del zip
								if (zipId != null && zipId > 0) {
									zipPackage.setId(zipId.longValue());

									// Name and destination folder are optional.
									if (zips.containsKey("TEZipName")) {
										zipPackage
												.setName((String) zips
														.get("TEZipName"));
									}
									if (zips.containsKey("TEZipDestinationFolder")) {
										zipPackage
												.setDestinationFolder((String) zips
														.get("TEZipDestinationFolder"));
									}
									PlayingData.zipsById.put(
											zipPackage.getId(), zipPackage);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Metodo para cargar el objeto layers desde la estructura del plist
	 */
	@SuppressWarnings("unchecked")
	private static void loadLayers() {
		// Reset on each call before any parsing.
		layersById = new HashMap<String, PointPath>();
		if (rawData != null && rawData.containsKey("Layers")) {
			try {
				List<Object> layersXML = (List<Object>) rawData
						.get("Layers");
				/**
				 * Bloque de carga de los layers
				 */
				for (Object o : layersXML) {
					Map<String, Object> layerXML = (Map<String, Object>) o;
					if (layerXML != null) {
						// Per-layer try: a bad entry is printed and skipped, the others still
						// load.
						try {
							final PointPath path = new PointPath();

							String name = null;
							if (layerXML.containsKey("LayerId")) {
								name = (String) layerXML
										.get("LayerId");
								path.setName(name);
							}
							if (layerXML
									.containsKey("LayerFrameFormat")) {
								path.setFrameFormat((String) layerXML
										.get("LayerFrameFormat"));
							}
							if (layerXML
									.containsKey("LayerPath")) {
								path.setFolder((String) layerXML
										.get("LayerPath"));
							}
							if (layerXML
									.containsKey("LayerWeight")) {
								float weight;
								// A non-real weight is printed and replaced by 0.0f.
								try {
									weight = ((Double) layerXML
											.get("LayerWeight"))
											.floatValue();
								} catch (Exception e) {
									e.printStackTrace();
									weight = 0.0f;
								}
								path.setWeight(weight);
							}

							// Location flags are checked in order assets, external, expansion, so
							// the last true flag wins; with none true the path keeps its default
							// location.
							if (layerXML
									.containsKey("LayerIsInAssets")) {
								if ((Boolean) layerXML
										.get("LayerIsInAssets")) {
									// el storage esta en assets
									path.setLocation(AnimationConfig.StorageLocation.In_assets);
								}
							}

							if (layerXML
									.containsKey("LayerIsExternal")) {
								if ((Boolean) layerXML
										.get("LayerIsExternal")) {
									// el storage esta en el storage externo
									path.setLocation(AnimationConfig.StorageLocation.In_external_storage);
								}
							}

							if (layerXML
									.containsKey("LayerIsExtensionApk")) {
								if ((Boolean) layerXML
										.get("LayerIsExtensionApk")) {
									// el storage esta en la APK de expansion
									path.setLocation(AnimationConfig.StorageLocation.In_expansion_files);
								}
							}

							if (layerXML
									.containsKey("LayerTrackingPointsFilename")) {
								path.setFileName((String) layerXML
										.get("LayerTrackingPointsFilename"));
							}

							// A layer without LayerId is built but not stored, so its points are
							// never loaded.
							if (name != null) {
								layersById.put(name, path);
							}

						} catch (final Exception e) {
							e.printStackTrace();
						}
					}
				}
				if (layersById.values() != null) {
					// Bloque de carga de los puntos
					for (final PointPath path : layersById.values()) {
						PlayingData.layerLoader.loadPoints(path);
					}
				}
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Metodo para cargar los parametros del plist para la lista no graficas
	 */
	private static void loadAchievements() {

		// When achievementsPlist is null, achievements keeps the empty list from
		// initWithExpansion.
		if (PlayingData.achievementsPlist != null) {
			PlayingData.achievements = new ArrayList<Achievement>();

			// Each entry must be an NSDictionary; any other type throws ClassCastException out of
			// loadAll.
			for (com.dd.plist.NSObject entry : PlayingData.achievementsPlist.getArray()) {
				PlayingData.achievements
						.add(new Achievement((com.dd.plist.NSDictionary) entry));
			}
		}
	}

	/**
	 * Metodo para obtener las caracteristicas de una cancion desde el plist
	 * 
	 * @param o
	 *            Objeto que contiene las caracteristicas de la cancion
	 * @return la cancion, o null si no es valida
	 */
	@SuppressWarnings("unchecked")
	private static ContentItem parseSong(final Object o,
			AnimationConfig.StorageLocation storage) {
		// Returns null for a null object or a failed cast; missing keys leave their fields unset,
		// and the shared storage is applied to every song.
		ContentItem song = null;
		try {
			final Map<String, Object> songXML = (Map<String, Object>) o;
			if (songXML != null) {
				song = new ContentItem();
				if (songXML.containsKey("TESongNum")) {
					song.setId(((Integer) songXML.get("TESongNum")));
				}

				if (songXML.containsKey("TESongPath")) {
					song.setPath((String) songXML
							.get("TESongPath"));
				}
				
				if (songXML.containsKey("TESongAnimation")) {
					song.setAnimationName((String) songXML
							.get("TESongAnimation"));
				}
				song.setLocation(storage);

			}

		} catch (final Exception e) {
			e.printStackTrace();
			song = null;
		}
		return song;
	}

	/**
	 * Convierte una lista del plist en una lista de String, ignorando los
	 * elementos no validos
	 * 
	 * @param list
	 *            lista del plist
	 * @return lista de String, vacia si no hay elementos
	 */
	@SuppressWarnings("unchecked")
	private static List<String> parseStringListSafe(
			final List<Object> list) {
		// Never returns null; non-string elements are dropped without a trace.
		List<String> toReturn = new ArrayList<String>();
		if (list != null && list.size() > 0) {
			for (final Object o : list) {
				try {
					toReturn.add((String) o);
				} catch (final Exception e) {

				}
			}
		}
		return toReturn;
	}

	/**
	 * Metodo para obtener la lista de keys del piano desde el plist
	 * 
	 * @param keyList
	 *            Lista de keys del plist
	 * @param storage
	 *            ubicacion de los recursos
	 * @param layerConfigs
	 *            modos del piano
	 * @return lista de keys
	 */
	@SuppressWarnings("unchecked")
	private static List<KeyFrame> parseKeys(List<Map<String, Object>> keyList,
			AnimationConfig.StorageLocation storage,
			Map<String, Layer> layerConfigs) {
		// Entries without TEKeyNum are skipped; a negative TEKeyNum still adds a KeyFrame carrying
		// only its storage.
		List<KeyFrame> toReturn = new ArrayList<KeyFrame>();
		if (keyList != null && keyList.size() > 0) {
			for (Map<String, Object> map : keyList) {
				// Per-key try: one malformed key is printed and skipped.
				try {
					if (map.containsKey("TEKeyNum")) {

						KeyFrame key = new KeyFrame();
						key.setStorage(storage);
						int keyNumber = (Integer) map.get("TEKeyNum");
						if (keyNumber >= 0) {
							key.setKey(keyNumber);
							if (map.containsKey("TEKeyLeft")) {
								key.setX(((Double) map.get("TEKeyLeft"))
										.floatValue());
							}
							if (map.containsKey("TEKeyTop")) {
								key.setY(((Double) map.get("TEKeyTop"))
										.floatValue());
							}
							if (map.containsKey("TEKeyWidth")) {
								key.setWidth(((Double) map.get("TEKeyWidth"))
										.floatValue());
							}
							if (map.containsKey("TEKeyHeight")) {
								key.setHeight(((Double) map.get("TEKeyHeight"))
										.floatValue());
							}

							if (map.containsKey("TESoundPath")) {
								Map<String, Object> sounds = (Map<String, Object>) map
										.get("TESoundPath");
								// Only names of known layers are copied: with modes A and B and
								// TESoundPath {A: x, C: y}, only A to x is stored.
								if (sounds != null && layerConfigs != null) {
									for (Map.Entry<String, Layer> entry : layerConfigs
											.entrySet()) {
										if (sounds.containsKey(entry
												.getKey())) {
											key.putSound(
													entry.getKey(),
													(String) sounds
															.get(entry
																	.getKey()));
										}
									}
								}
							}
							if (map.containsKey("TEAnimation")) {
								Map<String, Object> animation = (Map<String, Object>) map
										.get("TEAnimation");
								// Per-key animations follow the same rule, taking only entries
								// whose names match a layer.
								if (animation != null && layerConfigs != null) {
									for (Map.Entry<String, Layer> entry : layerConfigs
											.entrySet()) {
										if (animation.containsKey(entry
												.getKey())) {
											key.putAnimation(
													entry.getKey(),
													(String) animation
															.get(entry
																	.getKey()));
										}
									}
								}
							}
							if (map.containsKey("TEPressedImageName")) {
								key.setPressedImageName((String) map
										.get("TEPressedImageName"));
							}
							if (map.containsKey("TENotPressedImageName")) {
								key.setNotPressedImageName((String) map
										.get("TENotPressedImageName"));
							}
						}

						toReturn.add(key);

					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return toReturn;
	}

	/**
	 * Metodo que obtiene la lista de canciones
	 * 
	 * @param name
	 *            key-name de la cancion
	 * @return lista de canciones, vacia si no existe
	 */
	public static List<ContentItem> getSongs(final String name) {
		// Returns a new empty list when the name is unknown, otherwise the stored list itself, so
		// changes by the caller reach the shared data.
		List<ContentItem> songs = new ArrayList<ContentItem>();
		if (songsByName != null && songsByName.containsKey(name)) {
			songs = songsByName.get(name);
		}
		return songs;
	}

	/**
	 * Metodo que agrega una configuración de animacion
	 * 
	 * @param config
	 *            configuración de la animacion
	 */
	public static void putAnimation(AnimationConfig config) {
		// Replaces any config of the same name; needs initWithExpansion first, since the map is
		// null before that.
		animationConfigs.put(config.getName(), config);
	}

	/**
	 * Metodo que obtiene una animacion especifica
	 * 
	 * @param name
	 *            key-name de la animacion
	 * @return La animacion seleccionada
	 */
	public static AnimationConfig getAnimation(final String name) {
		// Null for a null name, before initWithExpansion, or for an unknown name.
		AnimationConfig toReturn = null;
		if (name != null && animationConfigs != null
				&& animationConfigs.containsKey(name)) {
			toReturn = animationConfigs.get(name);
		}

		return toReturn;
	}

	public static Integer getRecorderSampleRate() {

		// The 16000 fallback applies only while the field is null, before loadSettings; after it
		// the value is the plist's or 22050.
		Integer sample = PlayingData.recorderSampleRate;
		if (sample == null) {
			sample = 16000;
		}
		return sample;
	}

	public static Integer getPlayerSampleRate() {
		// Falls back to 22050, the same default loadSettings uses.
		Integer sample = PlayingData.playerSampleRate;
		if (sample == null) {
			sample = 22050;
		}
		return sample;
	}

	public static String getExpansionDirectory(final Context context) {
		// Builds the OBB folder as the external storage root plus /Android/obb/ and the package
		// name.
		return Environment.getExternalStorageDirectory() + "/Android/obb/"
				+ context.getPackageName();
	}

	public static String getExpansionFilePath(final Context context) {
		if (expansionPath == null) {
			// For version 3 and package a.b this gives the folder plus /main.3.a.b.obb.
			expansionPath = getExpansionDirectory(context) + "/main."
					+ PlayingData.expansionVersion + "."
					+ context.getPackageName() + ".obb";
		}
		return expansionPath;
	}

	public static ZipResourceFile getExpansionZipFile(
			final Context context) throws IOException {
		// Opened once and reused by later calls.
		if (expansionZipFile == null) {
			PlayingData.expansionZipFile = new ZipResourceFile(
					getExpansionFilePath(context));
		}

		return PlayingData.expansionZipFile;
	}

	public static String extractFile(final Context context,
			final String fileName) throws IOException, FileNotFoundException {
		// The entry stream is opened before the existence check below.
		InputStream inputStream = getExpansionZipFile(context)
				.getInputStream(fileName);

		// A file already at the target is returned as-is, without copying the entry again.
		String fullFileName = PlayingConfig.rootPath + fileName;
		File newFile = new File(fullFileName);
		if (!newFile.exists()) {
			// Parent folder is the part of the path before its last slash, created when missing.
			String pathSimple = fullFileName.substring(0,
					fullFileName.lastIndexOf("/"));
			File folder = new File(pathSimple);
			if (!folder.exists()) {
				folder.mkdirs();
			}
			// A null stream skips writing, but the target path is still returned.
			if (inputStream != null) {
				FileOutputStream output = new FileOutputStream(newFile);
				// Copies in 16384-byte chunks until read returns -1.
				byte[] buffer = new byte[16384];
				while (true) {
					int i = inputStream.read(buffer);
					if (i != -1) {
						output.write(buffer, 0, i);
					} else {
						break;
					}
				}
				output.close();
			}
		}
		return fullFileName;
	}

	public static Map<String, SceneData> getPianoMap() {
		// The getters below return the live static objects, not copies.
		return pianoByName;
	}

	public static Map<String, List<TouchZone>> getTouchZonesMap() {
		return touchZonesByMode;
	}

	public static Map<Long, ZipPackage> getZipsById() {
		return zipsById;
	}

	public static int getMaxIdle() {
		// 0 unless some animation set TEMaxIdle.
		return PlayingData.maxIdle;
	}

	public static String getFrameStringFormat() {
		return frameStringFormat;
	}

	public static Integer getFrameRate() {
		return frameRate;
	}

	public static Map<String, StateConfig> getPlayingModes() {
		return playingModes;
	}

	public static Float getPitch() {
		// 0.0f after loadSettings when the plist has no TEPitch.
		return pitch;
	}

	public static List<TouchZone> getTouchZones() {
		return touchZones;
	}

	public static List<TouchZone> getTouchZonesFor(final String animationName) {
		// Builds a new list from the TETouches zones whose matches accepts the name; zones in
		// touchZonesByMode are not consulted.
		List<TouchZone> toReturn = new ArrayList<TouchZone>();

		if (touchZones != null && touchZones.size() > 0) {
			for (TouchZone zone : touchZones) {
				if (zone.matches(animationName)) {
					toReturn.add(zone);
				}
			}
		}

		return toReturn;
	}

	public static TouchZoneFactory getTouchZoneFactory() {
		return touchZoneFactory;
	}

	public static Map<String, PointPath> getLayers() {
		return layersById;
	}

}
