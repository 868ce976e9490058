/*
 * Robolectric tests drive the Playing activity through PlayingStarter. Before each test the engine
 * data is loaded and the expansion zip is written. Each test then creates or starts the activity
 * and checks the character view's animations, extracted sounds, options menu, premium dialog, wake
 * lock and touch zones. Private state of the view and recorder is read and written by field name
 * with ReflectionHelpers, so renaming those fields breaks these tests. The render thread runs on
 * its own, so animation checks poll with awaitAnimation or sample over time.
 */
package com.gi.talkingpocoyo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;

import com.gi.playinglibrary.AppResources;
import com.gi.playinglibrary.SettingsActivity;
import com.gi.playinglibrary.core.config.PlayingConfig;
import com.gi.playinglibrary.core.data.TouchZone;
import com.gi.playinglibrary.core.listeners.PlayingGestureTouchListener;
import com.gi.playinglibrary.core.player.AnimationSurfaceView;
import com.gi.playinglibrary.core.playingdata.PlayingData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class PlayingTest {

    /**
     * Every test must assign this before anything can throw: leave() calls pause() on it, so a
     * null here ends in a NullPointerException that hides the test's own failure.
     */
    private ActivityController<Playing> controller;

    @Before
    public void loadData() throws Exception {
        // Runs before each test, so each reads its frames and sounds from a zip written for it;
        // loadData first drops any zip handle still open from an earlier test.
        PlayingStarter.loadData(RuntimeEnvironment.getApplication());
    }

    @After
    public void leave() {
        // To the background: the render thread and the recorder stop (destroy would exit the process).
        controller.pause().stop();
        // Pairs with the loadData in @Before, as loadData's contract asks of a test that calls it.
        PlayingStarter.closeZip();
    }

    @Test
    public void showsLoadingThenIdleWithItsFramesAdvancing() throws Exception {
        // create alone does not create the surface, so the render thread has not started and the
        // view still shows Loading; a null premium URL stands for a start without remote config.
        controller = PlayingStarter.create(PlayingStarter.intent(RuntimeEnvironment.getApplication(), null));
        AnimationSurfaceView view = controller.get().getPlayingView();
        assertEquals("Loading", view.getCurrentAnimation());

        PlayingStarter.surfaceCreated(view);
        // awaitAnimation gives up silently after about 10 s (1000 polls of 10 ms), so the
        // assertEquals below is what reports a view that never reaches Idle.
        PlayingStarter.awaitAnimation(view, "Idle");
        assertEquals("Idle", view.getCurrentAnimation());
        // Both Idle frames were read from the expansion zip.
        assertEquals(2, (int) ReflectionHelpers.getField(view, "frameCount"));
        Set<Integer> shown = new HashSet<>();
        // Samples the frame index 50 times, 20 ms apart (about 1 s); with two Idle frames, more
        // than one distinct index shows the render thread advances them, and the set is printed if
        // it does not.
        for (int i = 0; i < 50; i++) {
            shown.add(ReflectionHelpers.getField(view, "frameIndex"));
            Thread.sleep(20);
        }
        assertTrue(shown.toString(), shown.size() > 1);
    }

    @Test
    public void withTheTouchZoneOverlayOnAndNoCanvasTheFramesStillAdvance() throws Exception {
        // PlayingConfig.loaded is static and shared by every test in the JVM, so the finally puts
        // it back to false even when an assertion fails.
        PlayingConfig.loaded = true;
        try {
            controller = PlayingStarter.start(PlayingStarter.intent(RuntimeEnvironment.getApplication(), null));
            AnimationSurfaceView view = controller.get().getPlayingView();
            PlayingStarter.awaitAnimation(view, "Idle");
            assertEquals("Idle", view.getCurrentAnimation());
            // Besides reaching Idle, the render thread must still be running with the flag set.
            assertTrue(view.getRenderThread().isAlive());
        } finally {
            PlayingConfig.loaded = false;
        }
    }

    @Test
    public void aTapInTheTouchZonePlaysItsAnimationAndSoundThenIdle() throws Exception {
        controller = PlayingStarter.start(PlayingStarter.intent(RuntimeEnvironment.getApplication(), null));
        AnimationSurfaceView view = controller.get().getPlayingView();
        PlayingStarter.awaitAnimation(view, "Idle");

        // The animation switches during dispatch, so the assertions below need no wait; the view's
        // centre must fall in the zone that plays Poke in the shipped engine data.
        view.dispatchTouchEvent(down(view.getWidth() / 2f, view.getHeight() / 2f));

        assertEquals("Poke", view.getCurrentAnimation());
        // The tapped zone's sound is expected under PlayingConfig.rootPath; comparing its bytes
        // with the zip entry shows the whole file was extracted.
        File sound = new File(PlayingConfig.rootPath + "sounds/poke.wav");
        try (ZipFile zip = new ZipFile(PlayingData.getExpansionFilePath(RuntimeEnvironment.getApplication()))) {
            assertArrayEquals(zip.getInputStream(zip.getEntry("sounds/poke.wav")).readAllBytes(),
                    Files.readAllBytes(sound.toPath()));
        }
        // The sound player's MediaPlayer must have the extracted file as its data source and be
        // started.
        ShadowMediaPlayer player = shadowOf(view.getSoundPlayer().getMusicPlayer());
        assertEquals(DataSource.toDataSource(sound.getPath()), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());

        // After Poke the view returns to Idle by itself.
        PlayingStarter.awaitAnimation(view, "Idle");
        assertEquals("Idle", view.getCurrentAnimation());
    }

    @Test
    public void theOptionsMenuOpensSettingsWhoseSensitivityTheRecorderReads() throws Exception {
        controller = PlayingStarter.start(PlayingStarter.intent(RuntimeEnvironment.getApplication(), null));
        Playing playing = controller.get();
        // RoboMenu takes the place of the system menu; onCreateOptionsMenu fills it so findItem
        // can find the settings item.
        Menu menu = new RoboMenu(playing);
        playing.onCreateOptionsMenu(menu);
        playing.onOptionsItemSelected(menu.findItem(AppResources.Ids.menuSettings));

        // getNextStartedActivity takes the intent Playing started, and SettingsActivity is built
        // from it as the system would.
        Intent opened = shadowOf(playing).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), opened.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, opened).setup().get();
        settings.findViewById(AppResources.Ids.sensibility_minus_2).performClick();
        settings.findViewById(AppResources.Ids.settings_save_button).performClick();
        assertTrue(settings.isFinishing());

        // Back on the main screen the character listens again, with the threshold the setting raised.
        controller.pause().resume();
        controller.windowFocusChanged(true);
        Object recorder = playing.getPlayingView().getRecordTask();
        // The base is PlayingConfig.shortTimeoutMillis, which PlayingStarter.intent passes as
        // Min_Auto_Record_Amplitude, and the lowered sensitivity adds 6000: with a base of 1000
        // the field reads 7000.
        assertEquals(PlayingConfig.shortTimeoutMillis + 6000, (long) ReflectionHelpers.getField(recorder, "soundThreshold"));
    }

    @Test
    public void thePremiumButtonOpensTheStoreDialogWhoseButtonsAct() throws Exception {
        // A non-null premium URL is what this test starts with, and the premium button must then
        // be visible.
        controller = PlayingStarter.start(PlayingStarter.intent(RuntimeEnvironment.getApplication(),
                PlayingStarter.PREMIUM_URL));
        Playing playing = controller.get();
        View premium = playing.findViewById(ViewIds.premiumButton);
        assertEquals(View.VISIBLE, premium.getVisibility());

        // Each of Play, Store and Home must open the premium URL with ACTION_VIEW and close the
        // dialog, so the loop opens the dialog again on every pass; each idle() runs the posted
        // main-thread work that shows the dialog or handles the click.
        for (int button : new int[] {AppResources.Ids.buttonPlay, AppResources.Ids.buttonStore,
                AppResources.Ids.buttonHome}) {
            premium.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.findViewById(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent store = shadowOf(playing).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals(PlayingStarter.PREMIUM_URL, store.getDataString());
            assertFalse(dialog.isShowing());
        }

        premium.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Opening the dialog pauses the view (private field paused); Mute must unpause it and
        // close the dialog.
        assertTrue((boolean) ReflectionHelpers.getField(playing.getPlayingView(), "paused"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(AppResources.Ids.buttonMute).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse((boolean) ReflectionHelpers.getField(playing.getPlayingView(), "paused"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theWakeLockOfARepeatedFocusIsReleasedOnPause() {
        // create gives the window focus, which must acquire a wake lock; getLatestWakeLock returns
        // the last one created.
        controller = PlayingStarter.create(PlayingStarter.intent(RuntimeEnvironment.getApplication(), null));
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        // The focus comes back without a pause, e.g. when a dialog closes.
        controller.windowFocusChanged(true);
        // Despite two focus gains and one pause, the lock must not be left held.
        controller.pause();
        assertFalse(lock.isHeld());
        // Resumed again so @After's pause().stop() runs from a resumed activity.
        controller.resume();
    }

    @Test
    public void touchZonesFollowAResizeAndGlobalZonesPlayWithoutAConfig() {
        controller = PlayingStarter.create(PlayingStarter.intent(RuntimeEnvironment.getApplication(), null));
        AnimationSurfaceView view = controller.get().getPlayingView();
        // Only create is called, so animations are set directly without a render thread.
        view.playAnimation("Idle");
        // A global zone that plays Welcome is added to the shared zone list; only the last touch,
        // made with a current animation that has no config, is expected to reach it.
        PlayingData.getTouchZones().add(new TouchZone(2f, 2f, 2f, 2f, "Welcome", "", 0, 0, false, null));
        int width = view.getWidth();
        int height = view.getHeight();
        // The first touch happens at the original size and its effect is not asserted.
        touch(view, 0, 0);

        // The view is resized (e.g. rotated) after the first touch.
        view.layout(0, 0, width / 2, height / 2);
        // A quarter of the old size is the centre of the halved view (an 800x600 view becomes
        // 400x300 and is tapped at 200,150), so Poke shows the zones follow the new size.
        touch(view, width / 4f, height / 4f);
        assertEquals("Poke", view.getCurrentAnimation());

        // Back on a clickable animation that has no config.
        view.playAnimation("Idle");
        // currentAnimation is private; it is set to a name without config after
        // playAnimation("Idle"), so the view keeps the state Idle left.
        ReflectionHelpers.setField(view, "currentAnimation", "NoConfig");
        touch(view, width / 4f, height / 4f);
        // With no config for the current animation, the touch falls through to the global zone.
        assertEquals("Welcome", view.getCurrentAnimation());
    }

    @Test
    public void aGestureListenerPlaysTheZonesOfEachDownWithOrWithoutAConfig() {
        controller = PlayingStarter.create(PlayingStarter.intent(RuntimeEnvironment.getApplication(), null));
        final AnimationSurfaceView playingView = controller.get().getPlayingView();
        playingView.playAnimation("Idle");
        // The anonymous subclass's initializer sets the listener's fields directly, giving it the
        // same view and zone data the activity uses.
        PlayingGestureTouchListener listener = new PlayingGestureTouchListener() {{
            view = playingView;
            zonesByName = PlayingData.getTouchZonesMap();
            globalZones = PlayingData.getTouchZones();
        }};
        float x = playingView.getWidth() / 2f;
        float y = playingView.getHeight() / 2f;
        // The same resize check as above, through onDown alone.
        listener.onDown(down(0, 0));
        playingView.layout(0, 0, (int) x, (int) y);
        listener.onDown(down(x / 2, y / 2));
        assertEquals("Poke", playingView.getCurrentAnimation());

        // A clickable animation without a config has no zones of its own; the data set has no global ones.
        playingView.playAnimation("Idle");
        ReflectionHelpers.setField(playingView, "currentAnimation", "NoConfig");
        listener.onDown(down(x / 2, y / 2));
        // Without a config and without global zones the down changes nothing.
        assertEquals("NoConfig", playingView.getCurrentAnimation());

        TouchZone global = new TouchZone(2f, 2f, 2f, 2f, "Welcome", "", 0, 0, false, null);
        // The offsets place the global zone at the tapped point, so the same down now plays
        // Welcome.
        global.offsetX = x / 2;
        global.offsetY = y / 2;
        PlayingData.getTouchZones().add(global);
        listener.onDown(down(x / 2, y / 2));
        assertEquals("Welcome", playingView.getCurrentAnimation());
    }

    private static MotionEvent down(float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down and event time are the same instant; meta state is 0.
        return MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
    }

    private static void touch(View view, float x, float y) {
        MotionEvent down = down(x, y);
        view.dispatchTouchEvent(down);
        // The same event is sent again as the up: setAction changes only the action, keeping
        // coordinates and times.
        down.setAction(MotionEvent.ACTION_UP);
        view.dispatchTouchEvent(down);
    }
}
