/*
 * Covers two parts of PlayingData: pulling single entries out of the expansion zip into
 * PlayingConfig.rootPath, and parsing the animation plist from a raw resource. The first test
 * writes a one-entry zip where getExpansionFilePath points, then extracts from it three times. The
 * second test feeds a fixed plist through a context whose resources always return it. It runs init
 * and then loadAll before reading the parsed values.
 */
package com.gi.playinglibrary.core.playingdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import com.gi.playinglibrary.core.config.PlayingConfig;
import com.gi.playinglibrary.core.data.AnimationConfig;
import com.gi.playinglibrary.core.touch.TouchZoneFactory;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayingDataTest {

	@Test
	public void extractsExpansionEntriesOnceAndSkipsMissingOnes() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Runs first, because the expected location below is built from PlayingConfig.rootPath.
		PlayingConfig.init(context, null, null, null);
		File obb = new File(PlayingData.getExpansionFilePath(context));
		// The zip's folder may not exist yet, and FileOutputStream does not create it.
		obb.getParentFile().mkdirs();
		// Closing the stream writes the zip's central directory, so the archive is complete before
		// extraction reads it.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
			zip.putNextEntry(new ZipEntry("sounds/idle.wav"));
			zip.write("tone".getBytes());
		}

		File extracted = new File(PlayingData.extractFile(context, "sounds/idle.wav"));
		assertEquals(new File(PlayingConfig.rootPath, "sounds/idle.wav"), extracted);
		assertEquals("tone", new String(Files.readAllBytes(extracted.toPath())));

		// A file already extracted is kept as it is.
		Files.write(extracted.toPath(), "kept".getBytes());
		PlayingData.extractFile(context, "sounds/idle.wav");
		assertEquals("kept", new String(Files.readAllBytes(extracted.toPath())));

		// A name that is absent from the zip still yields a path, but no file is created there.
		assertFalse(new File(PlayingData.extractFile(context, "sounds/missing.wav")).exists());
	}

	@Test
	public void readsFixedSizesAndKeepsTheLoopFrameBesideATouchZone() {
		// One animation with frames 0 to 3 and a fixed size of 240 by 320. It has a touch zone
		// with both factors at 2.0, and TELoopFrame is placed after the zone's dict. The touch and
		// sound arrays are empty.
		final String plist = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\"><dict>"
				+ "<key>TEAnimations</key><array><dict><key>TEName</key><string>Idle</string>"
				+ "<key>TEInitialFrame</key><integer>0</integer><key>TELastFrame</key><integer>3</integer>"
				+ "<key>TEFixedWidth</key><real>240.0</real><key>TEFixedHeight</key><real>320.0</real>"
				+ "<key>TETouchZone</key><dict><key>TEXFactor</key><real>2.0</real><key>TEYFactor</key><real>2.0</real></dict>"
				+ "<key>TELoopFrame</key><integer>2</integer></dict></array>"
				+ "<key>TETouches</key><array/><key>TEPlayingSounds</key><array/></dict></plist>";
		// Every openRawResource call answers with the plist, whatever id is asked for. Assets,
		// metrics and configuration still come from the application's resources.
		Context context = new ContextWrapper(RuntimeEnvironment.getApplication()) {
			@Override
			public Resources getResources() {
				Resources resources = super.getResources();
				return new Resources(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration()) {
					@Override
					public InputStream openRawResource(int id) {
						return new ByteArrayInputStream(plist.getBytes());
					}
				};
			}
		};

		PlayingData.init(context, 1, new TouchZoneFactory(), 0);
		PlayingData.loadAll();

		AnimationConfig idle = PlayingData.getAnimation("Idle");
		assertEquals(240f, idle.getFixedWidth(), 0f);
		assertEquals(320f, idle.getFixedHeight(), 0f);
		assertEquals(2, idle.getLoopFrame());
		// The touch zone is filed under DefaultMode and names the animation that declared it.
		assertEquals("Idle", PlayingData.getTouchZonesMap().get("DefaultMode").get(0).animationName);
	}
}
