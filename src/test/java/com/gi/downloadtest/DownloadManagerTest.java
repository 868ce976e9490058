/*
 * Tests DownloadManager, DownloadService and DownloadManagerImpl against a local HTTP server that
 * serves a fixed 64 KB pattern. The server honours Range headers and can hold back the second half
 * until a latch is released. Robolectric only records started services, so startDownload hands the
 * last recorded intent to the service's onStartCommand itself. waitFor idles the main looper while
 * it polls a condition that the download thread changes. The broadcast actions, the written file,
 * the stored version and the recorded Range headers are then compared with what each flow should
 * produce.
 */
package com.gi.downloadtest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.gi.androidutilities.utils.storage.StorageUtils;
import com.gi.downloadtest.download.Download;
import com.gi.downloadtest.download.DownloadProgessBar;
import com.gi.downloadtest.errors.EmptyUrlException;
import com.gi.downloadtest.errors.InsufficientSpaceException;
import com.gi.downloadtest.service.DownloadService;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

	/**
	 * Each byte is its index cast to byte, so the content repeats 0 to 255 every 256 bytes, and a
	 * resume at the wrong offset makes the final comparison fail.
	 */
	private static final byte[] FILE = new byte[64 * 1024];

	private Application app;
	/**
	 * Holds the Range header of each request in arrival order, or null when there was none. The
	 * server thread writes it and the test thread reads it, which is why a copy-on-write list is
	 * used.
	 */
	private final List<String> ranges = new java.util.concurrent.CopyOnWriteArrayList<String>();
	/**
	 * Opened once, either by a test or by tearDown. While it is closed, a gated response stalls at
	 * the middle of the file.
	 */
	private final CountDownLatch gate = new CountDownLatch(1);
	/**
	 * volatile because the test thread sets it and the server's handler thread reads it.
	 */
	private volatile boolean gated;
	private HttpServer server;
	private String url;
	private String folder;
	private DownloadService service;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// FILE is static and refilled in every setUp, but the pattern is the same each time.
		for (int i = 0; i < FILE.length; i++) {
			FILE[i] = (byte) i;
		}
		// Serves FILE, from the offset a Range header asks for; a gated test holds the second half back
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/pack.zip", exchange -> {
			String range = exchange.getRequestHeaders().getFirst("Range");
			ranges.add(range);
			// Strips every non-digit from the header, so "bytes=32768-" gives 32768. This only
			// works for a single open-ended range.
			int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
			// Sends 200 for a full body and 206 for a partial one. The declared length is what
			// remains from the offset, for example 65536 - 32768 = 32768.
			exchange.sendResponseHeaders(range == null ? 200 : 206, FILE.length - from);
			OutputStream out = exchange.getResponseBody();
			// Only a request that starts before the middle, byte 32768, is held back. It sends up
			// to the middle, flushes so the client receives that part, and then waits on the gate.
			if (gated && from < FILE.length / 2) {
				out.write(FILE, from, FILE.length / 2 - from);
				out.flush();
				try {
					gate.await();
				} catch (InterruptedException e) {
					// If the wait is interrupted, the handler returns without sending the rest of
					// the body.
					return;
				}
				// Once the gate opens, the rest is written from the middle onward.
				from = FILE.length / 2;
			}
			out.write(FILE, from, FILE.length - from);
			exchange.close();
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/pack.zip";
		folder = new File(app.getFilesDir(), "publications").getPath();
		// Registers plenty of free blocks at the storage path so the space check passes. The
		// refusal test registers fewer blocks later.
		ShadowStatFs.registerStats(StorageUtils.getStoragePath(), 100000, 100000, 100000);
		service = Robolectric.setupService(DownloadService.class);
	}

	@After
	public void tearDown() {
		// Opening the gate lets any handler still stalled in a gated response finish, instead of
		// staying blocked after the test.
		gate.countDown();
		server.stop(0);
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Waits ten seconds in all. Each pass idles the main looper so posted callbacks and
		// broadcasts run, then sleeps 20 ms so the download thread can progress.
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	// The platform runs the service that startDownload asked for; Robolectric only records the intent
	private void startDownload(Context context, long id, String version) throws Exception {
		DownloadManager.startDownload(context, id, version, url, "pack.zip", folder);
		List<Intent> started = shadowOf(app).getAllStartedServices();
		// Uses the last recorded intent, the one this call just produced, with start id 1.
		service.onStartCommand(started.get(started.size() - 1), 0, 1);
	}

	private List<String> broadcasts() {
		List<String> actions = new ArrayList<String>();
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			// Connectivity broadcasts, which the resume test sends itself, are dropped so that the
			// list holds only the manager's own actions.
			if (!intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				actions.add(intent.getAction());
			}
		}
		return actions;
	}

	@Test
	public void startDownloadFetchesTheFileIntoTheFolderAndSavesItsVersion() throws Exception {
		startDownload(app, 7, "1.2");

		waitFor(() -> broadcasts().contains("Download_Finished"));
		// Comparing the exact list checks both the order and that no error or extra action was
		// sent.
		assertEquals(List.of("New_Download_Added", "Download_Finished"), broadcasts());
		assertArrayEquals(FILE, Files.readAllBytes(new File(folder, "pack.zip").toPath()));
		// The version is stored under the id, written as a string key, in a private preferences
		// file.
		assertEquals("1.2", app.getSharedPreferences("Publication_Version_Preferences", Context.MODE_PRIVATE)
				.getString("7", null));
	}

	@Test
	public void refusesAnEmptyUrlAndTooLittleSpace() {
		assertThrows(EmptyUrlException.class,
				() -> DownloadManager.startDownload(app, 7, "1", "", "pack.zip", folder));
		// 100 blocks of 4 KB are far below the 100 MB the download asks for
		ShadowStatFs.registerStats(StorageUtils.getStoragePath(), 100000, 100, 100);
		assertThrows(InsufficientSpaceException.class,
				() -> DownloadManager.startDownload(app, 7, "1", url, "pack.zip", folder));
		// Neither refusal may record a started service.
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void aDownloadPausedByALostConnectionResumesWhereItStopped() throws Exception {
		// Gating makes the server stall at the middle, so the download is part way through when
		// the connection is dropped.
		gated = true;
		startDownload(app, 7, "1");
		// The test treats progress 50 as the half that the server sent before stalling.
		waitFor(() -> service.getCurrentDownload() != null && service.getCurrentDownload().getProgress() >= 50);

		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
		// A null active network together with the connectivity broadcast makes the device look
		// offline.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		// The gate opens only after the offline broadcast has been delivered. The test then
		// expects Download_Error and a file shorter than FILE.
		gate.countDown();
		waitFor(() -> broadcasts().contains("Download_Error"));
		// The length of the partial file is the offset that the resumed request must ask for.
		long paused = new File(folder, "pack.zip").length();
		assertTrue(paused < FILE.length);

		// Restores the saved network so that the second start sees a connection.
		shadowOf(connectivity).setActiveNetworkInfo(network);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		startDownload(app, 7, "1");
		waitFor(() -> broadcasts().contains("Download_Finished"));
		assertEquals(List.of("New_Download_Added", "Download_Error", "New_Download_Added", "Download_Finished"),
				broadcasts());
		// ranges.get(0) is null for the first, full request. The second request must ask for bytes
		// from the partial length onward.
		assertEquals("bytes=" + paused + "-", ranges.get(1));
		// The resumed file must equal FILE byte for byte, which shows the rest was appended at the
		// right offset.
		assertArrayEquals(FILE, Files.readAllBytes(new File(folder, "pack.zip").toPath()));
	}

	/** A screen with texts for the confirmation dialog */
	public static class ConfirmScreen extends DownloadManagerImpl {
		@Override
		protected int getConfirmTitle() {
			return android.R.string.ok;
		}

		@Override
		protected int getConfirmMessage() {
			return android.R.string.ok;
		}
	}

	@Test
	public void theConfirmDialogStartsTheDownloadTheScreenWasGiven() throws Exception {
		// Hands the existing service's binder to any bindService call for DownloadService, because
		// Robolectric does not create bound services itself.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
				service.onBind(null));
		ConfirmScreen screen = Robolectric.buildActivity(ConfirmScreen.class).setup().get();
		// These fields are set before the dialog is shown, and the test expects the positive
		// button to start a download with them.
		screen.publicationId = 7;
		screen.version = "1";
		screen.downloadUrl = url;
		screen.downloadName = "pack.zip";
		screen.destinationFolder = folder;
		screen.showDialog(600);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		List<Intent> started = shadowOf(app).getAllStartedServices();
		// Only the url extra of the last started intent is checked.
		assertEquals(url, started.get(started.size() - 1).getStringExtra("downloadUrl"));
	}

	@Test
	public void theImplScreenShowsTheProgressOfDownload24() throws Exception {
		// Gating stalls the download at the half, so the bar can be observed in the middle of a
		// run.
		gated = true;
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
				service.onBind(null));
		DownloadManagerImpl screen = Robolectric.buildActivity(DownloadManagerImpl.class).setup().get();
		DownloadProgessBar bar = screen.findViewById(Resources.id.download_progress_bar);

		startDownload(screen, 24, "3");
		// While the server is stalled, the bar is expected to settle at exactly 50.
		waitFor(() -> bar.getProgress() == 50);
		assertEquals(View.VISIBLE, bar.getVisibility());

		gate.countDown();
		// After the gate opens, the download finishes, the bar is expected to hide, and the entry
		// for id 24 must be COMPLETED.
		waitFor(() -> bar.getVisibility() == View.GONE);
		assertEquals(Download.COMPLETED, screen.getDownloadsById().get(24L).getState());
	}
}
