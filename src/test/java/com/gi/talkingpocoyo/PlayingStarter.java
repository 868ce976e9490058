package com.gi.talkingpocoyo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.gi.playinglibrary.SplashController;
import com.gi.playinglibrary.core.config.PlayingConfig;
import com.gi.playinglibrary.core.player.AnimationSurfaceView;
import com.gi.playinglibrary.core.playingdata.PlayingData;
import com.gi.playinglibrary.core.touch.TouchZoneFactory;
import com.gi.talkingpocoyofree.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Starts Playing for a test as the default build's splash (SplashGoogle) leaves it: the engine data loaded and the
 * bundled zip copied to the expansion path as SplashController does, and the extras SplashController writes. Then it
 * does the host's part only: window focus, surfaceCreated, a quiet microphone at real-time pace, media info for the
 * sounds.
 */
public final class PlayingStarter {

    public static final String PREMIUM_URL = "https://play.google.com/store/apps/details?id=com.gi.talkingpocoyo";

    private PlayingStarter() {
    }

    /**
     * PlayingData.initWithExpansion + loadAll and the zip copy, as SplashController.initialize does. A test that
     * calls it calls {@link #closeZip()} when it ends.
     */
    public static void loadData(Context context) throws Exception {
        // The engine may still hold the zip an earlier test wrote to this path; closing it first
        // makes the copy below the one it reads.
        closeZip();
        PlayingData.initWithExpansion(context, AppIds.RawIds.engineData, new TouchZoneFactory(), 0, null);
        PlayingData.loadAll();
        File obb = new File(PlayingData.getExpansionFilePath(context));
        // A fresh test file system may lack the expansion directory; when it already exists,
        // mkdirs returns false and nothing else changes.
        obb.getParentFile().mkdirs();
        try (InputStream in = context.getResources().openRawResource(R.raw.maincomgitalkingpocoyofree);
             OutputStream out = new FileOutputStream(obb)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end; only the first n bytes of each read are new, the rest of
            // the buffer holds the read before.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        }
    }

    /**
     * Forgets the expansion zip the engine keeps open, as a new process would: tests in one JVM write other zips to
     * the same path.
     */
    public static void closeZip() {
        ReflectionHelpers.setStaticField(PlayingData.class, "expansionZipFile", null);
    }

    /**
     * The extras SplashController.startNextActivity writes for SplashGoogle (free Google build, ads on); the premium
     * URL comes from the remote config (null without one).
     */
    public static Intent intent(Context context, String marketUrlPremium) {
        Intent intent = new Intent(context, Playing.class);
        intent.putExtra("directory_name", ".TalkingPocoyo");
        intent.putExtra("store_identifier", SplashController.StoreType.Google);
        intent.putExtra("res_id_image_premium", AppIds.AnimalDrawables.defaultTheme);
        intent.putExtra("Ads_enabled", true);
        intent.putExtra("Market_reference_enabled", true);
        intent.putExtra("In_App_Enabled", true);
        intent.putExtra("In_App_Id", "pocoyo_premium");
        intent.putExtra("In_App_Name", "Pocoyo Premium");
        intent.putExtra("In_App_Price", "2,99");
        intent.putExtra("MarketUrlPremium", marketUrlPremium);
        intent.putExtra("Market_Url", "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        // PlayingTest expects the recorder's soundThreshold to start from this value.
        intent.putExtra("Min_Auto_Record_Amplitude", PlayingConfig.shortTimeoutMillis);
        intent.putExtra("Wale_Lock_Enabled", true);
        intent.putExtra("Minigames_Enabled", true);
        return intent;
    }

    /** Creates and resumes Playing and gives it the window focus, which builds the character view. */
    public static ActivityController<Playing> create(Intent intent) {
        // Each read takes 20 ms and reports the full size as read without writing to data, so the
        // recording thread runs at about real-time pace and never spins.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag so a stopping recorder thread still sees it.
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        // Every sound gets media info, a 250 ms duration, so the shadow players can prepare and
        // reach their end.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(250, 0));
        ActivityController<Playing> controller = Robolectric.buildActivity(Playing.class, intent).setup();
        // Runs the main-thread work that setup left queued before the focus arrives.
        shadowOf(Looper.getMainLooper()).idle();
        controller.windowFocusChanged(true);
        return controller;
    }

    /** create, then the surface of the character view is created, which starts its render thread. */
    public static ActivityController<Playing> start(Intent intent) {
        ActivityController<Playing> controller = create(intent);
        surfaceCreated(controller.get().getPlayingView());
        return controller;
    }

    /**
     * Calls every callback registered on the fake holder, as a device does when the surface
     * appears; the list is copied because a callback may add or remove callbacks during the loop.
     */
    public static void surfaceCreated(AnimationSurfaceView view) {
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(view)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
    }

    /** Waits (the render thread runs on its own) until the character plays the animation. */
    public static void awaitAnimation(AnimationSurfaceView view, String name) throws InterruptedException {
        // At most 1000 checks 10 ms apart, about 10 s; it returns without failing, so callers
        // assert the animation themselves.
        for (int i = 0; i < 1000 && !name.equals(view.getCurrentAnimation()); i++) {
            Thread.sleep(10);
        }
    }
}
