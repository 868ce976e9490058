/*
 * Eighteen animal drawable ids plus one for an empty option, each read from the generated R of the
 * com.gi.talkingpocoyofree package so that code in this package can use them without importing
 * that R.
 */
package com.gi.talkingpocoyo;

import com.gi.talkingpocoyofree.R;

/**
 * Drawable ids of the animal game's option images, taken from the generated R.
 */
public final class AnimalDrawables
{
    /**
     * Each constant stands alone and their order carries no meaning; adding an animal needs a
     * matching drawable resource, or the R reference will not compile.
     */
    public static final int cat = R.drawable.animal_cat;
    public static final int lion = R.drawable.animal_lion;
    public static final int monkey = R.drawable.animal_monkey;
    public static final int frog = R.drawable.animal_frog;
    public static final int hippo = R.drawable.animal_hippo;
    public static final int penguin = R.drawable.animal_penguin;
    public static final int bird = R.drawable.animal_bird;
    public static final int kangaroo = R.drawable.animal_kangaroo;
    public static final int goat = R.drawable.animal_goat;
    public static final int snake = R.drawable.animal_snake;
    public static final int butterfly = R.drawable.animal_butterfly;
    public static final int monster = R.drawable.animal_monster;
    public static final int crocodile = R.drawable.animal_crocodile;
    public static final int dog = R.drawable.animal_dog;
    public static final int elephant = R.drawable.animal_elephant;
    public static final int wolf = R.drawable.animal_wolf;
    public static final int hen = R.drawable.animal_hen;
    public static final int horse = R.drawable.animal_horse;
    public static final int emptyOption = R.drawable.empty_option;
}
