/*
 * Shows two photos whose file paths arrive as extras: PATHGARFIELD is rotated and possibly
 * mirrored according to orientation, device flags and camera id, while PATH is shown as is. On
 * recreation the same extras are rebuilt from the saved bundle that onSaveInstanceState fills. The
 * share button hides the panels, takes captureArea's drawing cache and passes it with a promotion
 * text to ImageLoader.shareBitmap, which writes it to shareFilePath before sharing, then shows the
 * panels again. The ads and market-reference switches are read from a nested "playing_extras"
 * bundle in the launch intent.
 */
package com.gi.playinglibrary.core.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gi.adslibrary.AdsManager;
import com.gi.playinglibrary.AppResources;
import com.gi.playinglibrary.core.config.PlayingConfig;

import java.io.IOException;

public class SendMe extends Activity{

	private Bitmap rotatedBitmap;
	private ImageView rotatedView;
	private Bitmap originalBitmap;
	private ImageView photoView;	
	private FrameLayout topPanel;
	private LinearLayout bottomPanel;
	/**
	 * Set to the most recently created SendMe in onCreate and not cleared here.
	 */
	public static Activity instance;
	/**
	 * Read when the activity is constructed, before onCreate, so it can still be null there.
	 */
	private String shareFilePath = PlayingConfig.ecardPath;
	private FrameLayout captureArea;
	private boolean kindle;
	private boolean kindle89;
	private boolean nexus7;
	private int    cameraId;
	private Bitmap displayBitmap;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(AppResources.Layouts.sendMe);
		instance = this;	
		// Started before any character view set the paths (e.g. after a process restart).
		if (shareFilePath == null) {
			PlayingConfig.init(this, null, null, null);
			shareFilePath = PlayingConfig.ecardPath;
		}
		AdsManager.shareAdsManager().configAds(this, findViewById(AppResources.Ids.adsContainer), isAdsEnabled());
		
		captureArea = (FrameLayout) findViewById(AppResources.Ids.captureArea); 
		// When restoring, a fresh Intent is filled with the same keys onSaveInstanceState writes.
		Intent data = new Intent();
		if (savedInstanceState == null) {
			data = getIntent();
		} else {
			data.putExtra("PATHGARFIELD", savedInstanceState.getCharSequence("PATHGARFIELD"));
			data.putExtra("PATH", savedInstanceState.getCharSequence("PATH"));
			data.putExtra("ORIENTATION", savedInstanceState.getInt("ORIENTATION"));
			data.putExtra("KINDLE",savedInstanceState.getBoolean("KINDLE"));
			data.putExtra("KINDLE89",savedInstanceState.getBoolean("KINDLE89"));
			data.putExtra("NEXUS7", savedInstanceState.getBoolean("NEXUS7"));
			data.putExtra("CAMERA", savedInstanceState.getInt("CAMERA"));
		}
		
		// Device flags and camera id pick both the rotation below and whether the preview is
		// mirrored; all default to false or 0 when absent.
		kindle      = data.getBooleanExtra("KINDLE", false);
		kindle89    = data.getBooleanExtra("KINDLE89", false);
		nexus7      = data.getBooleanExtra("NEXUS7", false);
		cameraId    = data.getIntExtra("CAMERA", 0);
		
		// PATHGARFIELD and PATH must be present, since toString on a missing extra throws
		// NullPointerException.
		String pathGarfields = data.getCharSequenceExtra("PATHGARFIELD").toString();
		Matrix matrix = new Matrix();
		int cameraOrientation;
		rotatedView = ((ImageView) findViewById(AppResources.Ids.rotatedImage));
		
		cameraOrientation = data.getIntExtra("ORIENTATION", Configuration.ORIENTATION_PORTRAIT);
		// Landscape rotates 180 only for kindle; 360 leaves the image unchanged. Portrait rotates
		// 270 for kindle, camera id 1 or nexus7, and 90 otherwise.
		if (cameraOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (kindle) {
				matrix.preRotate(180);
			} else {
				matrix.preRotate(360);
			}
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			if (kindle) {
				matrix.preRotate(270);
			} else if(cameraId == 1 || nexus7){
				matrix.preRotate(270);				
			} else {
				matrix.preRotate(90);
			}
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// decodeFile returns null for an unreadable file, and then no rotated copy is made.
		rotatedBitmap =  BitmapFactory.decodeFile(pathGarfields); 
		if (rotatedBitmap != null) {
			// Rotating 90 or 270 degrees swaps the dimensions, e.g. 640x480 becomes 480x640, and
			// true enables filtering.
			displayBitmap =  Bitmap.createBitmap(rotatedBitmap, 0, 0, rotatedBitmap.getWidth(), rotatedBitmap.getHeight(), matrix, true); 
		}
		if (displayBitmap != null) {
			rotatedView.setImageBitmap(displayBitmap);
			// setScaleX needs API level 11, which is why onCreate carries SuppressLint("NewApi").
			if (kindle || kindle89 || cameraId == 1 || nexus7) {
				// Mirror the image horizontally
				rotatedView.setScaleX(-1.0F);
			}
		}
		photoView = (ImageView) findViewById(AppResources.Ids.photoImage); 		
		originalBitmap =  BitmapFactory.decodeFile(data.getCharSequenceExtra("PATH").toString());
		if (originalBitmap != null) {
			// A null matrix gives a same-size copy of the original.
			displayBitmap =  Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), null, true); 
		}
		if (displayBitmap != null) {
			photoView.setImageBitmap(displayBitmap);
		}	
		
		/*
		 * Getting Panels
		 */
		topPanel = (FrameLayout) findViewById(AppResources.Ids.topPanel);
		bottomPanel = (LinearLayout) findViewById(AppResources.Ids.bottomPanel);
		
		// Captured for the click listener, where this refers to the listener.
		final Activity activity = this;
		/**
		 * Message Buttons
		 */
		findViewById(AppResources.Ids.shareButton).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Hidden while the capture and share run, and shown again afterwards, also after
				// an IOException, which is caught.
				if (topPanel != null) {
					topPanel.setVisibility(View.GONE);
				}
				if (bottomPanel != null) {
					bottomPanel.setVisibility(View.GONE);
				}
				// Enables caching on the capture area and both image views so getDrawingCache can
				// return a bitmap of what is drawn.
				captureArea.setDrawingCacheEnabled(true);
				photoView.setDrawingCacheEnabled(true);
				rotatedView.setDrawingCacheEnabled(true);
				
				Bitmap bitmapLatestScreenshot;				
				if (kindle) {
					bitmapLatestScreenshot = captureArea.getDrawingCache(); 
				} else {
					bitmapLatestScreenshot = captureArea.getDrawingCache(); 
				}		
				
				String sub       = getResources().getString(AppResources.Strings.shareSubject);
				String text      = getResources().getString(AppResources.Strings.marketReference)+"\n ";
				String name      = getResources().getString(AppResources.Strings.shareName);
				String promotion = "";				
				// Enabled gives shareName, then marketReference, then a newline and a space.
				// Otherwise only shareName is used.
				if (isMarketReferenceEnabled()) {
					promotion = name+text;
				} else {
					promotion = name;	
				}
					
				try {					
					// Passes false so the drawing-cache bitmap, held by captureArea, is not
					// recycled.
					ImageLoader.shareBitmap(sub, sub,promotion, shareFilePath, bitmapLatestScreenshot, activity, false);
				} catch (IOException e) {					
					e.printStackTrace();
				}
				if (topPanel != null) {
					topPanel.setVisibility(View.VISIBLE);
				}
				if (bottomPanel != null) {
					bottomPanel.setVisibility(View.VISIBLE);
				}
			}
		});
		
		findViewById(AppResources.Ids.closeButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {				
				finish();
			}
		});
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Intent data = getIntent();
		outState.putCharSequence("PATHGARFIELD", data.getCharSequenceExtra("PATHGARFIELD"));
		outState.putCharSequence("PATH", data.getCharSequenceExtra("PATH"));
		outState.putInt("ORIENTATION", data.getIntExtra("ORIENTATION", Configuration.ORIENTATION_PORTRAIT));
		outState.putBoolean("KINDLE", kindle);
		outState.putBoolean("KINDLE89", kindle89);
		outState.putBoolean("NEXUS7", nexus7);
		outState.putInt("CAMERA", cameraId);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);	
	}	
	
	/**
	 * False unless "playing_extras" exists and its "Ads_enabled" is true. It reads the launch
	 * intent, not the rebuilt data.
	 */
	private boolean isAdsEnabled() {
		boolean adsEnabled = false;
		Bundle receivedExtras = getIntent().getExtras();
		if (receivedExtras != null) {
			Bundle requiredExtras = receivedExtras.getBundle("playing_extras");
			if (requiredExtras != null) {
				adsEnabled = requiredExtras.getBoolean("Ads_enabled");
			}
		}
		return adsEnabled;
	}
	
	/**
	 * Same lookup as isAdsEnabled, for "Market_reference_enabled", deciding whether the share text
	 * includes the market reference.
	 */
	private boolean isMarketReferenceEnabled() {
		boolean marketReferenceEnabled = false;
		Bundle receivedExtras = getIntent().getExtras();
		if (receivedExtras != null) {
			Bundle requiredExtras = receivedExtras.getBundle("playing_extras");
			if (requiredExtras != null) {
				marketReferenceEnabled = requiredExtras.getBoolean("Market_reference_enabled");
			}
		}
		return marketReferenceEnabled;
	}
}
