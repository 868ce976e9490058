/*
 * Serves a 32 by 32 PNG and an empty body from a loopback server on port 80, with external storage
 * reported as removed. A fetched logo must be saved, with its path kept in the CachedFC
 * preferences under its URL. An empty reply must raise IOException and leave no file. An expired
 * copy must be returned when there is no network. A file blocking the download folder must raise
 * IOException.
 */
package com.gi.playinglibrary.core.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Friend-collection logos: downloaded once into the cache and remembered by URL. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

	/**
	 * Stays null until a bind succeeds; stop checks for that because serve can throw before
	 * assigning it.
	 */
	private HttpServer server;
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void serve() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB), "png", png);
		final byte[] logo = png.toByteArray();
		// Same retry as in HttpHelperTest, since both tests bind port 80: 52 attempts 100 ms apart
		// before giving up.
		for (int tries = 0; server == null; tries++) {
			try {
				server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			} catch (BindException e) {
				if (tries > 50) throw e;
				Thread.sleep(100);
			}
		}
		server.createContext("/fc/logo.png", exchange -> {
			exchange.sendResponseHeaders(200, logo.length);
			exchange.getResponseBody().write(logo);
			exchange.close();
		});
		server.createContext("/fc/empty.png", exchange -> {
			// A length of -1 tells HttpServer there is no response body, so the client gets a 200
			// with nothing in it.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		// Set for every test, so none of them depends on external storage being mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
	}

	@After
	public void stop() {
		if (server != null) server.stop(0);
	}

	@Test
	public void logoIsDownloadedAndItsFileRemembered() {
		String url = "http://assets.example/fc/logo.png";
		assertNotNull(new ImageLoader(context).fetchDrawable(url));

		String file = context.getSharedPreferences("CachedFC", Context.MODE_PRIVATE).getString(url, null);
		// The remembered path must name a file with content, not merely be stored.
		assertTrue(new File(file).length() > 0);
	}

	@Test
	public void emptyBodyIsAnErrorNotAFile() {
		try {
			FileDownloader.downloadFile(context, "http://assets.example/fc/empty.png", "fc", "empty.png", null);
			fail();
		} catch (IOException expected) {
			assertFalse(new File(context.getCacheDir(), "fc/empty.png").exists());
		}
	}

	@Test
	public void withoutNetworkAnExpiredCopyIsKept() throws Exception {
		File cached = new File(context.getCacheDir(), "fc/old.png");
		cached.getParentFile().mkdirs();
		byte[] logo = new byte[300];
		Files.write(cached.toPath(), logo);
		// A timestamp of 0 makes the copy as old as a file can be, so any expiry age has passed.
		cached.setLastModified(0);
		shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);

		File file = FileDownloader.downloadFile(context, "http://assets.example/fc/old.png", "fc", "old.png", null);
		// The same 300 bytes come back, so the old copy was kept rather than replaced or deleted.
		assertArrayEquals(logo, Files.readAllBytes(file.toPath()));
	}

	@Test(expected = IOException.class)
	public void aFileThatCannotBeCreatedIsAnError() throws Exception {
		// a file where the download's folder would be
		new File(context.getCacheDir(), "fc").createNewFile();
		FileDownloader.downloadFile(context, "http://assets.example/fc/logo.png", "fc", "logo.png", null);
	}
}
