/*
 * Extends the library main class only to install multidex once the base context is attached.
 */
package com.gi.talkingpocoyo;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.gi.playinglibrary.OldFashionedMain;

public class Main extends OldFashionedMain
{
	
	@Override
	protected void attachBaseContext(Context base)
	{
		super.attachBaseContext(base);
		MultiDex.install(base);
	}

}
