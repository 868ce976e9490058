/*
 * Activity base that shows and hides the tab strip with the menu key, sliding it with the tabsOut
 * and tabsIn animations. The strip is looked up again on each press through context, which the
 * subclass must set first, and the key event still goes on to the default handling.
 */
package com.gi.androidutilities.gui;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.gi.androidutilities.ResIds;

public abstract class MultiTabsMenu extends Activity {
	protected View tabBar;
	protected Context context;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			findTabs();
			if (tabBar.getVisibility() == View.VISIBLE) {
				Animation tabOut = AnimationUtils.loadAnimation(this, ResIds.Ids.tabsOut);
				// setDuration replaces whatever duration the animation resource declares.
				tabOut.setDuration(500);
				tabBar.startAnimation(tabOut);
				tabBar.setVisibility(View.GONE);
			} else {
				Animation tabIn = AnimationUtils.loadAnimation(this, ResIds.Ids.tabsIn);
				tabIn.setDuration(500);
				// fillAfter keeps the final frame. The view is made VISIBLE before the in animation
				// starts, as a GONE view may never be drawn and so never animated.
				tabIn.setFillAfter(true);
				tabBar.setVisibility(View.VISIBLE);
				tabBar.startAnimation(tabIn);
				tabIn.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						tabBar.setVisibility(View.VISIBLE);
					}
				});

			}
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void findTabs() {
		// context must be an Activity whose layout holds a view with android.R.id.tabs, or tabBar
		// is null.
		tabBar = ((Activity) context).findViewById(android.R.id.tabs);
	}

}
