package com.gi.talkingpocoyo;

import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.gi.adslibrary.AdsManager;
import com.gi.playinglibrary.PlayingBaseActivity;
import com.gi.playinglibrary.core.player.AnimationSurfaceView;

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

        configureAds();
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
    }

    @Override
    protected AnimationSurfaceView createPlayingView(String playingState, int frames, boolean emulator,
            String directoryName) {

        return new AnimationSurfaceView(this, new Handler(), directoryName, playingState, frames, frames, false,
                getAutoRecordAmplitude());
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
