/*
 * Runs the splash activity of the expansion-file build against an obb file built from a bundled
 * zip, a local config server, and a paused background executor that StartHost.settle runs. A
 * present file has its MD5 stored on the first run and leads to Playing, which reads frames from
 * it. A missing file shows the downloader panel, whose buttons drive ExtendDownloaderService
 * through the binder set up by bindableService. A file whose MD5 no longer matches shows retry and
 * exit, and retry deletes the file and starts a download.
 */
package com.gi.expansionfileslibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.gi.androidutilities.utils.hash.Md5Utils;
import com.gi.expansionfileslibrary.model.ExpansionFileInfo;
import com.gi.expansionfileslibrary.storage.ExpansionFileStore;
import com.gi.playinglibrary.SplashController;
import com.gi.playinglibrary.core.player.AnimationSurfaceView;
import com.gi.playinglibrary.core.playingdata.PlayingData;
import com.gi.talkingpocoyo.Playing;
import com.gi.talkingpocoyo.PlayingStarter;
import com.gi.talkingpocoyo.StartHost;
import com.gi.talkingpocoyo.ci.SplashGoogleExtensionPocoyo;
import com.gi.talkingpocoyofree.R;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.util.ReflectionHelpers;

/** The expansion-file build's splash (SplashGoogleExtensionPocoyo on DownloaderActivity). */
@RunWith(RobolectricTestRunner.class)
public class DownloaderActivityTest {

    /**
     * The version code and size of the main expansion file. The file name is built from the
     * version, and placeObb gives the file this length.
     */
    private static final int VERSION = 8442050;
    private static final long SIZE = 94833987L;

    private Application app;
    /**
     * A PausedExecutorService: its tasks wait in a queue until they are run, here through
     * StartHost.settle.
     */
    private PausedExecutorService background;
    private File obb;

    @Before
    public void freshProcess() {
        // A new process: the engine keeps the first expansion path and zip it opened.
        ReflectionHelpers.setStaticField(PlayingData.class, "expansionPath", null);
        // Closes any zip the engine opened in an earlier test, so each test opens the file it
        // placed.
        PlayingStarter.closeZip();
        app = RuntimeEnvironment.getApplication();
        StartHost.freeSpace();
        background = StartHost.background();
        // Helpers build the main expansion file's name for VERSION and turn it into a save path
        // under the app.
        obb = new File(Helpers.generateSaveFileName(app, Helpers.getExpansionAPKFileName(app, true, VERSION)));
    }

    /** The store's obb at its declared size: the bundled engine zip at its end (a zip is read from its end). */
    private void placeObb() throws Exception {
        byte[] zip;
        try (InputStream in = app.getResources().openRawResource(R.raw.maincomgitalkingpocoyofree)) {
            zip = in.readAllBytes();
        }
        obb.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(obb, "rw")) {
            // Setting the length to the offset and then writing the zip there makes the file
            // exactly SIZE bytes long, with zeros before the zip.
            out.setLength(SIZE - zip.length);
            out.seek(SIZE - zip.length);
            out.write(zip);
        }
    }

    /** The host's part: the system creates the service that the splash starts and binds. */
    private ServiceController<ExtendDownloaderService> bindableService() {
        ServiceController<ExtendDownloaderService> service = Robolectric.buildService(ExtendDownloaderService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ExtendDownloaderService.class),
                service.get().onBind(null));
        return service;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aPresentFileIsValidatedThenTheRemoteConfigLoadsAndPlayingReadsItsFramesFromIt() throws Exception {
        placeObb();
        HttpServer server = StartHost.serveConfig(StartHost.shippedConfig("config.json"));
        Intent next;
        try {
            Robolectric.buildActivity(SplashGoogleExtensionPocoyo.class).setup();
            // Runs the queued background work, including the MD5 read, before the next started
            // activity is looked up.
            StartHost.settle(background);
            next = shadowOf(app).getNextStartedActivity();
        } finally {
            // The server is stopped in finally, whether or not the launch threw.
            server.stop(0);
        }
        // First run: the file's MD5 is stored for the later launches to compare with.
        assertEquals(Md5Utils.fileMd5(obb.getPath()),
                ExpansionFileStore.loadFile(app, ExpansionFileStore.FileType.MAIN).getMd5());
        assertEquals(Playing.class.getName(), next.getComponent().getClassName());
        assertEquals(SplashController.StoreType.Google, next.getSerializableExtra("store_identifier"));

        ActivityController<Playing> playing = PlayingStarter.start(next);
        try {
            AnimationSurfaceView view = playing.get().getPlayingView();
            PlayingStarter.awaitAnimation(view, "Idle");
            // freshProcess cleared the stored expansion path, so this value must come from this
            // launch.
            assertEquals(obb.getPath(), PlayingData.getExpansionFilePath(app));
            assertEquals(2, (int) ReflectionHelpers.getField(view, "frameCount"));
        } finally {
            // Pausing and stopping in finally ends the player's run even when an assertion fails.
            playing.pause().stop();
        }
    }

    @Test
    public void aMissingFileShowsTheDownloaderStateAndTheButtonsReachTheService() {
        // The service is bindable before the splash starts, so the splash's bind call reaches it.
        ServiceController<ExtendDownloaderService> service = bindableService();
        Activity splash = Robolectric.buildActivity(SplashGoogleExtensionPocoyo.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Bound before its start command arrives, the service is still idle: the panel offers Pause.
        assertTrue(splash.findViewById(R.id.dialog_layout).isShown());
        assertEquals(app.getString(R.string.state_idle), text(splash, R.id.status_text));

        // Pressing the action button while idle pauses by request, and the button then offers
        // Resume.
        splash.findViewById(R.id.action_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.state_paused_by_request), text(splash, R.id.status_text));
        assertEquals(app.getString(R.string.resume), text(splash, R.id.action_button));

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ExtendDownloaderService.class.getName(), started.getComponent().getClassName());
        // Delivers the start command the splash asked for, with start id 1, before the next press
        // resumes the download.
        service.withIntent(started).startCommand(0, 1);
        splash.findViewById(R.id.action_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // On the mobile network the service waits for leave to use it.
        assertEquals(app.getString(R.string.state_paused_wifi_unavailable), text(splash, R.id.status_text));
        assertTrue(splash.findViewById(R.id.hint_layout).isShown());

        splash.findViewById(R.id.wifi_button).performClick();
        // The Wi-Fi button opens the system Wi-Fi settings screen.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        splash.findViewById(R.id.cellular_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Then it asks the store's licence check for the file, which refuses on this machine.
        assertEquals(app.getString(R.string.state_failed_unlicensed), text(splash, R.id.status_text));
        assertFalse(splash.findViewById(R.id.hint_layout).isShown());
    }

    @Test
    public void theMd5OfACompletedDownloadIsReadOffTheUiThread() throws Exception {
        placeObb();
        DownloaderActivity splash = Robolectric.buildActivity(SplashGoogleExtensionPocoyo.class).setup().get();
        // Reports completion directly. The MD5 is still absent until the background executor runs,
        // which shows that the hash is computed off the UI thread.
        splash.onDownloadStateChanged(IDownloaderClient.STATE_COMPLETED);
        assertNull(ExpansionFileStore.loadFile(app, ExpansionFileStore.FileType.MAIN));
        StartHost.settle(background);
        assertEquals(Md5Utils.fileMd5(obb.getPath()),
                ExpansionFileStore.loadFile(app, ExpansionFileStore.FileType.MAIN).getMd5());
    }

    /** An earlier launch stored the file's MD5; since then one byte of the file changed. */
    private Activity launchWithAChangedFile() throws Exception {
        placeObb();
        // Stored with the same version and size as the placed file, together with the MD5 of the
        // file before it changes.
        ExpansionFileInfo stored = new ExpansionFileInfo(true, VERSION, SIZE);
        stored.setMd5(Md5Utils.fileMd5(obb.getPath()));
        ExpansionFileStore.saveFile(app, stored);
        try (RandomAccessFile out = new RandomAccessFile(obb, "rw")) {
            // Writes the byte 1 at offset 0, where the file held a zero, so the size stays SIZE
            // but the hash no longer matches.
            out.write(1);
        }

        Activity splash = Robolectric.buildActivity(SplashGoogleExtensionPocoyo.class).setup().get();
        StartHost.settle(background);
        assertEquals(app.getString(R.string.validation_failed), text(splash, R.id.status_text));
        return splash;
    }

    @Test
    public void aFileWhoseMd5ChangedShowsRetryAndExit() throws Exception {
        Activity splash = launchWithAChangedFile();
        assertEquals(app.getString(R.string.retry), text(splash, R.id.action_button));
        assertTrue(splash.findViewById(R.id.cancel_button).isShown());
        // A changed file must not lead on to the next activity.
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        splash.findViewById(R.id.cancel_button).performClick();
        // The cancel button finishes the splash.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void retryAfterAChangedFileDownloadsItAgain() throws Exception {
        Activity splash = launchWithAChangedFile();
        // The service must be bindable before retry starts and binds it.
        bindableService();
        splash.findViewById(R.id.action_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Retry deletes the changed file, shows the downloading panel in the idle state, and
        // starts ExtendDownloaderService.
        assertFalse(obb.exists());
        assertTrue(splash.findViewById(R.id.downloading_layout).isShown());
        assertEquals(app.getString(R.string.state_idle), text(splash, R.id.status_text));
        assertEquals(ExtendDownloaderService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
