/*
 * Reports the default display's width and height in pixels, loading both on the first request and
 * keeping them in static fields for the rest of the process.
 */
package com.gi.androidutilities.utils.display;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

public class DisplaySize {
	/**
	 * -1 marks not loaded; loadSize sets both together, so one load serves both getters, and the
	 * values are not read again later, for example after rotation.
	 */
	static int width = -1;
	static int height = -1; 
	
	public static int getWidth(Context context){
		if(width <= 0){
			loadSize(context);
		}
		return width;
	}
	public static int getHeight(Context context){
		if(height <= 0){
			loadSize(context);
		}
		return height;
	}
	@TargetApi(13)
	private static void loadSize(Context context){
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int version = Build.VERSION.SDK_INT;
		// Display has no getSize before API 13, so the older per-axis getters are used there.
		if(version < 13){
			width = display.getWidth();
			height = display.getHeight();
		}else{
		 
			Point size = new Point();
			display.getSize(size);
			width = size.x;
			height = size.y;
		}
	}
}
