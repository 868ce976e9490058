package com.gi.playinglibrary.core.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import java.util.HashMap;

public class SlideAnimations
{

	/**
	 * Cache shared by all callers, keyed by animation type, so each type has one Animation
	 * instance reused across views.
	 */
	public static HashMap<Integer, Animation> animationCache = new HashMap<Integer, Animation>();
	
	/**
	 * Show or hide the view managing the animation corresponding with the
	 * animation type and duration provided.
	 * 
	 * @param forced
	 *            if the view must be managed or the show/hide animiation has
	 *            some pre-condition.
	 */
	public static void animate(View view, Integer animType, boolean forced,
			Integer duration) {
		// Types up to 6 count as hide and 7 or more as show. Unless forced, a show runs only on a
		// GONE view and a hide only on a VISIBLE one.
		boolean hideAnim = isHideAnimation(animType);
		if (forced
				|| (isShowAnimation(animType) && view.getVisibility() == View.GONE)
				|| (hideAnim == true && view.getVisibility() == View.VISIBLE)) {
			if (isShowAnimation(animType)) {
				view.setVisibility(View.VISIBLE);
			}

			// Types outside 2 to 11 return null, and setDuration or startAnimation then fails.
			Animation animation = createAnimation(animType);
			if (duration != null) {
				// The duration is set on the shared cached instance, so it persists for later
				// calls of the same type.
				animation.setDuration(duration);
			}

			view.startAnimation(animation);

			if (hideAnim == true) {
				// The listener replaces any earlier one on the shared instance, so only the last
				// view animated with this type is hidden when it ends.
				animationCache.get(animType).setAnimationListener(
						new Animation.AnimationListener() {
							public void onAnimationStart(Animation a) {
							}

							public void onAnimationRepeat(Animation a) {
							}

							public void onAnimationEnd(Animation a) {
								view.setVisibility(View.GONE);
							}
						});
			}
		}
	}

	public static void animate(View target, Integer animType, boolean forced) {
		animate(target, animType, forced, 1000);
	}
	
	private static boolean isHideAnimation(Integer animType)
	{
		// Cases 2 to 6 use getSlideOut, which ends displaced, matching the hide path; 7 to 11
		// start displaced and end in place.
		return animType <= 6;
	}

	private static boolean isShowAnimation(Integer animType)
	{
		return animType >= 7;
	}

	public static Animation createAnimation(Integer animType)
	{
		Animation animation = null;
		switch (animType)
		{
		case 2:
			animation = getSlideOut(2, 1, 0);
			break;
		case 3:
			animation = getSlideOut(3, -1, 0);
			break;
		case 4:
			animation = getSlideOut(4, 0, -1);
			break;
		case 5:
			animation = getSlideOut(5, 0, 1);
			break;
		case 6:
			animation = getSlideOut(6,
					-2, 0);
			break;
		case 7:
			animation = getSlideIn(7,
					1, 0);
			break;
		case 8:
			animation = getSlideIn(8,
					-1, 0);
			break;
		case 9:
			animation = getSlideIn(9, 0,
					-1);
			break;
		case 10:
			animation = getSlideIn(10, 0,
					1);
			break;
		case 11:
			animation = getSlideIn(11,
					-2, 0);
			break;
		}
		return animation;
	}

	private static Animation getSlideOut(Integer animationkey, int xOffset,
			int yOffset)
	{
		Animation animation = animationCache.get(animationkey);
		if (animation == null)
		{
			// Moves from the view's own position by the offsets, in view sizes, e.g. -1 on the y axis
			// slides it up by its full height.
			animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, xOffset, Animation.RELATIVE_TO_SELF,
					0.0f, Animation.RELATIVE_TO_SELF, yOffset);
			animation.setDuration(1000);
		}
		animationCache.put(animationkey, animation);
		return animation;
	}

	private static Animation getSlideIn(Integer animationkey, int xOffset, int yOffset)
	{
		Animation animation = animationCache.get(animationkey);
		if (animation == null)
		{
			animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, xOffset,
					Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, yOffset,
					Animation.RELATIVE_TO_SELF, 0.0f);
			animation.setDuration(1000);
		}
		animationCache.put(animationkey, animation);
		return animation;
	}

	
}
