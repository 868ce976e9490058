/*
 * Builds a photo card: the user takes or picks a photo, it goes into the card container, and a
 * snapshot of that container is shared. onCreate wires the buttons and opens the picker panel at
 * once, and camera and gallery go through PhotoPicker, whose answer returns in onActivityResult.
 * Sharing hides the controls, captures the container's drawing cache and hands it with text to
 * ImageLoader.shareBitmap, then shows the controls again. The ads and market reference flags come
 * from a nested bundle in the launching intent.
 */
package com.gi.playinglibrary.extras.ecard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import com.gi.adslibrary.AdsManager;
import com.gi.androidutilities.utils.display.DisplaySize;
import com.gi.androidutilities.gui.PhotoPicker;
import com.gi.playinglibrary.AppResources;
import com.gi.playinglibrary.core.config.PlayingConfig;
import com.gi.playinglibrary.core.utils.ImageLoader;
import com.gi.playinglibrary.core.utils.multitouch.ZoomRotateImageView;

import java.io.IOException;

public abstract class FaceInAHoleEcard extends Activity {

	/**
	 * Parent of the photo view; whatever is visible inside it at capture time ends up in the
	 * shared image.
	 */
	public FrameLayout cardContainer;
	private FrameLayout pickerLayout;
	private ZoomRotateImageView imageView;
	public Activity activity;
	private ImageButton shareButton, pickButton, closeButton;
	private Button cameraButton, galleryButton;
	private Bitmap shareBitmap;
	/**
	 * Read once in onCreate; when true, the share body gets the share message and link appended.
	 */
	public boolean marketReferenceEnabled;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(AppResources.Layouts.faceInAHoleEcard);
		activity = this;
		marketReferenceEnabled = isMarketReferenceEnabled();
		
		cardContainer = (FrameLayout) findViewById(AppResources.Ids.cardContainer);
		shareButton = (ImageButton) findViewById(AppResources.Ids.shareButton);
		pickerLayout = (FrameLayout) findViewById(AppResources.Ids.pickerLayout);
		
		// Both picker buttons pass this activity to the PhotoPicker singleton, so either result
		// arrives in onActivityResult.
		cameraButton = (Button) findViewById(AppResources.Ids.cameraButton);
		cameraButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PhotoPicker.getInstance().startCamera(activity);
			}
		});
		
		galleryButton = (Button) findViewById(AppResources.Ids.galleryButton);
		galleryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PhotoPicker.getInstance().startGallery(activity);
			}
		});
		
		pickButton = (ImageButton) findViewById(AppResources.Ids.pickButton);
		
		pickButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPicker();
			}
		});
		
		// Opened once at startup so a photo is chosen first; the pick button reopens it later.
		showPicker();

		closeButton = (ImageButton) findViewById(AppResources.Ids.closeButton);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Controls are hidden before the capture, otherwise they would appear in the
				// shared image.
				hideButtons();
				
				// With the cache enabled, getDrawingCache builds a bitmap of the container's
				// current state; the cache stays enabled afterwards.
				cardContainer.setDrawingCacheEnabled(true);
				
				shareBitmap = cardContainer.getDrawingCache();

				String filePath = PlayingConfig.ecardPath;
				String filename = activity.getResources().getString(AppResources.Strings.shareSubject);
				String subject = activity.getResources().getString(AppResources.Strings.shareSubject);
				String message = activity.getResources().getString(AppResources.Strings.shareMessage) + "\n " + getShareLink();
				String msg_content = activity.getResources().getString(getMessageResId());
				// Example: with the flag on, the body is the subclass message, then the share
				// message, a newline, a space and the link, with no separator between the first
				// two parts.
				if (marketReferenceEnabled) {
					msg_content = activity.getResources().getString(getMessageResId()) + message;
				}
				
				try {
					ImageLoader.shareBitmap(filename, subject, msg_content, filePath, shareBitmap, activity, false);
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				// Only the three buttons return; the picker panel stays hidden until the pick
				// button is pressed.
				showButtons();
			}
		});
		
		AdsManager.shareAdsManager().configAds(this, findViewById(AppResources.Ids.adsContainer), isAdsEnabled());
	}
	
	@Override
	public void onBackPressed() {
		// Back first closes an open picker panel; with the panel hidden, it finishes the activity.
		if (pickerLayout.isShown()) {
			pickerLayout.setVisibility(View.GONE);
		} else {
			activity.finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		pickerLayout.setVisibility(View.GONE);
		pickerLayout.invalidate();

		// Display width and height go to PhotoPicker with the raw result, and only a non-null
		// bitmap changes the card.
		Bitmap bmp = PhotoPicker.getInstance().handleResult(requestCode, resultCode, data, DisplaySize.getWidth(activity),DisplaySize.getHeight(activity), activity);

		// A new photo replaces the old photo view so only one photo sits in the card; index 0 keeps
		// it beneath the frame and buttons.
		if (bmp != null) {
			if (imageView != null) {
				cardContainer.removeView(imageView);
			}
			imageView = new ZoomRotateImageView(activity);

			cardContainer.addView(imageView, 0);
			imageView.setImageBitmap(bmp);
		}

		// On cancel the picker returns no photo, and the one placed before stays.
		if (resultCode == RESULT_CANCELED)
			Toast.makeText(activity.getBaseContext(), "Cancelled",Toast.LENGTH_SHORT).show();
	}
	
	private void showPicker() {
		cardContainer.setVisibility(View.VISIBLE);
		pickerLayout.setVisibility(View.VISIBLE);
	}
	
	private void showButtons() {
		closeButton.setVisibility(View.VISIBLE);
		shareButton.setVisibility(View.VISIBLE);
		pickButton.setVisibility(View.VISIBLE);
	}
	
	private void hideButtons() {
		pickerLayout.setVisibility(View.GONE);
		closeButton.setVisibility(View.GONE);
		shareButton.setVisibility(View.GONE);
		pickButton.setVisibility(View.GONE);
	}
	
	/**
	 * No extras, no 'playing_extras' bundle or no Ads_enabled key each give false, so ads stay off
	 * unless the launcher sets the flag; isMarketReferenceEnabled follows the same path with its
	 * own key.
	 */
	private boolean isAdsEnabled() {
		boolean admobEnabled = false;

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			Bundle playingExtras = extras.getBundle("playing_extras");
			if (playingExtras != null) {
				admobEnabled = playingExtras.getBoolean("Ads_enabled");
			}
		}
		return admobEnabled;
	}
	
	private boolean isMarketReferenceEnabled() {
		boolean marketReferenceEnabled = false;

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			Bundle playingExtras = extras.getBundle("playing_extras");
			if (playingExtras != null) {
				marketReferenceEnabled = playingExtras.getBoolean("Market_reference_enabled");
			}
		}
		return marketReferenceEnabled;
	}
	
	protected abstract int getMessageResId();
	/**
	 * Called on every share, yet its text reaches the body only when the market reference flag is
	 * on.
	 */
	protected abstract String getShareLink();
}
