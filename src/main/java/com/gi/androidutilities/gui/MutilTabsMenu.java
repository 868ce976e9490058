/*
 * Activity base that toggles the tab strip on the menu key: hiding plays the tabsOut animation,
 * while showing only makes it visible again. context must be set to an Activity whose layout holds
 * a TabWidget with android.R.id.tabs.
 */
package com.gi.androidutilities.gui;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TabWidget;

import com.gi.androidutilities.ResIds;

public abstract class MutilTabsMenu extends Activity{
	protected Context context;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
	    if (keyCode == KeyEvent.KEYCODE_MENU)
	    {
	        TabWidget tabBar = (TabWidget)((Activity)context).findViewById(android.R.id.tabs);

	        if ( tabBar.getVisibility() == View.VISIBLE ) {
	        	
	            tabBar.startAnimation(AnimationUtils.loadAnimation(this, ResIds.Ids.tabsOut));
	            tabBar.setVisibility(View.GONE);
	        }
	        else {
	            tabBar.setVisibility(View.VISIBLE);
	        }
	    }

	    return super.onKeyDown(keyCode, event);
	}
}
