package com.gi.playinglibrary.core.playingdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.gi.playinglibrary.core.config.PlayingConfig;

import java.io.File;
import java.io.FileOutputStream;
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
		PlayingConfig.init(context, null, null, null);
		File obb = new File(PlayingData.getExpansionFilePath(context));
		obb.getParentFile().mkdirs();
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

		assertFalse(new File(PlayingData.extractFile(context, "sounds/missing.wav")).exists());
	}
}
