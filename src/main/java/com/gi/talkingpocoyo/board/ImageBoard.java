package com.gi.talkingpocoyo.board;

import android.app.Activity;
import android.widget.ImageView;

import java.util.List;

/**
 * Image board class. For managing the backgrounds of a set of images.
 */
public class ImageBoard
{
	/** Parent activity. */
	protected Activity activity;

	/** Image ids list. */
	private List<Integer> imageIds;

	/** Backgrounds ids list. */
	private List<Integer> backgroundIds;

	/**
	 * Constructor.
	 * 
	 * @param parentActivity
	 *            Parent activity.
	 * @param imageIdList
	 *            Image ids list.
	 * @param backgroundIdList
	 *            Backgrounds ids list.
	 */
	public ImageBoard (Activity parentActivity, List<Integer> imageIdList, List<Integer> backgroundIdList)
	{
		activity = parentActivity;
		imageIds = imageIdList;
		backgroundIds = backgroundIdList;
	}

	/**
	 * Set a new background to an image, given its id, in the given board.
	 * 
	 * @param imageId
	 *            Image id of the image to set the background.
	 * @param backgroundId
	 *            id of the background to set.
	 */
	public void setImageBackground (int imageId, int backgroundId)
	{
		// A missing view is skipped and any failure while setting the background is only printed,
		// so one bad id does not stop a refresh.
		try
		{
			ImageView tempImageView = (ImageView) activity.findViewById(imageId);
			if (tempImageView != null)
			{
				tempImageView.setBackgroundResource(backgroundId);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Return the background of each image to the non-selected one.
	 */
	public void refreshBackgrounds ()
	{
		// Pairs each image id with the background at the same index, so backgroundIds must be at
		// least as long as imageIds or get throws.
		int total = imageIds.size();
		for (int index = 0; index < total; index++)
		{
			setImageBackground(imageIds.get(index), backgroundIds.get(index));
		}
	}

	/**
	 * Return the Image ids.
	 * 
	 * @return Image ids.
	 */
	public List<Integer> getImageIds ()
	{
		return imageIds;
	}

	/**
	 * Sets the given background ids to this board
	 * 
	 * @param ids
	 *            Background ids.
	 */
	public void setBackgroundIds(List<Integer> ids)
	{
		// Replaces the list used by later refreshBackgrounds calls; it must keep the same order as
		// the image ids.
		backgroundIds = ids;
	}

}
