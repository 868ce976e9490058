/*
 * Base activity for an animated playing screen. onCreate reads configuration from the launching
 * intent's extras, lets subclasses build the layout, views, player, listeners and analytics, and
 * then waits for window focus. On focus, resumeGame either restarts the existing animation view or
 * builds a new one through the subclass factory. Pause and stop run pausePlaying, which saves the
 * current animation as an idle state, stops sound and recording and releases the wake lock.
 * playingState carries the state between these steps. The class also drives the store dialog, the
 * in-app purchase screen and its result, ad setup and temp-file cleanup.
 */
package com.gi.playinglibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.GestureDetector;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.flurry.android.FlurryAgent;
import com.gi.adslibrary.AdsManager;
import com.gi.adslibrary.data.banner.DefaultBannerConfig;
import com.gi.androidutilities.ads.analytics.AnalyticsTrackers;
import com.gi.androidutilitiesretro.CustomFragmentActivity;
import com.gi.androidutilitiesretro.gui.view.ButtonConfig;
import com.gi.androidutilitiesretro.gui.view.ViewState;
import com.gi.playinglibrary.core.config.PlayingConfig;
import com.gi.playinglibrary.core.data.TouchZone;
import com.gi.playinglibrary.core.friendcollection.FriendCollectionManager;
import com.gi.playinglibrary.core.listeners.PlayingGestureTouchListener;
import com.gi.playinglibrary.core.listeners.PlayingTouchListener;
import com.gi.playinglibrary.core.playingdata.PlayingData;
import com.gi.playinglibrary.core.player.AnimationSurfaceView;
import com.gi.playinglibrary.core.threads.AudioRecordTask;
import com.gi.playinglibrary.core.threads.SongThread;
import com.gi.playinglibrary.core.utils.ActivityFocusMonitor;
import com.gi.playinglibrary.core.utils.SoundManager;
import com.gi.playinglibrary.billing.PlayingBackgroundPurchaseObserver;
import com.gi.playinglibrary.billing.PlayingBillingAgreeActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public abstract class PlayingBaseActivity extends CustomFragmentActivity {

    /**
     * Static so the static deleteTempFiles can read it. loadConfig overwrites it from the
     * "directory_name" extra, and a missing key leaves it null.
     */
    protected static String directoryName = ".Playing";

    protected static int loadingTextId = AppResources.Strings.loading;
    protected static int errorTextId = AppResources.Strings.error;

    protected int layoutId;

    protected int playingSize;
    /**
     * Fallback used by loadPlayingView when PlayingData reports no frame rate or one that is zero
     * or negative.
     */
    protected static int defaultFrameRate = 12;

    /**
     * Static and rebuilt on every initAnimation call, so each new activity replaces the instance
     * that other code reads.
     */
    public static Animation fadeAnimation;


    protected Integer splashImageId;
    protected ImageView splashImage;
    protected int splashDelay;

    /**
     * Animation state name passed to createPlayingView and restartAnimation. An empty string means
     * nothing has been loaded yet. loadPlayingView sets "Loading" on the first build, and
     * pausePlaying stores an idle state here.
     */
    protected String playingState;

    /**
     * Read from the "store_identifier" extra. A missing extra leaves it null, which fails every
     * store check in this class.
     */
    protected SplashController.StoreType store;

    protected FrameLayout playingContainer;

    protected String timeBetweenAds;

    /**
     * Created in onCreate. It receives every focus change and calls resumeGame when focus is
     * gained. Its screen receiver is unregistered in onDestroy.
     */
    private ActivityFocusMonitor windowFocusHandler;

    protected AnimationSurfaceView playingView;

    private Boolean soundOn = true;

    /**
     * onCreate resets this to false as its last step.
     */
    public static boolean initialized;

    /**
     * Built only when createGestureListener returns a listener. onTouchEvent feeds it when it is
     * present.
     */
    private GestureDetector gestureDetector;

    /**
     * Static, so one lock is shared by every instance of this activity. acquireWakeLock replaces
     * it only when it is absent or not held.
     */
    protected static PowerManager.WakeLock wakeLock;

    protected boolean flurryEnabled;

    private boolean hasCompressedFiles, hasExtensionFiles;

    private boolean marketReferenceEnabled;

    private boolean wakeLockEnabled;

    private boolean analyticsEnabled;

    private String marketUrlFree;

    private String marketUrlPremium;

    private String adsId;

    protected String flurryAppId;

    private boolean adsEnabled;
    protected boolean minigamesEnabled;

    // aarki
    protected boolean aarkiEnabled;

    protected String aarkiAppId, aarkiSecKey;

    private boolean inAppEnabled;

    private String inAppId, inAppName, inAppMessage, inAppPrice;

    private boolean showTalkingToysTab, showTapTapKidsTab;

    private String friendCollectionDataId;

    private String webTabUrl;

    protected boolean tapjoyEnabled;

    protected String tapjoyId, tapjoyKey;

    protected boolean startappEnabled;

    protected String startappId, startappKey, startappTime;

    /**
     * Written by updateAdsFlag each time that method runs.
     */
    public static boolean adsFree;

    /**
     * Set in onCreate. configureInterstitials passes it to the friend collection screen.
     */
    public static Activity currentActivity;

    private int premiumImageId;

    /**
     * Read with Bundle.getLong, so a missing extra gives 0.
     */
    private long minAutoRecordAmplitude;

    private String marketUrl;

    /**
     * Called from loadPlayingView with the saved state, a positive frame rate, the emulator flag
     * and the static directory name. The view it returns is inserted at index 0 of
     * playingContainer. A null return skips the touch wiring.
     */
    protected abstract AnimationSurfaceView createPlayingView(final String playingState, final int frameRate,
            final boolean emulator, final String directoryName);

    /**
     * Must set layoutId, because setupLayout calls setContentView(layoutId) right after this.
     */
    protected abstract void setupContentView();

    /**
     * Used by configureAds. onPurchaseDone also casts it to ViewGroup, so it should return a
     * ViewGroup.
     */
    protected abstract View getBannerContainer();

    protected abstract void setupPlayer();

    /**
     * setupLayout runs this right after setContentView, so views from layoutId can be looked up
     * here.
     */
    protected abstract void setupViews();

    protected abstract void setupListeners();

    protected abstract void setupAnalytics();


    /**
     * loadPlayingView calls this before it resets and removes an existing view.
     */
    protected abstract void pausePlayer();

    protected abstract AdsManager getAdsManager();

    protected abstract Integer getPremiumImageId();

    /**
     * onCreate calls this after setupLayout, so every loadConfig field is already filled.
     */
    protected abstract void setupPreferences();

    /**
     * Must not return null. resumeGame passes the result to the boolean parameter of startPlaying,
     * and unboxing null throws.
     */
    protected abstract Boolean getSoundState();

    /**
     * resumeGame restarts the existing view only when this returns true; otherwise the view is
     * rebuilt.
     */
    protected abstract boolean isTapjoyEnabled();


    /**
     * Created with the activity on its thread. buyItem hands it to the background purchase
     * observer.
     */
    Handler handler = new Handler();

    @Override
    /** Called when the activity is first created. */
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Assigned before setupLayout so subclass setup code can already reach this activity
        // through the static field.
        currentActivity = this;

        // Loads the intent configuration first, so every flag is set before the subclass setup
        // hooks run.
        setupLayout();

        if (splashImage != null) {

            // The splash image stays visible only while the friend collection manager is enabled.
            if (!FriendCollectionManager.getInstance().isEnabled()) {

                splashImage.setVisibility(View.GONE);
            }
        }

        setupPreferences();

        initAarki();

        initAnimation();

        // onResume does not start playback. The view is built or restarted only when the window
        // gains focus.
        windowFocusHandler = new ActivityFocusMonitor() {

            @Override
            protected void onFocusGained() {

                resumeGame();
            }

        };

        initialized = false;
    }

    public void initAnimation() {

        // Resetting to an empty state makes the next resumeGame go through loadPlayingView, which
        // sets "Loading" and builds a new view.
        playingState = "";
        // Fades from transparent to opaque in 1000 ms. In reverse mode it then fades back, so one
        // full blink cycle takes 2 s.
        fadeAnimation = new AlphaAnimation(0, 1);
        fadeAnimation.setDuration(1000); // you can manipulate the time of the blink, here 1 seconds
        fadeAnimation.setFillAfter(true); // keep the result after the animation
        fadeAnimation.setRepeatCount(Animation.INFINITE); // Repeat animation infinitely
        fadeAnimation.setRepeatMode(Animation.REVERSE);
    }

    protected void configureAds() {

        // The adsEnabled value read by loadConfig is passed along, along with this class's default
        // banner config of null.
        getAdsManager().configAds(this, getBannerContainer(), adsEnabled,
                getBannerConfig());
    }

    /**
     * Default of null. Subclasses override it to supply a banner config.
     */
    protected DefaultBannerConfig getBannerConfig() {

        return null;
    }

    protected void configureInterstitials() {

        Integer result = getAdsManager().configInterstitials(this, adsEnabled, true,
                playingContainer);

        // The friend collection screen opens only when ads are on, the interstitial call returns
        // 1337, and the manager reports itself enabled.
        if (adsEnabled && result.intValue() == 1337) {

            if (FriendCollectionManager.getInstance().isEnabled()) {
                FriendCollectionManager.getInstance().show(currentActivity, playingView, showTalkingToysTab,
                        showTapTapKidsTab, webTabUrl, new Handler());
            }
        }
    }

    @Override
    protected void onStart() {

        super.onStart();

        // The analytics tracker starts on every onStart and is stopped in onStop.
        AnalyticsTrackers.getTracker(AnalyticsTrackers.TrackerProvider.Google).startTracking(this);

        if (flurryEnabled) {
            // A Flurry session starts only when Flurry is enabled and an app id is present. onStop
            // ends the session under the same test.
            if (flurryAppId != null && flurryAppId.length() > 0) {

                FlurryAgent.setReportLocation(false);
                FlurryAgent.onStartSession(this, flurryAppId);
                FlurryAgent.setLogEnabled(false);
            }
        }

    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);

        if (windowFocusHandler != null) {

            // Every focus change is forwarded; the monitor decides when onFocusGained fires and
            // thereby resumeGame.
            windowFocusHandler.setFocus(hasFocus, this);
        }
    }

    @Override
    protected void onPause() {

        super.onPause();

        // The saved state is captured here, so the next focus gain can restart from it.
        pausePlaying();
    }

    @Override
    protected void onStop() {

        super.onStop();

        pausePlaying();

        AnalyticsTrackers.getTracker(AnalyticsTrackers.TrackerProvider.Google).stopTracking(this);

        if (flurryEnabled) {
            if (flurryAppId != null && flurryAppId.length() > 0) {
                FlurryAgent.onEndSession(this);
            }
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        if (isAdsEnabled()) {

            if (!getPackageName().contains("pocoyo") && !getPackageName().contains("pato")) {

            }
        }

        if (windowFocusHandler != null) {

            // Undoes the receiver registration that the focus monitor holds for this activity.
            windowFocusHandler.unregisterScreenReceiver(this);
        }

        // When the package name contains either substring, the whole process ends, not only this
        // activity.
        if (getPackageName().contains("pocoyo") || getPackageName().contains("pato")) {

            System.exit(1);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled = false;

        // The settings item opens SettingsActivity through the overridden startActivity, so
        // playback pauses first.
        if (item.getItemId() == AppResources.Ids.menuSettings) {

            openSettings();

            handled = true;

        } else {

            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater menuInflater = getMenuInflater();

        menuInflater.inflate(AppResources.Menus.playingMenu, menu);

        // The menu is always shown; returning true keeps it.
        return true;
    }

    // region back button

    @Override
    public void onBackPressed() {

        // Back skips the confirmation dialog and exits directly: release the wake lock, delete
        // temp files, then finish.
        exitApp();
    }

    @Override
    protected Dialog onCreateDialog(int id) {

        Dialog dialog;

        switch (id) {

            // Dialog id 1 is the exit confirmation. OK runs exitApp and Cancel only closes it.
            // Because it is not cancelable, back or an outside tap cannot dismiss it.
            case 1:

                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                builder.setMessage(AppResources.Strings.exitMessage);

                builder.setCancelable(false);
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {

                        exitApp();
                    }
                });

                builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {

                        dialog.cancel();
                    }
                });

                dialog = builder.create();
                break;

            default:

                dialog = super.onCreateDialog(id);
                break;
        }

        return dialog;
    }

    // endregion


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            // 9089 is the request code buyItem uses for the purchase screen. Only result code 9809
            // counts as a purchase; any other result is ignored.
            case 9089:

                switch (resultCode) {

                    case 9809:

                        // The bought item id comes from the "extra_inapp_itemid" extra. A null id
                        // makes onPurchaseDone do nothing.
                        String itemId = data.getStringExtra("extra_inapp_itemid");

                        onPurchaseDone(itemId);
                        break;
                }

                break;

        }
    }

    // region gesture detector

    @Override
    public void startActivity(Intent intent) {
        // Every plain launch is routed through startActivityForResult with request 1335, so
        // playback pauses before any other screen opens. onActivityResult takes no action for
        // 1335.
        startActivityForResult(intent, 1335);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {

        // Stops animation, sound and recording before the new activity covers this one.
        pausePlayback();
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (gestureDetector != null) {
            // Touch events reach the gesture detector only when a gesture listener was supplied.
            // The return value still comes from the superclass.
            gestureDetector.onTouchEvent(event);
        }

        // Be sure to call the superclass implementation
        return super.onTouchEvent(event);
    }

    // endregion


    // region main configuration

    protected void setupLayout() {

        // Passing null makes loadConfig read the launching intent's extras.
        loadConfig(null);

        setupContentView();

        setContentView(layoutId);

        setupViews();

        // Runs after setupViews so the premium image can be found in the inflated layout.
        setupStoreButton();

        setupPlayer();

        setupListeners();

        setupAnalytics();
    }

    private void setupStoreButton() {

        // The button appears only when shouldShowStoreButton passes and the subclass supplies an
        // image id. If the id is not found in the layout, nothing changes.
        if (shouldShowStoreButton() && getPremiumImageId() != null) {

            View premiumImage = findViewById(getPremiumImageId());

            if (premiumImage != null) {

                premiumImage.setVisibility(View.VISIBLE);
                premiumImage.setClickable(true);
                premiumImage.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View view) {

                        // The click sends action 20130710, which handleAction turns into the store
                        // dialog.
                        handleAction(20130710);
                    }
                });
            }
        }
    }


    private boolean shouldShowStoreButton() {

        // For example, ads on with a premium URL and one of the two checked store types gives
        // true. A null store or ads off gives false.
        return adsEnabled
                && (getMarketUrlPremium() != null)
                && ((store == SplashController.StoreType.Amazon) || (store == SplashController.StoreType.Google));
    }

    private void exitApp() {

        // The wake lock is released first, so the screen may sleep even if the cleanup that
        // follows fails.
        releaseWakeLock();

        deleteTempFiles();

        finish();
    }

    private void pausePlayback() {

        pausePlaying();
    }

    // endregion


    // region load configuration

    protected void loadConfig(Bundle data) {

        if (data == null) {

            data = getIntent().getExtras();
        }

        // Every key below must match what the launching code puts in. Bundle getters return false,
        // 0 or null for missing keys, so a missing flag turns its feature off.
        directoryName = data.getString("directory_name");

        // region stores

        store = (SplashController.StoreType) data.getSerializable("store_identifier");

        // endregion


        analyticsEnabled = data.getBoolean("analytics_enabled");

        // getInt returns 0 when the key is missing. handleAction passes this id to the premium
        // image in the store dialog.
        premiumImageId = data.getInt("res_id_image_premium");

        // region in-app

        adsEnabled = data.getBoolean("Ads_enabled");

        marketReferenceEnabled = data.getBoolean("Market_reference_enabled");

        inAppEnabled = data.getBoolean("In_App_Enabled");
        inAppId = data.getString("In_App_Id");
        inAppName = data.getString("In_App_Name");
        inAppMessage = data.getString("In_App_Message");
        inAppPrice = data.getString("In_App_Price");

        // endregion

        // region extras

        showTalkingToysTab = data.getBoolean("Show_TalkingToys_Tab");
        showTapTapKidsTab = data.getBoolean("Show_TapTapKids_Tab");

        friendCollectionDataId = data.getString("FriendCollection_Default_DataId");

        webTabUrl = data.getString("WebTab_Url");

        // endregion

        // region ads

        tapjoyEnabled = data.getBoolean("Tapjoy_Enabled");
        tapjoyKey = data.getString("Tapjoy_Key");
        tapjoyId = data.getString("Tapjoy_Id");

        startappEnabled = data.getBoolean("Startapp_Enabled");
        startappKey = data.getString("Startapp_Key");
        startappId = data.getString("Startapp_Id");
        startappTime = data.getString("Startapp_Time");

        aarkiEnabled = data.getBoolean("Aarki_Enabled");
        aarkiAppId = data.getString("Aarki_app_Id");
        aarkiSecKey = data.getString("Aarki_sec_Key");

        flurryEnabled = data.getBoolean("Flurry_Enable");
        flurryAppId = data.getString("Flurr_AppId");

        timeBetweenAds = data.getString("Time_between_ads");

        // endregion

        marketUrlFree = data.getString("MarketUrlFree");
        marketUrlPremium = data.getString("MarketUrlPremium");

        hasExtensionFiles = data.getBoolean("HasExtensionFiles");
        hasCompressedFiles = data.getBoolean("HasCompressedFiles");

        minAutoRecordAmplitude = data.getLong("Min_Auto_Record_Amplitude");

        marketUrl = data.getString("Market_Url");

        wakeLockEnabled = data.getBoolean("Wale_Lock_Enabled");

        minigamesEnabled = data.getBoolean("Minigames_Enabled");

    }


    // endregion

    // region specific methods

    protected void hidePremiumImage(boolean isPremiumPurchase) {

        // Nothing happens for a non-premium purchase. The visibility change is posted to the UI
        // thread, so callers on any thread can use this method.
        if (isPremiumPurchase) {

            final Integer premiumId = getPremiumImageId();

            if (premiumId != null) {

                final ImageView premiumImage = (ImageView) findViewById(premiumId);

                runOnUiThread(new Runnable() {

                    public void run() {

                        // INVISIBLE keeps the image's layout space, whereas the banner in
                        // onPurchaseDone is set to GONE.
                        premiumImage.setVisibility(View.INVISIBLE);
                    }
                });

            }

            if (isInAppEnabled()) {

                // Ads are turned off only when in-app purchasing is enabled. This changes later
                // store-button and updateAdsFlag results.
                setAdsEnabled(false);
            }
        }
    }

    public void onPurchaseDone(String itemId) {

        // Any non-null item id is treated as a premium purchase.
        if (itemId != null) {

            hidePremiumImage(true);

            try {

                // If the banner container is missing or is not a ViewGroup, the exception is
                // printed and the premium image stays hidden.
                ViewGroup banner = ((ViewGroup) getBannerContainer());
                banner.removeAllViews();
                banner.setVisibility(View.GONE);

            } catch (Exception ex) {

                ex.printStackTrace();
            }
        }
    }

    public void resumeGame() {

        // Taken again on every resume, because pausePlaying released it.
        acquireWakeLock();

        // The hardware volume keys now control the music stream while this screen is active.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // The view is reused only when a state is saved, a view exists and isTapjoyEnabled is
        // true. For example, after a pause with state "Idle" and that flag false, the view is
        // rebuilt instead.
        if ((playingState != null) && (!playingState.equals("")) && (playingView != null)
                && isTapjoyEnabled()) {

            startPlaying(getSoundState());

        } else {

            loadPlayingView();
        }
    }

    private void startPlaying(boolean soundState) {

        // Subclass hook that runs just before the saved state restarts.
        onBeforePlay();

        playingView.restartAnimation(soundState, playingState);
    }


    protected void onBeforePlay() {

    }


    public void loadPlayingView() {

        // On the first build there is no old view, so only the state is set to "Loading".
        if ((playingState == null) || (playingState.equals(""))) {

            playingState = "Loading";

        } else {

            if (playingView != null) {

                pausePlayer();

                // updateAdsFlag returns true unless ads are on with one of the two checked stores.
                // In that case the in-app item is treated as bought, so the premium image and
                // banner are hidden.
                if (updateAdsFlag()) {

                    onPurchaseDone(getInAppId());
                }

                // The old view is reset and removed before a new one is made, so the container
                // never holds two playing views.
                playingView.reset();
                playingContainer.removeView(playingView);
            }
        }

        Integer frameRate = PlayingData.getFrameRate();

        // For example, a frame rate of 0 or a null rate from PlayingData becomes 12.
        if ((frameRate == null) || (frameRate.intValue() <= 0)) {

            frameRate = defaultFrameRate;
        }

        try {

            // Any exception while building or adding the view is logged and ends the process with
            // status 1.
            playingView = createPlayingView(playingState, frameRate.intValue(), isEmulator(),
                    getDirectoryName());

            if (playingView != null) {

                PlayingGestureTouchListener gestureListener = createGestureListener(playingView,
                        PlayingData.getTouchZonesMap());

                // With a gesture listener, the view gets no touch listener of its own; the
                // detector is fed from onTouchEvent instead. Without one, the plain touch listener
                // handles the touch zones.
                if (gestureListener != null) {

                    gestureDetector = new GestureDetector(this, gestureListener);

                } else {

                    playingView.setOnTouchListener(createTouchListener(playingView,
                            PlayingData.getTouchZonesMap()));
                }
            }


            // Index 0 puts the view beneath the container's other children, so overlays added in
            // the layout stay on top.
            playingContainer.addView(playingView, 0);

        } catch (Exception e) {

            Log.e("Playing", "Error inesperado. ");

            e.printStackTrace();

            System.exit(1);
        }
    }

    /**
     * Default touch handling over the touch zone map. Subclasses can override it to substitute
     * their own listener.
     */
    protected PlayingTouchListener createTouchListener(AnimationSurfaceView playingView,
            Map<String, List<TouchZone>> touchZonesMap) {

        return new PlayingTouchListener(playingView, touchZonesMap);
    }

    /**
     * Default of null, which makes loadPlayingView use createTouchListener. Subclasses return a
     * listener to switch to gesture handling.
     */
    protected PlayingGestureTouchListener createGestureListener(AnimationSurfaceView playingView,
            Map<String, List<TouchZone>> touchZonesMap) {

        return null;
    }

    public void pausePlaying() {

        // Copied into a local so the whole method works on one view even if the field is
        // reassigned meanwhile.
        AnimationSurfaceView playingView = this.playingView;

        try {

            if (playingView != null) {

                releaseWakeLock();

                SoundManager soundPlayer = playingView.getSoundPlayer();

                // The running animation is saved before reset clears the view.
                playingState = playingView.getCurrentAnimation();

                playingView.reset();

                // Unless the subclass marks the state as special, it is replaced by the group's
                // idle state, so resuming starts from idle. A null or empty idle state, or an
                // exception, falls back to "Idle".
                if (!isSpecialState(playingState)) {

                    try {

                        playingState = playingView.getAnimationGroup().getIdleState();

                        if (playingState == null || playingState.equals("")) {

                            playingState = "Idle";
                        }

                    } catch (Exception e) {

                        playingState = "Idle";
                    }
                }

                // A null sound player throws here and takes the outer catch, which deletes temp
                // files and ends the process.
                soundPlayer.stopAll();

                AudioRecordTask recordTask = playingView.getRecordTask();

                if (recordTask != null) {

                    // A running recording is stopped, so the microphone is not left open while
                    // paused.
                    recordTask.stopRecording();
                }
            }

        } catch (Exception ex) {

            ex.printStackTrace();

            deleteTempFiles();

            System.exit(1);
        }
    }

    /**
     * Default of false, so every paused state is replaced by idle. Subclasses return true to keep
     * a state across a pause.
     */
    protected boolean isSpecialState(String playingState) {

        return false;
    }

    private boolean isEmulator() {

        List<String> unwanted = new ArrayList<String>();

        try {

            // Returns true only when the lowercase fingerprint contains one of the entries in
            // unwanted. A null fingerprint or any exception gives false.
            String fingerprint = Build.FINGERPRINT;
            if (fingerprint == null) {
                return false;
            } else {

                boolean isGeneric = false;
                for (String s : unwanted) {
                    isGeneric = fingerprint.toLowerCase().contains(s.toLowerCase()) || isGeneric;
                }
                return isGeneric;
            }
        } catch (Exception ex) {

            return false;
        }
    }


    public void openSettings() {

        // Goes through the overridden startActivity, so playback pauses before settings open.
        Intent configIntent = new Intent(this, SettingsActivity.class);

        startActivity(configIntent);
    }

    public boolean updateAdsFlag() {

        boolean result = true;

        // For example, ads on with one of the two checked stores gives false. Ads off, or any
        // other store, gives true. The result is also stored in the static adsFree.
        if (adsEnabled && (store == SplashController.StoreType.Amazon
                || store == SplashController.StoreType.Google)) {

            result = false;
        }

        adsFree = result;

        return adsFree;
    }

    private void acquireWakeLock() {

        try {

            // A new lock is made only when the feature is on and no lock is held, so repeated
            // resumes do not stack acquisitions. A screen-dim lock keeps the screen on but dimmed.
            if (wakeLockEnabled && (wakeLock == null || !wakeLock.isHeld())) {

                Log.i("WakeLock", "WakeLock Enabled");
                PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "PlayingWakeLock");

                wakeLock.acquire();
            }


        } catch (Exception ex) {

            // Failures are logged only, and playback goes on without the lock.
            Log.e("WakeLockService", "Error initializing service");
        }
    }

    private void releaseWakeLock() {

        try {

            // Both pausePlaying and exitApp release the lock. If release throws, for example for a
            // lock no longer held, the error is only logged.
            if (wakeLock != null && wakeLockEnabled) {

                Log.i("WakeLock", "WakeLock Disabled");
                wakeLock.release();
            }


        } catch (Exception ex) {

            Log.e("WakeLockService", "Error releasing service");
        }
    }

    public static void deleteTempFiles() {

        try {

            File f = new File(PlayingConfig.rootPath);

            // Cleanup runs only when rootPath ends with the directory name, with or without a
            // slash. For example, rootPath "/sdcard/.Playing/" with directoryName ".Playing"
            // matches.
            if (f.exists()
                    && (PlayingConfig.rootPath.endsWith(directoryName + "/") || PlayingConfig.rootPath
                    .endsWith(directoryName))) {

                for (File file : f.listFiles()) {

                    try {

                        // Only plain files are deleted. Subdirectories and ".json" files are kept.
                        if (!file.isDirectory() && !file.getName().endsWith(".json")) {

                            file.delete();
                        }

                    } catch (Exception ex) {

                        Log.e("PlayingBase",
                                "Temp file " + "\"" + file.getName() + "\"" + " could not be deleted!");
                    }
                }
            }

            // For example, rootPath "/sdcard/.Playing/" has parent "/sdcard", giving
            // "/sdcard/Playing". File.delete removes a directory only when it is empty.
            String parentPath = stripTrailingSlash(f.getParent()) + "/Playing";

            if (parentPath != null) {

                File f1 = new File(parentPath);

                if (f1.exists() && f1.isDirectory()) {

                    f1.delete();
                }

            }

        } catch (Exception ex) {

            ex.printStackTrace();
        }
    }

    private static String stripTrailingSlash(String path) {

        // For example, " /a/ " becomes "/a". A path with no trailing slash is returned as given,
        // untrimmed, so " /a " stays " /a ".
        if (path != null && path.trim().endsWith("/")) {

            return path.trim().substring(0, path.trim().length() - 1);
        }

        return path;
    }

    // endregion

    public static boolean isNetworkAvailable(Context context) {

        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        // No active network gives false. Otherwise, the result is whether that network reports it
        // is connected.
        boolean isConnected = (activeNetwork != null) && activeNetwork.isConnected();

        if (isConnected) {
            isConnected = activeNetwork.isRoaming() || activeNetwork.isConnected();
        }

        return isConnected;
    }

    @Override
    public boolean handleAction(int action) {

        // Returns true for the two actions handled below and false for any other action code.
        boolean handled = true;

        switch (action) {

            case 700:

                // Action 700 only shows a progress dialog using the inventory strings.
                showProgressDialog(AppResources.Strings.updatingInventory,
                        AppResources.Strings.inventoryTitle);

                break;

            // store button
            case 20130710:

                List<ButtonConfig> buttonConfigs = new ArrayList<ButtonConfig>();

                // Any recording is stopped before the dialog covers the screen.
                AudioRecordTask recordTask = playingView.getRecordTask();
                if (recordTask != null) {
                    recordTask.stopRecording();
                }

                // Shared by the play, store and home buttons, so all three behave the same way.
                // With no premium URL the view stays paused at full volume. With a URL, the URL
                // opens through the overridden startActivity. Both paths dismiss the dialog.
                View.OnClickListener dialogListener = new View.OnClickListener() {

                    public void onClick(View view) {

                        if (getMarketUrlPremium() == null || getMarketUrlPremium().equals("")) {

                            AnimationSurfaceView playingView = getPlayingView();

                            if (playingView != null) {

                                playingView.setPaused(true);

                                SoundManager soundManager = playingView.getSoundPlayer();

                                if (soundManager != null) {

                                    if (soundManager.getSinglePlayer() != null) {

                                        playingView.getSoundPlayer().getSinglePlayer()
                                                .setVolume(1.0f, 1.0f);
                                    }

                                    if (soundManager.getMusicPlayer() != null) {

                                        playingView.getSoundPlayer().getMusicPlayer()
                                                .setVolume(1.0f, 1.0f);
                                    }
                                }
                            }

                        } else {

                            String url = getMarketUrlPremium();
                            // ACTION_VIEW hands the premium URL to whatever app handles that link.
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                            SoundManager soundManager = playingView.getSoundPlayer();

                            if (soundManager != null) {

                                if (soundManager.getSinglePlayer() != null) {

                                    playingView.getSoundPlayer().getSinglePlayer()
                                            .setVolume(1.0f, 1.0f);
                                }

                                if (soundManager.getMusicPlayer() != null) {

                                    playingView.getSoundPlayer().getMusicPlayer()
                                            .setVolume(1.0f, 1.0f);
                                }
                            }

                            startActivity(i);
                        }

                        dismissDialog();
                    }
                };

                ButtonConfig buttonPlayConfig = new ButtonConfig(AppResources.Ids.buttonPlay,
                        dialogListener);

                ButtonConfig buttonStoreConfig = new ButtonConfig(AppResources.Ids.buttonStore,
                        dialogListener);

                ButtonConfig buttonHomeConfig = new ButtonConfig(AppResources.Ids.buttonHome,
                        dialogListener);

                // This listener unpauses the view and restores full volume on both players. Each
                // player is wrapped in its own try, so a missing player does not block the other.
                View.OnClickListener muteListener = new View.OnClickListener() {

                    public void onClick(View view) {

                        AnimationSurfaceView playingView = getPlayingView();

                        if (playingView != null) {

                            playingView.setPaused(false);

                            try {

                                playingView.getSoundPlayer().getSinglePlayer().setVolume(1.0f, 1.0f);

                            } catch (Exception ex) {}

                            try {

                                playingView.getSoundPlayer().getMusicPlayer().setVolume(1.0f, 1.0f);

                            } catch (Exception ex) {}
                        }

                        dismissDialog();
                    }
                };

                ButtonConfig buttonMuteConfig = new ButtonConfig(AppResources.Ids.buttonMute,
                        muteListener);

                buttonConfigs.add(buttonPlayConfig);
                buttonConfigs.add(buttonStoreConfig);
                buttonConfigs.add(buttonHomeConfig);
                buttonConfigs.add(buttonMuteConfig);

                List<ViewState> viewStates = new ArrayList<ViewState>();
                ViewState extraState;

                // When showsExtraOption returns true, the extra button is set to GONE in the
                // dialog.
                if (showsExtraOption()) {
                    extraState = new ViewState(AppResources.Ids.buttonExtra, 0,
                            ViewState.Visibility.GONE);

                    viewStates.add(extraState);
                }

                ViewState imageState = new ViewState(AppResources.Ids.premiumImage,
                        premiumImageId, ViewState.Visibility.SRC);

                viewStates.add(imageState);

                ViewState storeButtonState;

                // The store button background depends on the store type. Any other value adds no
                // state for that button.
                switch (store) {

                    case Google:

                        storeButtonState = new ViewState(AppResources.Ids.buttonStore,
                                AppResources.Drawables.storeGoogle, ViewState.Visibility.BACKGROUND);
                        break;

                    case Amazon:

                        storeButtonState = new ViewState(AppResources.Ids.buttonStore,
                                AppResources.Drawables.storeAmazon, ViewState.Visibility.BACKGROUND);
                        break;

                    default:

                        storeButtonState = null;
                        break;
                }

                if (storeButtonState != null) {

                    viewStates.add(storeButtonState);
                }

                // The dialog uses a full-screen translucent theme, so the paused animation shows
                // behind it.
                showItemsDialog(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen,
                        buttonConfigs, null, viewStates, AppResources.Layouts.dialogLayout, true);

                // silence the playing view while the store dialog is shown
                if (playingView != null) {

                    playingView.setPaused(true);

                    try {

                        // The single player and the song thread share one try, so a failure on the
                        // player also skips the song thread interrupt.
                        playingView.getSoundPlayer().getSinglePlayer().setVolume(0.0f, 0.0f);

                        SongThread songThread = playingView.getSoundPlayer().getSongThread();

                        songThread.setInterrupted(true);
                        songThread.interrupt();

                    } catch (Exception ex) {}

                    try {

                        playingView.getSoundPlayer().getMusicPlayer().setVolume(0.0f, 0.0f);

                    } catch (Exception ex) {}
                }

                break;

            default:

                handled = false;
        }

        return handled;
    }

    protected boolean showsExtraOption() {

        return false;
    }


    protected void setViewsEnabled(List<View> views, boolean isEnabled) {

        // Null entries are skipped. setViewEnabled recurses into each ViewGroup, so a whole
        // subtree is enabled or disabled.
        for (View view : views) {

            if (view != null) {

                setViewEnabled(view, isEnabled);
            }
        }
    }

    protected void setViewEnabled(View view, boolean isEnabled) {

        if (view != null) {

            view.setEnabled(isEnabled);

            if (view instanceof ViewGroup) {

                ViewGroup viewGroup = (ViewGroup) view;

                int count = viewGroup.getChildCount();

                // The children are copied into a list so they can go back through setViewsEnabled,
                // which handles deeper levels.
                List<View> childViews = new LinkedList<View>();

                for (int i = 0; i < count; i++) {

                    childViews.add(viewGroup.getChildAt(i));
                }

                setViewsEnabled(childViews, isEnabled);
            }

        } else {

            Log.e("Main", "Hay una view que es nula");
        }
    }


    private void initAarki() {

        if (aarkiEnabled) {

        }

    }

    public void buyItem(View view) {

        // The purchase screen reads the item from "playing_extras" and answers request 9089; a
        // purchase that ends after it closes goes to the background observer made here.
        PlayingBackgroundPurchaseObserver.getInstance(this, handler);
        // The in-app fields filled by loadConfig are passed under the same key names they were
        // read with.
        Bundle extras = new Bundle();
        extras.putString("In_App_Id", inAppId);
        extras.putString("In_App_Name", inAppName);
        extras.putString("In_App_Message", inAppMessage);
        extras.putString("In_App_Price", inAppPrice);
        startActivityForResult(new Intent(this, PlayingBillingAgreeActivity.class).putExtra("playing_extras", extras), 9089);
    }

    public void showAds(View view) {

        adsId = "ADS_ID_PLACEHOLDER";
    }

    public AnimationSurfaceView getPlayingView() {

        return playingView;
    }

    public boolean isAdsEnabled() {

        return adsEnabled;
    }

    public void setAdsEnabled(boolean adsEnabled) {

        // Only later checks see the change, such as the store button, updateAdsFlag and ad
        // configuration. A banner already on screen stays.
        this.adsEnabled = adsEnabled;
    }

    public long getAutoRecordAmplitude() {

        return minAutoRecordAmplitude;
    }

    public boolean isInAppEnabled() {

        return inAppEnabled;
    }

    public String getInAppId() {

        return inAppId;
    }

    public static String getDirectoryName() {

        // The static value from the latest loadConfig call, whichever instance made it.
        return directoryName;
    }

    public boolean isShowTalkingToysTab() {

        return showTalkingToysTab;
    }

    public boolean isShowTapTapKidsTab() {

        return showTapTapKidsTab;
    }

    public String getMarketUrlPremium() {

        return marketUrlPremium;
    }

    public String getWebTabUrl() {

        return webTabUrl;
    }

    public SplashController.StoreType getStore() {

        return store;
    }

}
