/*
 * Base activity that, on each create and resume, stores itself as the static instance and creates
 * a new Handler exposed statically as mainHandler. Lifecycle methods run on the main thread, so
 * mainHandler posts there. Resume and pause are also reported to ActivityLifecycleHelper unless a
 * subclass turns this off through isBackgroundEnabled.
 */
package com.gi.libraryutility.main;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.gi.libraryutility.helper.lifecycle.ActivityLifecycleHelper;

public class ActivityUtility extends Activity {
	private static int currentIndex = -1;
	private static int previousIndex = -1;
	private static String tag = "ActivityUtility";
	
	// Properties
	public static String extraKey1 ="param1";
	public static String extraKey2 ="param2";
	public static String extraKey3 ="param3";
	public static String extraKey4 ="param4";
	public static String extraKey5 ="param5";
	
	public static Handler mainHandler;
	private static ActivityUtility instance; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.initHandler();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// This runs again on resume so the static fields point to the activity now in front, after
		// another subclass instance overwrote them.
		this.initHandler();
		if(this.isBackgroundEnabled())
			ActivityLifecycleHelper.onActivityResumed(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		if(this.isBackgroundEnabled())
			ActivityLifecycleHelper.onActivityPaused();
	}
	
	/**
	 * Subclasses return false to stop the resume and pause reports to ActivityLifecycleHelper.
	 */
	protected boolean isBackgroundEnabled() {
		return true;
	}
	
	private void initHandler(){
		instance = this;
		mainHandler = new Handler();
	}
}
