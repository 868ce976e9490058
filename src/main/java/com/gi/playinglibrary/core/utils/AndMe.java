/*
 * Shows a card image over a live front-camera preview, lets the user page through cards with arrow
 * buttons, and turns a camera tap into a photo plus a capture of the card layer. onCreate reads
 * the layer names from the launching intent or saved state, builds a ZoomRotateImageView for the
 * first card, and registers for surface events. surfaceCreated then opens the camera, and
 * surfaceChanged starts a preview whose latest frame is kept in previewBuffer. The camera button
 * turns that frame into a bitmap, captures the card container, writes both under
 * PlayingConfig.rootPath, and either starts SendMe or shows the images in place. Subclasses supply
 * the card resources, button backgrounds and close callback.
 */
package com.gi.playinglibrary.core.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gi.adslibrary.AdsManager;
import com.gi.playinglibrary.AppResources;
import com.gi.playinglibrary.core.config.PlayingConfig;
import com.gi.playinglibrary.core.playingdata.PlayingData;
import com.gi.playinglibrary.core.utils.multitouch.ZoomRotateImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * onCreate calls every abstract getter below before any click can happen, so each must return a
 * valid resource id.
 */
@SuppressLint("NewApi")
public abstract class AndMe extends Activity implements SurfaceHolder.Callback {

	/**
	 * Set in onCreate and used as the context for new card views and for preference access in
	 * onStart.
	 */
	public static Activity currentActivity;

	/**
	 * Set from the playing_extras flag read by isMarketReferenceEnabled.
	 */
	public boolean marketReference;
	/**
	 * Static and shared by both arrow listeners; each listener constructor resets it to -1, so
	 * after onCreate the first right tap shows card 0 and the first left tap shows the last card.
	 */
	static private int pageIndex;

	private static final String logTag = AndMe.class.getSimpleName();

	/**
	 * The card view sits at child index 1 here; the arrow listener removes it and adds its
	 * replacement at the same index.
	 */
	private FrameLayout cardContainer;
	private ZoomRotateImageView cardView;
	private List<Integer> cardResIds;
	/**
	 * One entry per layer slot, read as layerKey + i; an entry is null when that key is absent.
	 */
	private List<String> ecardNames;

	/**
	 * Holds the primary info view, or the fallback view when setting up the primary one throws.
	 */
	private FrameLayout infoContainer;
	private LinearLayout bottomBar;

	// this buffer will hold image data from camera
	private byte[] previewBuffer;
	// flag to check if camera is previewing
	private boolean previewRunning = false;
	// actual camera object
	private Camera camera;
	// surface that user will see while using the camera
	private SurfaceView previewSurface;
	private SurfaceHolder surfaceHolder;
	/**
	 * When false, the next camera tap captures a photo; when true, the next tap returns to the
	 * live preview.
	 */
	private Boolean photoTaken;
	/**
	 * Kept so that reload can pass the same state back into onCreate.
	 */
	private Bundle savedState;

	// bitmap that will hold the colored photo only from camera
	private Bitmap photoBitmap;
	// bitmap that will hold screenshot of layout with cat image
	public static Bitmap screenBitmap;

	private ImageView leftArrow;
	private ImageView rightArrow;
	private ImageView cameraButton;
	private ImageView closeButton;
	private ImageView photoPreview;
	/**
	 * Shows the captured photo rotated and mirrored according to device model and camera.
	 */
	private ImageView rotatedPreview;

	// whether ecard layers are drawn over the card
	private boolean ecardMode = false;
	public static String ecardPath = PlayingConfig.ecardPath;
	/**
	 * Size of the first card decoded in onCreate; the layered bitmap of every page is composed at
	 * this size.
	 */
	private int bitmapWidth;
	private int bitmapHeight;

	// height and width of the card bitmap will be fitted to
	private int screenWidth;
	/**
	 * Filled by composeCardBitmap; showBitmap falls back to 400x550 while either is zero.
	 */
	private int screenHeight;

	// Orientation for all pictures
	private int orientation = 1;

	/**
	 * Both paths first hold the root directory, then the absolute path of the file written there.
	 */
	private String catPhotoPath;
	private String photoPath;
	/**
	 * Index of the camera opened in surfaceCreated; it stays 0 when no front camera is found.
	 */
	private int cameraId;

	/**
	 * Model checks computed once in onCreate and passed to SendMe as extras.
	 */
	private boolean isKindle = false;
	private boolean isKindle89 = false;

	/**
	 * Started by nothing in onCreate; stopButtonAnimation stops it and hides the play button.
	 */
	private AnimationDrawable cardAnimation;
	private ImageButton playButton;

	/**
	 * Preference key counting how many times this screen was started.
	 */

	private static String launchCountKey = "count_andme";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		savedState = savedInstanceState;
		photoTaken = false;

		// A return of 0 from getLayoutId selects the library's default layout.
		Integer layoutId = getLayoutId();
		if (layoutId != 0) {
			setContentView(layoutId);
		} else {
			setContentView(AppResources.Layouts.andMe);
		}

		currentActivity = this;
		ecardNames = new ArrayList<String>();


		// Number of layer slots to read; zero, negative or missing values fall back to
		// PlayingConfig.maxLayers.
		int maxTogetherLayers = getIntent().getIntExtra(PlayingConfig.maxLayersTogetherKey, 0);
		Intent fetchLayerIntent = new Intent();

		if (maxTogetherLayers <= 0) {
			maxTogetherLayers = PlayingConfig.maxLayers;
		}

		// On first launch the layer names come from the intent; after recreation they are copied
		// from the saved bundle into a fresh intent, so the loop below reads a single source.
		if (savedInstanceState == null) {
			fetchLayerIntent = getIntent();
		} else {
			for (int i = 0; i < maxTogetherLayers; i++) {
				String extraValue = (String) savedInstanceState.getCharSequence(PlayingConfig.layerKey + i);
				fetchLayerIntent.putExtra(PlayingConfig.layerKey + i, extraValue);
				ecardNames.add(extraValue);
			}
			fetchLayerIntent.putExtra(PlayingConfig.hasEcardLayersKey, savedInstanceState.getBoolean(PlayingConfig.hasEcardLayersKey));
		}
		for (int i = 0; i < maxTogetherLayers; i++) {
			String ecardName = (String) fetchLayerIntent.getCharSequenceExtra(PlayingConfig.layerKey + i);
			ecardNames.add(ecardName);
		}
		// Layers are drawn only when this flag is set and the list is non-empty.
		ecardMode = fetchLayerIntent.getBooleanExtra(PlayingConfig.hasEcardLayersKey, false);

		marketReference = isMarketReferenceEnabled();

		// Ads are configured in the ads layout and enabled only by the playing_extras flag.
		AdsManager.shareAdsManager().configAds(this, findViewById(AppResources.Ids.adsLayout), isAdsEnabled());

		cardResIds = getCardResIds();
		isKindle = isKindleDevice();
		isKindle89 = isKindle89Device();
		cardContainer = (FrameLayout) findViewById(AppResources.Ids.cardContainer);
		previewSurface = (SurfaceView) findViewById(AppResources.Ids.cameraSurface);
		cardAnimation = (AnimationDrawable) getResources().getDrawable(AppResources.Drawables.playAnimation);
		playButton = (ImageButton) findViewById(AppResources.Ids.playAnimBtn);
		playButton.setImageDrawable(cardAnimation);
		cardView = new ZoomRotateImageView(currentActivity, playButton);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER;
		cardView.setLayoutParams(lp);

		// The first card fixes bitmapWidth and bitmapHeight; page number 1 selects the layer files
		// ending in _00001.png.
		Bitmap bm = BitmapFactory.decodeResource(getResources(), cardResIds.get(0));

		bitmapWidth = bm.getWidth();
		bitmapHeight = bm.getHeight();
		composeCardBitmap(bm, 1);

		cardView.invalidate();
		cardContainer.addView(cardView, 1);
		cardContainer.invalidate();

		surfaceHolder = previewSurface.getHolder();
		surfaceHolder.addCallback(this);

		// Push buffers are the surface type the camera preview needs on older platform versions.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		// Left arrow
		leftArrow = (ImageView) findViewById(AppResources.Ids.leftArrow);
		leftArrow.setBackgroundResource(getLeftArrowBackgroundId());

		// Right arrow
		rightArrow = (ImageView) findViewById(AppResources.Ids.rightArrow);
		rightArrow.setBackgroundResource(getRightArrowBackgroundId());

		// Info
		try {
			infoContainer = (FrameLayout) findViewById(AppResources.Ids.info);
			infoContainer.setBackgroundResource(getInfoBackgroundId());
		} catch (Exception e) {
			infoContainer = (FrameLayout) findViewById(AppResources.Ids.infoFallback);
			infoContainer.setBackgroundResource(getInfoFallbackBackgroundId());
		}

		// Close button
		closeButton = (ImageView) findViewById(AppResources.Ids.closeButton);
		closeButton.setBackgroundResource(getCloseButtonBackgroundId());
		// Finishes this screen, calls onCardsClosed only when ads are enabled, then finishes
		// SendMe; an exception, for example when no SendMe instance exists, is printed and
		// ignored.
		closeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				try {
					if (isAdsEnabled()) {
						onCardsClosed();
					}

					SendMe.instance.finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// Both listeners share cardResIds; constructing each one resets pageIndex.
		leftArrow.setOnClickListener(new CardArrowListener("left", cardResIds));
		rightArrow.setOnClickListener(new CardArrowListener("right", cardResIds));

		cameraButton = (ImageView) findViewById(AppResources.Ids.cameraButton);
		cameraButton.setBackgroundResource(getCameraButtonBackgroundId());
		cameraButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				findViewById(AppResources.Ids.playAnimBtn).setVisibility(View.GONE);

				Log.d("CAMERA", String.valueOf(photoTaken) + " en photobtn");
				if (!photoTaken) {
					// With the default isCameraAllowed of true the capture is handed to SendMe;
					// otherwise the result is shown inside this screen.
					if (isCameraAllowed()) {
						if(camera != null) {

							Camera.Parameters parameters = camera.getParameters(); 
							Size size = parameters.getPreviewSize();

							int rWidth = size.width;
							int rHeight = size.height;

							int format = parameters.getPreviewFormat();

							YuvImage image;
							
							// previewBuffer holds the latest frame from the preview callback, and
							// its layout must match the preview format and size read just above.
							image = new YuvImage(previewBuffer, format, rWidth, rHeight , null);

							ByteArrayOutputStream bos = new ByteArrayOutputStream();
							// The whole frame is compressed to JPEG at quality 85 and decoded
							// again to get a Bitmap from the YUV data.
							image.compressToJpeg(new Rect(0, 0, rWidth, rHeight), 85, bos); 

							photoBitmap = BitmapFactory.decodeByteArray(bos.toByteArray(), 0, bos.size());

							// Controls are hidden before the drawing cache is read and shown again
							// only after both files are written.
							cardContainer.setDrawingCacheEnabled(true);

							if (infoContainer != null) {
								infoContainer.setVisibility(View.GONE);
							}
							if (bottomBar != null) {
								bottomBar.setVisibility(View.GONE);
							}
							leftArrow.setVisibility(View.GONE);
							rightArrow.setVisibility(View.GONE);

							screenBitmap = cardContainer.getDrawingCache();

							Bitmap finalBitmap = Bitmap.createBitmap(photoBitmap.getWidth(), photoBitmap.getHeight(), Bitmap.Config.ARGB_8888);
							Canvas canvas = new Canvas(finalBitmap);

							Matrix matrix = new Matrix();
							matrix.postScale(-1, 1);

							canvas.drawBitmap(photoBitmap, canvas.getMatrix(), new Paint());

							canvas.drawBitmap(screenBitmap, canvas.getMatrix(), new Paint());

							try {
								File file;
								FileOutputStream stream;
								// Both files get fixed names in PlayingConfig.rootPath, so each
								// capture overwrites the previous one.
								photoPath = PlayingConfig.rootPath;

								file = new File(photoPath, "garfield.jpg");

								stream = new FileOutputStream(file);

								photoBitmap.compress(Bitmap.CompressFormat.JPEG, 85, stream);

								catPhotoPath = PlayingConfig.rootPath;
								File catFile = new File(catPhotoPath, "garfieldCat.png");

								stream = new FileOutputStream(catFile);
								// PNG is lossless, so the quality value 85 has no effect for this
								// file.
								screenBitmap.compress(Bitmap.CompressFormat.PNG, 85, stream);

								photoPath = file.getAbsolutePath();
								catPhotoPath = catFile.getAbsolutePath();

								if (infoContainer != null) {
									infoContainer.setVisibility(View.VISIBLE);
								}
								if (bottomBar != null) {
									bottomBar.setVisibility(View.VISIBLE);
								}
								leftArrow.setVisibility(View.VISIBLE);
								rightArrow.setVisibility(View.VISIBLE);

								// SendMe receives both paths, the fixed orientation of 1, the
								// device model flags and the camera index.
								Intent intent = new Intent(AndMe.this, SendMe.class);
								intent.putExtra("PATH", catPhotoPath);
								intent.putExtra("PATHGARFIELD", photoPath);
								intent.putExtra("ORIENTATION", orientation);
								intent.putExtra("KINDLE", isKindle);
								intent.putExtra("KINDLE89", isKindle89);
								intent.putExtra("NEXUS7", isNexus7());
								intent.putExtra("CAMERA", cameraId);
								startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else{
							Log.e(logTag, "Cannot find the camera.");
						}	
					} 
					else {
						if(camera != null) {

							Camera.Parameters parameters = camera.getParameters(); 
							Size size = parameters.getPreviewSize();

							int rWidth = size.width;
							int rHeight = size.height;

							int format = parameters.getPreviewFormat();

							YuvImage image;

							image = new YuvImage(previewBuffer, format, rWidth, rHeight , null);

							ByteArrayOutputStream bos = new ByteArrayOutputStream();
							image.compressToJpeg(new Rect(0, 0, rWidth, rHeight), 85, bos); 

							photoBitmap = BitmapFactory.decodeByteArray(bos.toByteArray(), 0, bos.size());

							cardContainer.setDrawingCacheEnabled(true);

							if (infoContainer != null) {
								infoContainer.setVisibility(View.GONE);
							}
							if (bottomBar != null) {
								bottomBar.setVisibility(View.GONE);
							}
							// This branch also hides the ad layout, so it is missing from the
							// captured card layer.
							View layoutView = findViewById(AppResources.Ids.adsLayout);
							if (layoutView != null) {
								layoutView.setVisibility(View.GONE);
							}

							leftArrow.setVisibility(View.GONE);
							rightArrow.setVisibility(View.GONE);

							screenBitmap = cardContainer.getDrawingCache();

							Bitmap finalBitmap = Bitmap.createBitmap(photoBitmap.getWidth(), photoBitmap.getHeight(), Bitmap.Config.ARGB_8888);
							Canvas canvas = new Canvas(finalBitmap);

							canvas.drawBitmap(photoBitmap, canvas.getMatrix(), new Paint());

							canvas.drawBitmap(screenBitmap, canvas.getMatrix(), new Paint());

							try {
								File file;
								FileOutputStream stream;
								photoPath = PlayingConfig.rootPath;

								file = new File(photoPath, "garfield.jpg");

								stream = new FileOutputStream(file);

								photoBitmap.compress(Bitmap.CompressFormat.JPEG, 85, stream);

								catPhotoPath = PlayingConfig.rootPath;
								File catFile = new File(catPhotoPath, "garfieldCat.png");

								stream = new FileOutputStream(catFile);
								screenBitmap.compress(Bitmap.CompressFormat.PNG, 85, stream);

								photoPath = file.getAbsolutePath();
								catPhotoPath = catFile.getAbsolutePath();

								// The live preview is replaced by the photo layout showing the
								// rotated photo with the card capture above it.
								findViewById(AppResources.Ids.photoLayout).setVisibility(View.VISIBLE);
								previewSurface.setVisibility(View.GONE);

								rotatedPreview = (ImageView) findViewById(AppResources.Ids.rotatedPhoto);

								// The first matching case wins: the two model checks, then the
								// third, then front camera id 1 all mirror horizontally; only the
								// last case, the rear camera on other devices, uses 90 degrees
								// without a mirror.
								if (isKindle89Device()) {
									// rotateBitmap recycles photoBitmap when it returns a new
									// bitmap, so photoBitmap must not be drawn after this call.
									rotatedPreview.setImageBitmap(rotateBitmap(photoBitmap, 90));
									rotatedPreview.setScaleX(-1);
									Log.d("CAMERA", "Es kindle89");
								}else if (isKindleDevice()){
									rotatedPreview.setImageBitmap(rotateBitmap(photoBitmap, 270));
									rotatedPreview.setScaleX(-1);
									Log.d("CAMERA", "Es kindle");
								}
								else if (isNexus7()){
									rotatedPreview.setImageBitmap(rotateBitmap(photoBitmap, 270));
									rotatedPreview.setScaleX(-1);
									Log.d("CAMERA", "Es nexus 7");
									Log.d("CAMERA", "" + Camera.getNumberOfCameras());
								}
								else if (cameraId == 1){
									rotatedPreview.setImageBitmap(rotateBitmap(photoBitmap, 270));
									rotatedPreview.setScaleX(-1);
									Log.d("CAMERA", "Es camara frontal y no es kindle");
								}
								else {
									rotatedPreview.setImageBitmap(rotateBitmap(photoBitmap, 90));
									Log.d("CAMERA", "Es camara trasera y no es kindle");
									Log.d("CAMERA", "Modelo: " + android.os.Build.MODEL);
								}

								photoPreview = (ImageView) findViewById(AppResources.Ids.screenPhoto);
								photoPreview.setImageBitmap(screenBitmap);

								if (infoContainer != null) {
									infoContainer.setVisibility(View.VISIBLE);
								}
								if (bottomBar != null) {
									bottomBar.setVisibility(View.VISIBLE);
								}
								layoutView = findViewById(AppResources.Ids.adsLayout);
								if (layoutView != null) {
									layoutView.setVisibility(View.VISIBLE);
								}

								Log.d("CAMERA", String.valueOf(photoTaken) + " echa foto");
								// Set only when every step above succeeded, so a failure leaves
								// the next tap trying to capture again.
								photoTaken = true;
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else{
							Log.e(logTag, "Cannot find the camera.");
						}	
					}
				} else {
					// Second tap: restore the live preview and controls, then reload to reopen the
					// camera.
					findViewById(AppResources.Ids.photoLayout).setVisibility(View.GONE);
					previewSurface.setVisibility(View.VISIBLE);

					if (infoContainer != null) {
						infoContainer.setVisibility(View.VISIBLE);
					}
					if (bottomBar != null) {
						bottomBar.setVisibility(View.VISIBLE);
					}
					View layoutView = findViewById(AppResources.Ids.adsLayout);
					if (layoutView != null) {
						layoutView.setVisibility(View.VISIBLE);
					}

					leftArrow.setVisibility(View.VISIBLE);
					rightArrow.setVisibility(View.VISIBLE);
					reload();

					Log.d("CAMERA", String.valueOf(photoTaken) + " nueva photo");
					photoTaken = false;
				}
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();

		// The counter lives in this activity's default preferences and is incremented on every
		// start; the intro plays while the new value is below 3, so stored 0 becomes 1 and plays,
		// while stored 2 becomes 3 and does not.
		int launchCounter = currentActivity.getPreferences(MODE_PRIVATE).getInt(launchCountKey, 0);
		currentActivity.getSharedPreferences(launchCountKey, MODE_PRIVATE);
		launchCounter += 1;

		SharedPreferences settings = currentActivity.getPreferences(MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(launchCountKey, launchCounter);
		editor.commit();

		if (launchCounter < 3)
			playIntroAnimation();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Drops the bitmaps of the previous capture when returning from SendMe.
		screenBitmap = null;
		photoBitmap = null;

		previewSurface = (SurfaceView) findViewById(AppResources.Ids.cameraSurface);

		surfaceHolder = previewSurface.getHolder();
		// The surface callback is registered again so that a recreated surface reopens the camera.
		surfaceHolder.addCallback(this);

		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		// Finishes SendMe if it exists; the exception thrown when it does not is ignored.
		try {
			SendMe.instance.finish();
		} catch (Exception e) {
		}
	}

	private void playIntroAnimation(){

		// The set does not share an interpolator: the card shrinks to half size about its centre
		// over 1 s, then the second animation doubles it starting at 1 s, so the combined scale
		// returns to 0.5 × 2 = 1.0.
		AnimationSet animSet = new AnimationSet(false);
		ScaleAnimation shrinkAnim = new ScaleAnimation(1.0f, .5f, 1.0f, .5f, ScaleAnimation.RELATIVE_TO_SELF, .5f, ScaleAnimation.RELATIVE_TO_SELF, .5f);
		ScaleAnimation scaleAnim = new ScaleAnimation(1.0f, 2.0f, 1.0f, 2.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		scaleAnim.setStartOffset(1000);
		scaleAnim.setDuration(1000);
		shrinkAnim.setDuration(1000);
		shrinkAnim.setRepeatMode(Animation.INFINITE);
		scaleAnim.setRepeatMode(Animation.INFINITE);

		animSet.addAnimation(shrinkAnim);
		animSet.addAnimation(scaleAnim);
		cardView.startAnimation(animSet);

		// A fresh animation drawable is placed on the play button and started.
		AnimationDrawable anim = (AnimationDrawable) getResources().getDrawable(AppResources.Drawables.playAnimation);
		ImageButton playButton = (ImageButton) findViewById(AppResources.Ids.playAnimBtn);

		playButton.setImageDrawable(anim);
		playButton.setVisibility(View.VISIBLE);

		if(anim != null)
			anim.start();		

		// Tapping either the play button or the card stops the animation and hides the button.
		playButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				stopButtonAnimation();
			}
		});

		//Also, clicking the card itself stops the animation
		cardView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				stopButtonAnimation();
			}
		});	
	}

	/**
	 * Opens the front camera when there is one, else the first, and shows its preview on the
	 * surface.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			Camera.CameraInfo info = new Camera.CameraInfo();
			// The loop keeps the last front-facing index; with none, cameraId keeps its previous
			// value, so a first launch opens camera 0.
			for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
				Camera.getCameraInfo(i, info);
				if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					cameraId = i;
				}
			}
			// On failure camera may stay null, which both capture branches check before use.
			camera = Camera.open(cameraId);
			camera.setPreviewDisplay(holder);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts the preview; each preview frame is kept in previewBuffer, which the camera button
	 * captures.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// previewRunning prevents registering the callback and starting the preview again on later
		// size changes.
		if (camera != null && !previewRunning) {
			camera.setPreviewCallback(new Camera.PreviewCallback() {

				@Override
				public void onPreviewFrame(byte[] data, Camera c) {
					// Without an added buffer the camera supplies a new array per frame, so only
					// the reference is kept.
					previewBuffer = data;
				}
			});
			camera.startPreview();
			previewRunning = true;
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		try {
			// The flag is cleared first so that surfaceChanged can restart the preview on a new
			// surface.
			previewRunning = false;
			camera.stopPreview();
			camera.setPreviewCallback(null);
			// Release follows stopPreview and callback removal; setting camera to null afterwards
			// makes the click handlers see no camera.
			camera.release();
			camera = null;
		} catch (Exception e) {
			e.printStackTrace();
		}

		stopButtonAnimation();
	}

	/**
	 * Returns source unchanged for angle 0 or a null source; otherwise it rotates about the
	 * centre, and createBitmap sizes the result to the rotated bounds, so 640x480 at 90 degrees
	 * becomes 480x640.
	 */
	public static Bitmap rotateBitmap(Bitmap source, int angle) 
	{
		if (angle == 0 || source == null) {
			return source;
		}

		Matrix matrix = new Matrix();
		matrix.setRotate(angle, (float) source.getWidth() / 2, (float) source.getHeight() / 2);

		Bitmap bitmap;
		try {
			bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
			// When a new bitmap was created the original is recycled, so callers must use only the
			// returned bitmap.
			if (source != bitmap) {
				source.recycle();
				source = bitmap;
			}
		} catch (OutOfMemoryError err) {
			throw err;
		}
		return source;
	}

	/**
	 * Subclasses override this to supply their own layout; 0 keeps the default.
	 */
	protected Integer getLayoutId() {
		return 0;
	}

	/**
	 * Subclasses return false to show the captured photo on this screen instead of starting
	 * SendMe.
	 */
	protected Boolean isCameraAllowed() {
		return true;
	}

	protected abstract int getLeftArrowBackgroundId();

	protected abstract int getRightArrowBackgroundId();

	/**
	 * Must hold at least one id: index 0 is decoded in onCreate, and list order is the order the
	 * arrows step through.
	 */
	protected abstract List<Integer> getCardResIds();

	protected abstract int getInfoBackgroundId();

	protected abstract int getInfoFallbackBackgroundId();

	protected abstract int getCloseButtonBackgroundId();

	protected abstract int getCameraButtonBackgroundId();

	/**
	 * Called from the close button only when ads are enabled, after finish has been requested.
	 */
	protected abstract void onCardsClosed();

	/**
	 * Screen size is read again on each call; in layer mode the card is drawn at the origin of a
	 * bitmapWidth x bitmapHeight canvas, so a card larger than the first is cropped.
	 */
	private void composeCardBitmap(final Bitmap bitmap, int pageNumber) {
		Display display = getWindowManager().getDefaultDisplay();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			Point size = new Point();
			display.getSize(size);
			screenWidth = size.x;
			screenHeight = size.y;
		} else {
			screenWidth = display.getWidth();
			screenHeight = display.getHeight();
		}

		if (ecardMode && ecardNames.size() > 0) {
			Canvas canvas = new Canvas();
			Bitmap finalBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
			canvas.setBitmap(finalBitmap);
			Matrix matrix = new Matrix();
			Paint paint = new Paint();
			canvas.drawBitmap(bitmap, matrix, paint);
			canvas.save();

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			options.inJustDecodeBounds = false;
			options.inMutable = true;
			options.inScaled = true;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			options.outHeight = 240 + 80;
			options.outWidth =  240;

			Bitmap pictureBitmap;

			for (String pictureFolder : ecardNames) {

				String picture = "ecard_" + pictureFolder;
				// The page number is appended, not padded: layer name n on page 3 gives
				// ecard/ecard_n/ecard_n_00003.png, while page 12 gives ecard_n_000012.png.
				String number = "_0000" + pageNumber + ".png";
				String fileSystemName = picture + number;
				String path = "ecard" + File.separator + picture + File.separator + fileSystemName;

				try {
					// Each layer is read from the expansion zip, scaled to the card size and drawn
					// over the previous ones in list order; a missing entry is printed and
					// skipped, and a null decode is skipped.
					pictureBitmap = BitmapFactory.decodeStream(PlayingData.getExpansionZipFile(this).getInputStream(path), null, options);

					if (pictureBitmap != null) {
						pictureBitmap = scaleBitmap(pictureBitmap, bitmapHeight, bitmapWidth);
						canvas.drawBitmap(pictureBitmap, matrix, paint);
						canvas.save();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			showBitmap(finalBitmap);
		} else {
			showBitmap(bitmap);
		}
	}

	private void showBitmap(Bitmap bitmap) {
		// cardView scales the bitmap to the screen size once it is known, otherwise to 400x550.
		if (screenWidth > 0 && screenHeight > 0) {
			cardView.fitBitmap(bitmap, screenWidth, screenHeight);
		} else {
			cardView.fitBitmap(bitmap, 400, 550);
		}
	}

	/**
	 * Steps through the card list with wrap-around and rebuilds the card view for the new page.
	 */
	public class CardArrowListener implements OnClickListener {

		private List<Integer> cardIds;
		private String direction;
		private int cardCount;

		public CardArrowListener(String direction, List<Integer> cardIds) {
			this.cardIds = cardIds;
			this.direction = direction;
			this.cardCount = cardIds.size();

			pageIndex = -1;
		}

		@Override
		public void onClick(View v) {

			if (direction.equals("left")) {
				// Left from the first card wraps to the last: with 4 cards and pageIndex 0 this
				// gives 3; right from 3 gives 0.
				if (pageIndex <= 0) {
					pageIndex = cardCount - 1;
				} else {
					pageIndex--;
				}
			} else {
				if (pageIndex >= cardCount - 1) {
					pageIndex = 0;
				} else {
					pageIndex++;
				}
			}

			// The old view is replaced rather than reused; the new one is built without the play
			// button reference and added back at index 1.
			cardContainer.removeView(cardView);
			Bitmap cardBitmap = BitmapFactory.decodeResource(getResources(), cardIds.get(pageIndex));
			cardView = new ZoomRotateImageView(currentActivity);
			// Page numbers are 1-based, so pageIndex 0 loads the layer files for page 1.
			composeCardBitmap(cardBitmap, pageIndex + 1);
			cardView.invalidate();
			cardContainer.addView(cardView, 1);
			cardContainer.invalidate();
			stopButtonAnimation();
		}

	}

	private void stopButtonAnimation(){
		// Stops the button animation and hides the play button
		if(cardAnimation != null)
			cardAnimation.stop();

		// Assumes onCreate has already found the play button, since this runs from click and
		// surface callbacks.
		playButton.setVisibility(View.GONE);
	}

	/**
	 * Reads Ads_enabled from the nested playing_extras bundle; false when there are no extras or
	 * no such bundle.
	 */
	private boolean isAdsEnabled() {
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		boolean adsEnabled = false;

		if (extras != null) {
			Bundle ecardExtras = extras.getBundle("playing_extras");

			if (ecardExtras != null) {
				adsEnabled = ecardExtras.getBoolean("Ads_enabled");
			}
		}
		return adsEnabled;
	}

	/**
	 * Returns <b>true</b> if the flag "Market_reference_enabled" in the
	 * "playing_extras" bundle of the intent is set. If it does not exist,
	 * method returns <b>false</b>.
	 */
	public boolean isMarketReferenceEnabled() {
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		boolean marketReferenceEnabled = false;

		if (extras != null) {
			Bundle ecardExtras = extras.getBundle("playing_extras");

			if (ecardExtras != null) {
				marketReferenceEnabled = ecardExtras.getBoolean("Market_reference_enabled");
			}
		}
		return marketReferenceEnabled;
	}

	/**
	 * Height comes before width in the arguments; a 200x100 bitmap scaled to width 400 and height
	 * 300 uses factors 2 and 3, without filtering.
	 */
	public Bitmap scaleBitmap(Bitmap bm, int newHeight, int newWidth) {

		int width = bm.getWidth();
		int height = bm.getHeight();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;

		Matrix matrix = new Matrix();

		matrix.postScale(scaleWidth, scaleHeight);

		return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
	}

	/**
	 * The model checks compare Build.MODEL exactly, including case.
	 */
	public boolean isKindleDevice(){
		if (android.os.Build.MODEL.equals("KFTT"))
			return true;
		else
			return false;
	}

	public boolean isKindle89Device(){
		if (android.os.Build.MODEL.equals("KFJWI"))
			return true;
		else
			return false;
	}

	public boolean isNexus7(){
		if (android.os.Build.MODEL.equals("Nexus 7"))
			return true;
		else
			return false;
	}

	/**
	 * Tears the camera down through surfaceDestroyed and drops this callback, then reruns onCreate
	 * with the stored state, which sets the layout again, registers a new surface callback and
	 * resets pageIndex to -1.
	 */
	public void reload()
	{	
		surfaceDestroyed(surfaceHolder);
		surfaceHolder.removeCallback(this);
		

		  onCreate(savedState);
	}
}
