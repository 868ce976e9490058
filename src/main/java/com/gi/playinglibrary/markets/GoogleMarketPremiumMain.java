/*
 * Extends SplashBaseActivity with only a private update interval set to
 * PlayingConfig.shortTimeoutMillis, and no methods.
 */
package com.gi.playinglibrary.markets;

import com.gi.playinglibrary.SplashBaseActivity;
import com.gi.playinglibrary.core.config.PlayingConfig;

public abstract class GoogleMarketPremiumMain extends SplashBaseActivity {

    private static final long updateInterval = PlayingConfig.shortTimeoutMillis;
}
