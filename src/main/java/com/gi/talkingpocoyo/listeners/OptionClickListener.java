package com.gi.talkingpocoyo.listeners;

import android.view.View;

import com.gi.playinglibrary.core.utils.SoundManager;
import com.gi.playinglibrary.core.player.AnimationSurfaceView;
import com.gi.talkingpocoyo.Playing;
import com.gi.talkingpocoyo.board.ImageBoard;

/**
 * Abstract class for all listeners to the options of the multiple choice games.
 *
 */
public abstract class OptionClickListener implements View.OnClickListener
{
    /** Option index selected. */
    private static int selectedIndex = -1;
    
    /** The surface view containing the canvas. */
    private AnimationSurfaceView gameCallback;
    
    /** Image container. */
    protected ImageBoard imageBoard;
    
    /** Name of the current game. */
    protected String gameName;

    /** Index of the selected option. */
    protected int optionIndex;
    
    /** Flag indicating if this option requires a premium app. */
    protected boolean requiresUnlock;
    
    /** Background shown on the option image while it is selected. */
    private int backgroundRes;
    
    /**
     * Constructor.
     * @param parentCallback The surface view containing the canvas.
     * @param parentImageBoard Image container.
     * @param parentGameName Name of the current game.
     * @param index Index of the selected option.
     * @param drawableRes Background shown on the option image while it is selected.
     * @param requiresPremium Flag indicating if this option requires a premium app.
     */
    public OptionClickListener(AnimationSurfaceView parentCallback, ImageBoard parentImageBoard,
            String parentGameName, int index, int drawableRes, boolean requiresPremium)
    {
        gameCallback = parentCallback;
        imageBoard = parentImageBoard;
        gameName = parentGameName;
        optionIndex = index;
        // Negative indexes are clamped to 0, so they select the first image.
        if (index < 0)
        {
            optionIndex = 0;
        }
        else
        {
            optionIndex = index;
        }
        requiresUnlock = requiresPremium;
        backgroundRes = drawableRes;
    }

    @Override
    public void onClick(View view)
    {
        // Clears every highlight before deciding the new selection.
        imageBoard.refreshBackgrounds();
        if (gameCallback != null)
        {
            SoundManager soundManager = gameCallback.getSoundPlayer();

            if (soundManager != null)
            {
                // selectedIndex is static, so the selection is shared by all option listeners of
                // every board.
                if (selectedIndex != optionIndex)
                {
                    // onSelected runs even for locked options; only the highlight and selection
                    // are withheld until premium.
                    onSelected(soundManager);
                    
                    if (!requiresUnlock || Playing.isPremium)
                    {
                        selectedIndex = optionIndex;
                        // The highlight uses the image id at optionIndex, so optionIndex must be
                        // within the board's image list.
                        imageBoard.setImageBackground(imageBoard.getImageIds().get(optionIndex),
                                backgroundRes);
                    }
                }
                else
                {
                    // Tapping the selected option again stops all sounds and clears the selection.
                    soundManager.stopAll();
                    selectedIndex = -1;
                    imageBoard.refreshBackgrounds();
                }
            }
        }
    }

    /**
     * Callback to the core when the option has been selected.
     * @param soundManager The sound manager of the core.
     */
    protected abstract void onSelected(SoundManager soundManager);

}
