package com.gi.talkingpocoyo;

import com.gi.talkingpocoyofree.R;

/**
 * View ids of the main screen and the animal game board, taken from the generated R.
 */
public final class ViewIds
{
    /**
     * option1 to option3 and backButton belong to the animal game board; backButton's parent is
     * the board that minigamesEnabled shows or hides.
     */
    public static final int option1 = R.id.option1;
    public static final int option2 = R.id.option2;
    public static final int option3 = R.id.option3;
    public static final int backButton = R.id.backButton;
    public static final int playingContainer = R.id.playingContainer;
    public static final int bannerContainer = R.id.bannerContainer;
    public static final int premiumButton = R.id.premiumButton;
    public static final int buyItem = R.id.buyItem;
    public static final int splashImage = R.id.splashImage;
}
