/*
 * Drives the animal game through Robolectric, once through the full Playing activity and once
 * through a bare activity showing the playing layout. AnimalGame is a singleton, and the tests
 * read its current animal to know which picture should win. The helpers read each option's
 * drawable and click listener from Robolectric shadows. checkRound is the shared check for a valid
 * board and returns the index in OPTIONS of the right answer. The first test must wait for each
 * animation before it clicks, so that every click meets the state it expects.
 */
package com.gi.talkingpocoyo.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.gi.playinglibrary.core.player.AnimationSurfaceView;
import com.gi.talkingpocoyo.AnimalDrawables;
import com.gi.talkingpocoyo.Playing;
import com.gi.talkingpocoyo.PlayingStarter;
import com.gi.talkingpocoyo.PocoyoResources;
import com.gi.talkingpocoyo.ViewIds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AnimalGameTest {

    /**
     * The index into this array is the place that checkRound returns, always 0, 1 or 2.
     */
    private static final int[] OPTIONS = {ViewIds.option1, ViewIds.option2, ViewIds.option3};

    /**
     * Only the first test sets this, so leave() skips pause and stop when it is still null.
     */
    private ActivityController<Playing> controller;

    @After
    public void leave() {
        // To the background (destroy would exit the process).
        if (controller != null) {
            controller.pause().stop();
        }
        // This runs after both tests, including the one that never called loadData.
        PlayingStarter.closeZip();
    }

    @Test
    public void theGameZoneStartsRoundsThatTheRightPictureWinsAndBackLeaves() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PlayingStarter.loadData(app);
        controller = PlayingStarter.start(PlayingStarter.intent(app, null));
        Playing playing = controller.get();
        AnimationSurfaceView view = playing.getPlayingView();
        AnimalGame game = AnimalGame.getInstance();
        // The test waits for Idle first, so the touch is handled by a character at rest.
        PlayingStarter.awaitAnimation(view, "Idle");

        long now = SystemClock.uptimeMillis();
        // The tap lands on the left eighth of the view at mid-height; in an 800x480 view that is
        // (100, 240).
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                view.getWidth() / 8f, view.getHeight() / 2f, 0));
        assertTrue(view.getCurrentAnimation(), Arrays.asList("AburridoAnimales", "MoverPieAnimales", "DormirAnimales",
                "LlamadaAnimales").contains(view.getCurrentAnimation()));
        // The animal is read after the touch, and awaitRound then waits for the animation with
        // that same name.
        String animal = game.getCurrentAnimal();
        int right = awaitRound(playing, view, animal);

        // A wrong picture: a fail animation, then the same round waits on.
        playing.findViewById(OPTIONS[(right + 1) % 3]).performClick();
        assertTrue(view.getCurrentAnimation(), view.getCurrentAnimation().startsWith("fallo"));
        PlayingStarter.awaitAnimation(view, "Idle");
        // The board is unchanged after a wrong pick, so the right answer keeps its place.
        assertEquals(right, checkRound(playing, animal));

        // The right one: a success animation, then a round with the next animal (the game may pick one again).
        String first = animal;
        // The loop stops after at most five wins or at the first new animal; if the same animal
        // came up five times in a row, assertNotEquals fails.
        for (int i = 0; i < 5 && animal.equals(first); i++) {
            playing.findViewById(OPTIONS[right]).performClick();
            assertTrue(view.getCurrentAnimation(), view.getCurrentAnimation().startsWith("acierto"));
            animal = game.getCurrentAnimal();
            right = awaitRound(playing, view, animal);
        }
        assertNotEquals(first, animal);

        playing.findViewById(ViewIds.backButton).performClick();
        assertEquals("JuegoAnimales", view.getCurrentAnimation());
        PlayingStarter.awaitAnimation(view, "Idle");
        // Running the main looper's queue lets UI work posted during the exit take effect before
        // the options are checked.
        shadowOf(Looper.getMainLooper()).idle();
        for (int option : OPTIONS) {
            assertEquals(AnimalDrawables.emptyOption, picture(playing, option));
            assertEquals(null, listener(playing, option));
        }
        assertEquals("Idle", view.getCurrentAnimation());
    }

    @Test
    public void eachRoundShowsItsAnimalAmongThreeDistinctAnimalsInTurningPlaces() {
        // This test uses no Playing activity, only its layout, so rounds run without animations or
        // waiting.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(PocoyoResources.Layouts.playing);
        AnimalGame game = AnimalGame.getInstance();
        Set<String> animals = new HashSet<>();
        Set<Integer> places = new HashSet<>();
        // The loop stops once all 18 animals in pictures() and all 3 places have been seen; after
        // 1000 rounds it gives up and the asserts below fail.
        for (int i = 0; i < 1000 && (animals.size() < 18 || places.size() < 3); i++) {
            game.pickRandomAnimal();
            game.startRound(activity, null);
            // Work that startRound posted to the main looper runs here, before the board is read.
            shadowOf(Looper.getMainLooper()).idle();
            places.add(checkRound(activity, game.getCurrentAnimal()));
            animals.add(game.getCurrentAnimal());
        }
        assertEquals(18, animals.size());
        assertEquals(3, places.size());
    }

    /** Waits for the round's imitation of the animal, checks its board, then waits for the character's idle. */
    private static int awaitRound(Activity activity, AnimationSurfaceView view, String animal) throws Exception {
        PlayingStarter.awaitAnimation(view, animal);
        assertEquals(animal, view.getCurrentAnimation());
        // The looper is drained here so the board shown along with the animation is complete when
        // it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        int right = checkRound(activity, animal);
        PlayingStarter.awaitAnimation(view, "Idle");
        return right;
    }

    /** Three distinct animal pictures, the animal's own behind the one right answer; returns its place. */
    private static int checkRound(Activity activity, String animal) {
        Map<String, Integer> pictures = pictures(activity);
        Set<Integer> shown = new HashSet<>();
        // The value -1 marks that no correct listener has been seen yet; the assert on it inside
        // the loop fails if a second option also carries one.
        int right = -1;
        for (int i = 0; i < OPTIONS.length; i++) {
            int picture = picture(activity, OPTIONS[i]);
            assertTrue(pictures.containsValue(picture));
            shown.add(picture);
            View.OnClickListener listener = listener(activity, OPTIONS[i]);
            if (listener instanceof AnimalGame.CorrectAnswerListener) {
                assertEquals(-1, right);
                assertEquals((int) pictures.get(animal), picture);
                right = i;
            } else {
                assertTrue(listener instanceof AnimalGame.WrongAnswerListener);
            }
        }
        // A repeated picture would shrink the set below 3.
        assertEquals(3, shown.size());
        assertTrue(right >= 0);
        assertTrue(listener(activity, ViewIds.backButton) instanceof AnimalGame.BackToMenuListener);
        return right;
    }

    private static Map<String, Integer> pictures(Context context) {
        // Names come in pairs. The first of each pair gives the key after "imita", and the second
        // gives the drawable after "animal_"; for example, "Gato cat" maps "imitaGato" to the id
        // of drawable animal_cat.
        String[] names = ("Gato cat Leon lion Mono monkey Rana frog Hipo hippo Pingu penguin Pajaro bird Kanguro kangaroo"
                + " Cabra goat Serpiente snake Mariposa butterfly Monstruo monster Cocodrilo crocodile Perro dog"
                + " Elefante elephant Lobo wolf Gallina hen Caballo horse").split(" ");
        Map<String, Integer> pictures = new HashMap<>();
        for (int i = 0; i < names.length; i += 2) {
            pictures.put("imita" + names[i], context.getResources().getIdentifier("animal_" + names[i + 1], "drawable",
                    context.getPackageName()));
        }
        return pictures;
    }

    private static View.OnClickListener listener(Activity activity, int id) {
        View view = activity.findViewById(id);
        // The shadow returns whatever listener was last set on the view, and null when none was
        // set.
        return shadowOf(view).getOnClickListener();
    }

    private static int picture(Activity activity, int option) {
        // The drawable's source resource id is compared, so two pictures match only if they came
        // from the same resource.
        return shadowOf(((ImageView) activity.findViewById(option)).getDrawable()).getCreatedFromResId();
    }
}
