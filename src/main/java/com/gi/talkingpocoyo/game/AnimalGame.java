package com.gi.talkingpocoyo.game;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import com.gi.playinglibrary.core.player.AnimationSurfaceView;
import com.gi.talkingpocoyo.AnimalDrawables;
import com.gi.talkingpocoyo.ViewIds;

/**
 * Logic of the Animal Game.
 */
public class AnimalGame
{
    /** Animal names. */
    private String[] animalNames;

    /** Animal option images. */
    private int[] animalImages;

    /** Option view ids. */
    private int[] optionViewIds;

    /** Random number generator. */
    private Random random;

    /** Number of animals. */
    private static int animalCount = 18;

    /** Number of options. */
    private static int optionCount = 3;

    /** Instance of this object (singleton). */
    private static AnimalGame instance = null;

    /** Current animal index. */
    private int currentIndex = 0;

    /** List of game names. */
    private List<String> gameNames;

    /** Random number generator. */
    private Random gameRandom;

    /** List of success messages. */
    private List<String> successMessages;

    /** Random number generator. */
    private Random successRandom;

    /** List of fail messages. */
    private List<String> failMessages;

    /** Random number generator. */
    private Random failRandom;

    /**
     * Singleton accessor.
     * @return Instance of this object.
     */
    public static AnimalGame getInstance()
    {
        // Lazy creation is not synchronized, so the first call should come from one thread.
        if (instance == null)
        {
            instance = new AnimalGame();
        }
        return instance;
    }

    /**
     * Constructor.
     */
    public AnimalGame()
    {
        initialize();
    }

    /**
     * Initializes the animal list and the random number generator.
     */
    private void initialize()
    {
        // Random generator.
        random = new Random(System.currentTimeMillis());

        // Animal names.
        animalNames = new String[animalCount];

        // Animal option images.
        animalImages = new int[animalCount];

        // Option ids.
        optionViewIds = new int[optionCount];

        // Start game names.
        gameNames = new ArrayList<String>();

        // Game name random generator.
        gameRandom = new Random(System.currentTimeMillis() + animalCount);

        // Success messages.
        successMessages = new ArrayList<String>();

        // Success random generator.
        successRandom = new Random(System.currentTimeMillis() + optionCount);

        // Fail messages.
        failMessages = new ArrayList<String>();

        // Fail random generator.
        failRandom = new Random(System.currentTimeMillis() + animalCount + optionCount);

        // Fill in the animal names.
        animalNames[0] = "imitaGato";
        // Order matters: each name index must match the image index in animalImages for the same
        // animal.
        animalNames[1] = "imitaLeon";
        animalNames[2] = "imitaMono";
        animalNames[3] = "imitaRana";
        animalNames[4] = "imitaHipo";
        animalNames[5] = "imitaPingu";
        animalNames[6] = "imitaPajaro";
        animalNames[7] = "imitaKanguro";
        animalNames[8] = "imitaCabra";
        animalNames[9] = "imitaSerpiente";
        animalNames[10] = "imitaMariposa";
        animalNames[11] = "imitaMonstruo";
        animalNames[12] = "imitaCocodrilo";
        animalNames[13] = "imitaPerro";
        animalNames[14] = "imitaElefante";
        animalNames[15] = "imitaLobo";
        animalNames[16] = "imitaGallina";
        animalNames[17] = "imitaCaballo";

        // Fill in the option images.
        animalImages[0] = AnimalDrawables.cat;
        animalImages[1] = AnimalDrawables.lion;
        animalImages[2] = AnimalDrawables.monkey;
        animalImages[3] = AnimalDrawables.frog;
        animalImages[4] = AnimalDrawables.hippo;
        animalImages[5] = AnimalDrawables.penguin;
        animalImages[6] = AnimalDrawables.bird;
        animalImages[7] = AnimalDrawables.kangaroo;
        animalImages[8] = AnimalDrawables.goat;
        animalImages[9] = AnimalDrawables.snake;
        animalImages[10] = AnimalDrawables.butterfly;
        animalImages[11] = AnimalDrawables.monster;
        animalImages[12] = AnimalDrawables.crocodile;
        animalImages[13] = AnimalDrawables.dog;
        animalImages[14] = AnimalDrawables.elephant;
        animalImages[15] = AnimalDrawables.wolf;
        animalImages[16] = AnimalDrawables.hen;
        animalImages[17] = AnimalDrawables.horse;

        // Fill in the options ids.
        optionViewIds[0] = ViewIds.option1;
        optionViewIds[1] = ViewIds.option2;
        optionViewIds[2] = ViewIds.option3;

        gameNames.add("AburridoAnimales");
        gameNames.add("MoverPieAnimales");
        gameNames.add("DormirAnimales");
        gameNames.add("LlamadaAnimales");

        successMessages.add("acierto1");
        successMessages.add("acierto2");
        successMessages.add("acierto3");

        failMessages.add("fallo1");
        failMessages.add("fallo2");
        failMessages.add("fallo3");
    }

    /**
     * Returns the name of the current animal.
     * @return Name of the current animal.
     */
    public String getCurrentAnimal()
    {
        // Falls back to the first animal whenever currentIndex is out of range.
        String animalName = animalNames[0];
        if (currentIndex >= 0 && currentIndex < animalCount)
        {
            animalName = animalNames[currentIndex];
        }
        return animalName;
    }

	/**
	 * Takes a random animal name from the list and stores it.
	 */
	public void pickRandomAnimal()
	{
	    if (random == null)
	    {
	        random = new Random(System.currentTimeMillis());
	    }
        // Always in 0..animalCount-1, so it indexes both animalNames and animalImages.
        currentIndex = random.nextInt(animalCount);
    }

    /**
     * Start a new game round, binding option images and return buttons.
     * @param activity Parent activity.
     * @param animationView Surface view for retrieving the correct sound and play it.
     */
    public void startRound(Activity activity, AnimationSurfaceView animationView)
    {
        // Initial option id.
        Random localRandom = new Random(System.currentTimeMillis() + currentIndex);
        // Position of the correct answer among the option views, 0..optionCount-1.
        int currentOption = localRandom.nextInt(optionCount);

        // Option ids.
        List<Integer> indexOptions = new ArrayList<Integer>();
        List<Integer> optionViews = new ArrayList<Integer>();
        List<Integer> optionImages = new ArrayList<Integer>();

        // Set the correct option first.
        optionViews.add(Integer.valueOf(optionViewIds[currentOption]));
        optionImages.add(Integer.valueOf(animalImages[currentIndex]));
        indexOptions.add(Integer.valueOf(currentIndex));

        // Set the remaining options.
        for (int index = 1; index < optionCount; index++)
        {
            // Redraws until the animal differs from the answer and from earlier picks; this ends
            // only while animalCount is at least optionCount.
            int nextIndex = localRandom.nextInt(animalCount);
            while (nextIndex == currentIndex || indexOptions.contains(nextIndex))
            {
                nextIndex = localRandom.nextInt(animalCount);
            }
            indexOptions.add(nextIndex);
            // Walks the option views cyclically from the correct one, so each view is used once.
            // Example: start at 2 gives views 2, 0, 1.
            currentOption++;
            if (currentOption >= optionCount)
            {
                currentOption = 0;
            }
            optionViews.add(Integer.valueOf(optionViewIds[currentOption]));
            optionImages.add(Integer.valueOf(animalImages[nextIndex]));
        }

        // Bind the options to the image views.
        bindOptions(activity, animationView, optionViews, optionImages);
    }

    /**
     * Bind the options received by the given list to the list of image views ids. Additionally,
     * set up the buttons of the board:
     * return button.
     * @param activity Parent activity.
     * @param animationView Surface view for retrieving the correct sound and play it.
     * @param optionViews Image views.
     * @param optionImages Drawable ids of the images to load.
     */
    private void bindOptions(Activity activity, AnimationSurfaceView animationView,
            List<Integer> optionViews, List<Integer> optionImages)
    {
        // Parameter check.
        if (optionViews == null || optionImages == null
                || optionViews.size() < optionImages.size())
        {
            // Do nothing.
        }
        else
        {
            // Bind each image to each view and set up the listeners.
            ImageView imageView;
            // Only the first entry gets the correct listener; the rest get the wrong one.
            int totalImages = optionViews.size();
            for (int index = 0; index < totalImages; index++)
            {
                imageView = (ImageView) activity.findViewById(optionViews.get(index));
                // The image is set through post so it runs on the view's UI thread.
                imageView.post(new ImageSetter(imageView, optionImages.get(index)));
                if (index == 0)
                {
                    imageView.setOnClickListener(new CorrectAnswerListener(activity, animationView));
                }
                else
                {
                    imageView.setOnClickListener(new WrongAnswerListener(animationView));
                }
            }
        }

        // Set listener for the return button.
        ((ImageView) activity.findViewById(ViewIds.backButton)).setOnClickListener(new BackToMenuListener(activity,animationView));
    }

    /**
     * Clear the options and button listeners.
     * @param activity Parent activity.
     */
    private void clearListeners(Activity activity)
    {
        // Removes option and back listeners so no further taps register until the next round binds
        // them again.
        for (int index = 0; index < optionViewIds.length; index++)
        {
            activity.findViewById(optionViewIds[index]).setOnClickListener(null);
        }
        activity.findViewById(ViewIds.backButton).setOnClickListener(null);
    }

    /**
     * Clear the images and set up a default one.
     * @param activity Activity owning the option images.
     */
    public void resetOptions(Activity activity)
    {
        ImageView imageView;
        for (int index = 0; index < optionViewIds.length; index++)
        {
            imageView = (ImageView) activity.findViewById(optionViewIds[index]);
            // Resets every option view to the empty image, whatever round was shown.
            imageView.post(new ImageSetter(imageView,
                    AnimalDrawables.emptyOption));
        }
    }

    /**
     * Check if the given string is one of the animal names.
     * @param animalName Animal name.
     * @return Flag indicating if the string is one of the animal names.
     */
    public boolean isAnimalName(String animalName)
    {
		boolean correct = false;
        // The loop stops at the first match; a null argument returns false.
        for (int counter = 0; counter < animalNames.length && !correct; counter++)
        {
            if (animalNames[counter].equals(animalName))
            {
                correct = true;
            }
        }
        return correct;
	}

    /**
     * Returns a random start game name.
     * @return Random start game name.
     */
    public String getRandomGameName()
    {
    	String result = "AburridoAnimales";
        if (gameRandom == null)
        {
            gameRandom = new Random(System.currentTimeMillis() + animalCount);
        }
        if (gameNames != null)
        {
            // nextInt needs a non-empty list; gameNames always holds four entries after
            // initialize.
            int index = gameRandom.nextInt(gameNames.size());
            result = gameNames.get(index);
        }
		return result;
	}

    /**
     * Callback for the listeners of the correct option images.
     */
    public class CorrectAnswerListener implements View.OnClickListener
    {
        /** Parent activity. */
        private Activity activity;
        /** Surface view for the sounds and animations. */
        private AnimationSurfaceView callback;

        /**
         * Constructor.
         * @param parentActivity Parent activity.
         * @param animationView Surface view for retrieving the correct sound and play it.
         */
        public CorrectAnswerListener(Activity parentActivity, AnimationSurfaceView animationView)
        {
            activity = parentActivity;
            callback = animationView;
        }

        @Override
        public void onClick(View v)
        {
            // Remove all listeners from the options.
            clearListeners(activity);

            // Take a new random animal for the next round.
            pickRandomAnimal();

            // Take a random success message.
            if (successRandom == null)
            {
                successRandom = new Random(System.currentTimeMillis() + optionCount);
            }
        	// The next animal is picked before the success animation plays, so the following round
        	// uses a new animal.
        	String successAnimation = successMessages.get(successRandom.nextInt(successMessages.size()));

            // Play a success message.
            callback.playAnimation(successAnimation);
        }
    }

    /**
     * Callback for the options that are wrong.
     */
    public class WrongAnswerListener implements View.OnClickListener
    {
        /** Surface view for the sounds and animations. */
        private AnimationSurfaceView callback;

        /**
         * Constructor.
         * @param animationView Surface view for retrieving the correct sound and play it.
         */
        public WrongAnswerListener(AnimationSurfaceView animationView)
        {
            callback = animationView;
        }

        @Override
        public void onClick(View v)
        {
            // Take a random fail message.
            if (failRandom == null)
            {
                failRandom = new Random(System.currentTimeMillis() + optionCount + animalCount);
            }
        	String failAnimation = failMessages.get(failRandom.nextInt(failMessages.size()));
            
            // Play it.
            callback.playAnimation(failAnimation);
        }
    }

    /**
     * Back to menu listener.
     */
    public class BackToMenuListener implements View.OnClickListener
    {

        private Activity activity;
        private AnimationSurfaceView callback;

        public BackToMenuListener(Activity parentActivity, AnimationSurfaceView animationView)
        {
            activity = parentActivity;
            callback = animationView;
        }

        @Override
        public void onClick(View v)
        {
            // Listeners are cleared before the menu animation so the board cannot be tapped during
            // it.
            clearListeners(activity);
            callback.playAnimation("JuegoAnimales");
        }
    }

    /**
     * Runnable for activating the setting of an image.
     */
    private class ImageSetter implements Runnable
    {
        /** DrawableRes.     */
        private int drawableRes;

        /** View to set the drawable res to. */
        private ImageView view;

        /**
         * Receives the view to set the Drawable res to.
         * @param targetView View to set the Drawable res to.
         * @param resource Drawable res id.
         */
        public ImageSetter(ImageView targetView, int resource)
        {
            view = targetView;
            drawableRes = resource;
        }

        @Override
        public void run()
        {
            view.setImageResource(drawableRes);
        }
    }
}
