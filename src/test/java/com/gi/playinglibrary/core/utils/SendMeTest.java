/*
 * Exercises the photo e-card screens. SendMe shows a card and a photo and shares the result. The
 * camera screen built on AndMe takes a front-camera frame and starts SendMe. ZoomRotateImageView
 * fits a bitmap to the screen. The pictures are black JPEGs written to the cache, and ShadowCamera
 * supplies one back and one front camera. Fitting is checked by mapping a bitmap's corners through
 * the view's image matrix.
 */
package com.gi.playinglibrary.core.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;

import com.gi.playinglibrary.AppResources;
import com.gi.playinglibrary.core.config.PlayingConfig;
import com.gi.playinglibrary.core.utils.multitouch.ZoomRotateImageView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SendMeTest {

	/**
	 * Writes a black JPEG of the given size into the cache and returns its path for the intent
	 * extras.
	 */
	private static String jpeg(Context context, String name, int width, int height) throws Exception {
		File file = new File(context.getCacheDir(), name);
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
		return file.getPath();
	}

	private static Bitmap shown(SendMe activity, int id) {
		// Reads back the bitmap shown in an ImageView, which must hold a BitmapDrawable or the
		// casts fail.
		return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
	}

	@Test
	public void showsTheComposedPictureAndSharesIt() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The result is not used: getActivityInfo throws NameNotFoundException if SendMe is not
		// declared, which fails the test early.
		context.getPackageManager().getActivityInfo(new ComponentName(context, SendMe.class), 0);
		// The cast selects the CharSequence overload of putExtra for both paths.
		Intent intent = new Intent(context, SendMe.class)
				.putExtra("PATHGARFIELD", (CharSequence) jpeg(context, "card.jpg", 40, 20))
				.putExtra("PATH", (CharSequence) jpeg(context, "photo.jpg", 30, 60));
		SendMe activity = Robolectric.buildActivity(SendMe.class, intent).setup().get();

		// Portrait: the card is turned a quarter, the photo is shown as taken.
		assertEquals(20, shown(activity, AppResources.Ids.rotatedImage).getWidth());
		assertEquals(40, shown(activity, AppResources.Ids.rotatedImage).getHeight());
		assertEquals(30, shown(activity, AppResources.Ids.photoImage).getWidth());

		activity.findViewById(AppResources.Ids.shareButton).performClick();
		ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
		// The share goes through a chooser with request code 1310, and the send intent sits inside
		// it as EXTRA_INTENT.
		assertEquals(1310, chooser.requestCode);
		Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The shared stream must be a file with content.
		assertTrue(new File(stream.getPath()).length() > 0);

		activity.findViewById(AppResources.Ids.closeButton).performClick();
		assertTrue(activity.isFinishing());
	}

	/** The camera e-card with a card and the buttons' art. */
	public static class Cards extends AndMe {
		/**
		 * Any existing drawable serves for the buttons' art, so videoIcon is reused throughout.
		 */
		protected int getLeftArrowBackgroundId() { return AppResources.Drawables.videoIcon; }
		protected int getRightArrowBackgroundId() { return AppResources.Drawables.videoIcon; }
		protected List<Integer> getCardResIds() { return Arrays.asList(AppResources.Drawables.appsTabLogo); }
		protected int getInfoBackgroundId() { return AppResources.Drawables.videoIcon; }
		protected int getInfoFallbackBackgroundId() { return AppResources.Drawables.videoIcon; }
		protected int getCloseButtonBackgroundId() { return AppResources.Drawables.videoIcon; }
		protected int getCameraButtonBackgroundId() { return AppResources.Drawables.videoIcon; }
		protected void onCardsClosed() { }
	}

	@Test
	public void theCameraButtonTakesThePhotoFromTheFrontCameraAndOpensSendMe() {
		Camera.CameraInfo back = new Camera.CameraInfo(), front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		// Camera id 0 faces back and id 1 faces front, so choosing the front camera must pick id
		// 1.
		ShadowCamera.addCameraInfo(0, back);
		ShadowCamera.addCameraInfo(1, front);
		// Set before the screen starts, so anything written under rootPath lands in the writable
		// cache folder.
		PlayingConfig.rootPath = RuntimeEnvironment.getApplication().getCacheDir().getPath();
		Cards cards = Robolectric.buildActivity(Cards.class).setup().get();
		SurfaceHolder holder = ((SurfaceView) cards.findViewById(AppResources.Ids.cameraSurface)).getHolder();
		// The surface callbacks are called by hand with a 320 by 470 surface.
		cards.surfaceCreated(holder);
		cards.surfaceChanged(holder, 0, 320, 470);
		// The private camera field, read by reflection, is the camera the screen opened.
		Camera camera = ReflectionHelpers.getField(cards, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// A preview frame in the default NV21 format takes width × height × 3 / 2 bytes: one luma
		// byte per pixel plus a quarter-size pair of chroma planes.
		shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);

		cards.findViewById(AppResources.Ids.cameraButton).performClick();
		Intent sendMe = shadowOf(cards).getNextStartedActivity();
		assertEquals(SendMe.class.getName(), sendMe.getComponent().getClassName());
		// 1 is the front camera's id among the camera infos added above.
		assertEquals(1, sendMe.getIntExtra("CAMERA", -1));
		// That extra must name a non-empty file.
		assertTrue(new File(sendMe.getStringExtra("PATHGARFIELD")).length() > 0);
	}

	/** The corners of a bitmap fitted to a screen. */
	private static float[] fitted(int width, int height, int screenWidth, int screenHeight) {
		ZoomRotateImageView view = new ZoomRotateImageView(RuntimeEnvironment.getApplication());
		view.layout(0, 0, screenWidth, screenHeight);
		view.fitBitmap(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888), screenWidth, screenHeight);
		// The bitmap's top-left and bottom-right corners, mapped in place to screen coordinates.
		float[] corners = { 0, 0, width, height };
		view.getImageMatrix().mapPoints(corners);
		return corners;
	}

	@Test
	public void aCardIsFittedWholeAndCentredInEitherOrientation() {
		// (the view starts one pixel in, which the scale makes 0.48)
		assertArrayEquals(new float[] { 60.48f, 0.48f, 1020.48f, 1920.48f }, fitted(2000, 4000, 1080, 1920), 0.01f);
		RuntimeEnvironment.setQualifiers("+land");
		// Landscape: 4000 by 2000 fitted into 1920 by 1080 uses the same 0.48 scale, now with the
		// 60 margin on y.
		assertArrayEquals(new float[] { 0.48f, 60.48f, 1920.48f, 1020.48f }, fitted(4000, 2000, 1920, 1080), 0.01f);
	}
}
