package com.gi.talkingpocoyo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;

import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;

/** The host's part of a start under Robolectric, shared by the start harness and the tests. */
public final class StartHost {

	/** Serves the given config at the code's config path on this machine, port 80. */
	public static HttpServer serveConfig(final byte[] json) throws Exception {
		// Retries every 200 ms for up to 5 s, about 25 tries, before the BindException is thrown.
		long end = System.currentTimeMillis() + 5000;
		while (true) {
			try {
				// The port is fixed because the code fetches its config from port 80 on this
				// machine, so a free port can't be used here.
				HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
				// A context matches every path under this prefix, so any config file name gets the
				// same body.
				server.createContext("/Playing/Config/", exchange -> {
					exchange.getResponseHeaders().add("Content-Type", "text/plain");
					exchange.sendResponseHeaders(200, json.length);
					try (OutputStream out = exchange.getResponseBody()) {
						out.write(json);
					}
				});
				server.start();
				return server;
			} catch (BindException e) {
				// Another build on this machine holds the port for a moment.
				if (System.currentTimeMillis() > end) {
					throw e;
				}
				Thread.sleep(200);
			}
		}
	}

	/** A config shipped under src/test/resources/start. */
	public static byte[] shippedConfig(final String name) throws Exception {
		try (InputStream in = StartHost.class.getResourceAsStream("/start/" + name)) {
			return in.readAllBytes();
		}
	}

	/** Mounts the external storage with 2 GB free, as a device reports it; returns the free bytes. */
	public static long freeSpace() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// 500000 free blocks times ShadowStatFs.BLOCK_SIZE (4096) gives 2,048,000,000 bytes, the 2
		// GB that callers get back.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 500000, 500000);
		return 500000L * ShadowStatFs.BLOCK_SIZE;
	}

	/** AsyncTasks queue here and run in {@link #settle}. */
	public static PausedExecutorService background() {
		PausedExecutorService background = new PausedExecutorService();
		// From here on, AsyncTasks only queue; nothing runs until runAll is called.
		ShadowPausedAsyncTask.overrideExecutor(background);
		return background;
	}

	/**
	 * Runs the queued background work on a thread of its own, as a device does, and the main looper, until
	 * both are idle. Work still running after 20 s (an endless task, such as the recorder's) is left running.
	 */
	public static void settle(final PausedExecutorService background) throws InterruptedException {
		// The main looper is idled first, so work it posts can queue its tasks before they run.
		do {
			shadowOf(Looper.getMainLooper()).idle();
			Thread worker = new Thread(background::runAll);
			worker.start();
			// Running the tasks off the test thread lets them block without stopping the looper;
			// the join caps the wait at 20 s.
			worker.join(20000);
			if (worker.isAlive()) {
				break;
			}
			// This delivers the results the tasks posted to the main looper, which may queue new
			// tasks and repeat the loop.
			shadowOf(Looper.getMainLooper()).idle();
		} while (background.hasQueuedTasks());
		shadowOf(Looper.getMainLooper()).idle();
	}
}
