package com.gi.talkingpocoyo;

import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.gi.adslibrary.AdsManager;
import com.gi.playinglibrary.PlayingBaseActivity;
import com.gi.playinglibrary.core.data.TouchZone;
import com.gi.playinglibrary.core.listeners.PlayingTouchListener;
import com.gi.playinglibrary.core.player.AnimationSurfaceView;
import com.gi.talkingpocoyo.game.AnimalGame;

import java.util.List;
import java.util.Map;

/**
 * The app's main screen: the talking character, the banner and the premium button.
 */
public class Playing extends PlayingBaseActivity {

    public static boolean isPremium;

    private View bannerContainer;

    @Override
    protected void setupContentView() {

        context = this;

        layoutId = PocoyoResources.Layouts.playing;
    }

    @Override
    protected void setupViews() {

        playingContainer = (FrameLayout) findViewById(ViewIds.playingContainer);
        splashImage = (ImageView) findViewById(ViewIds.splashImage);
        bannerContainer = findViewById(ViewIds.bannerContainer);
        // The animal game's board, in builds with minigames.
        ((View) findViewById(ViewIds.backButton).getParent()).setVisibility(minigamesEnabled ? View.VISIBLE : View.GONE);

        configureAds();
    }

    @Override
    public void loadPlayingView() {

        super.loadPlayingView();

        // Once the character view exists: the friend collection that result 1337 opens plays Idle on it when closed.
        configureInterstitials();
    }

    @Override
    protected void setupPlayer() {
    }

    @Override
    protected void setupListeners() {
    }

    @Override
    protected void setupAnalytics() {
    }

    @Override
    protected void setupPreferences() {

        // The billing screens write the purchased item id here.
        isPremium = getSharedPreferences("talking_preferences", MODE_PRIVATE).getString("talking_suscription", null) != null;
        // The buy view (PlayingBaseActivity.buyItem) shows while in-app purchase is on and the app is not premium.
        findViewById(ViewIds.buyItem).setVisibility(isInAppEnabled() && !isPremium ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPurchaseDone(String itemType) {

        super.onPurchaseDone(itemType);
        setupPreferences();
    }

    @Override
    protected AnimationSurfaceView createPlayingView(String playingState, int frames, boolean emulator,
            String directoryName) {

        return new AnimationSurfaceView(this, new Handler(), directoryName, playingState, frames, frames, false,
                getAutoRecordAmplitude()) {

            @Override
            protected String pickNextAnimation(String prevAnimation) {

                String next = super.pickNextAnimation(prevAnimation);
                AnimalGame game = AnimalGame.getInstance();

                // The animal game: where the data set goes on to an imitation (after an entry or a success animation)
                // a round starts with the game's animal, its board bound on the UI thread; the game's back animation
                // leaves blank options.
                if (minigamesEnabled && game.isAnimalName(next)) {
                    post(() -> game.startRound(Playing.this, this));
                    next = game.getCurrentAnimal();
                } else if (minigamesEnabled && "JuegoAnimales".equals(prevAnimation)) {
                    game.resetOptions(Playing.this);
                }
                return next;
            }
        };
    }

    @Override
    protected PlayingTouchListener createTouchListener(AnimationSurfaceView playingView,
            Map<String, List<TouchZone>> touchZonesMap) {

        return new PlayingTouchListener(playingView, touchZonesMap) {

            @Override
            protected boolean activateZone(TouchZone zone, boolean down) {

                // The data set's zone of the animal game enters it, in builds with minigames only: an entry
                // animation, then a new animal to imitate.
                if (!"JuegoAnimales".equals(zone.animationName)) {
                    return super.activateZone(zone, down);
                }
                if (minigamesEnabled && down) {
                    AnimalGame.getInstance().pickRandomAnimal();
                    view.playAnimation(AnimalGame.getInstance().getRandomGameName());
                }
                return minigamesEnabled;
            }
        };
    }

    @Override
    protected View getBannerContainer() {

        return bannerContainer;
    }

    @Override
    protected void pausePlayer() {

        playingView.setPaused(true);
    }

    @Override
    protected AdsManager getAdsManager() {

        return AdsManager.shareAdsManager();
    }

    @Override
    protected Integer getPremiumImageId() {

        return ViewIds.premiumButton;
    }

    @Override
    protected Boolean getSoundState() {

        return true;
    }

    @Override
    protected boolean isTapjoyEnabled() {

        // The view is kept and restarted when the window gets the focus back.
        return true;
    }
}
