/*
 * Runs PhotoPicker.handleResult on a gallery result and checks the size of the Bitmap it returns.
 * A stub content provider reports the rotation in degrees, and JPEG bytes made with ImageIO are
 * served for the content URI through the shadow content resolver. One case checks that the image
 * is turned and then fitted to the box. The other checks that a photo already at the requested
 * size stays usable, and that a file URI that cannot be opened gives null.
 */
package com.gi.androidutilities.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class PhotoPickerTest {

	/** The media store's row for the photo: photo 1 taken turned 90 degrees, the others upright. */
	public static class Gallery extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		/**
		 * Returns one row in whatever projection the caller asks for, so the single value fills
		 * the first requested column. A last path segment of "1" gives 90 and any other gives 0.
		 */
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { uri.getLastPathSegment().equals("1") ? 90 : 0 });
			return cursor;
		}
		@Override public String getType(Uri uri) { return "image/jpeg"; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void galleryPhotoIsTurnedByTheMediaStoreDegreesAndFitted() throws Exception {
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// The image is 80 by 40 in landscape, so turned 90 degrees it becomes 40 by 80.
		ImageIO.write(new BufferedImage(80, 40, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
		Uri photo = Uri.parse("content://test.gallery/images/1");
		// Registers Gallery under the authority used in the photo URI, so queries for that URI
		// reach it.
		Robolectric.setupContentProvider(Gallery.class, "test.gallery");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The supplier builds a new stream on each call, so every open of the URI reads from the
		// first byte.
		shadowOf(activity.getContentResolver()).registerInputStreamSupplier(photo, () -> new ByteArrayInputStream(jpeg.toByteArray()));

		Bitmap bitmap = PhotoPicker.getInstance().handleResult(12342, Activity.RESULT_OK, new Intent().setData(photo), 100, 100, activity);

		// With a 100 by 100 limit, the turned 40 by 80 image is scaled by 100 / 80 = 1.25, which
		// gives 40 * 1.25 = 50 wide and 80 * 1.25 = 100 high.
		assertEquals(50, bitmap.getWidth());
		assertEquals(100, bitmap.getHeight());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void photoAlreadyOfTheSizeStaysUsableAndOneThatCannotBeOpenedGivesNone() throws Exception {
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
		Uri photo = Uri.parse("content://test.gallery/images/2");
		Robolectric.setupContentProvider(Gallery.class, "test.gallery");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		shadowOf(activity.getContentResolver()).registerInputStreamSupplier(photo, () -> new ByteArrayInputStream(jpeg.toByteArray()));

		// The requested 60 by 40 equals the image's own size, so no scaling is due, and the
		// returned bitmap must still not be recycled.
		Bitmap bitmap = PhotoPicker.getInstance().handleResult(12342, Activity.RESULT_OK, new Intent().setData(photo), 60, 40, activity);
		assertFalse(bitmap.isRecycled());
		assertEquals(60, bitmap.getWidth());

		// The file is never created, so opening it fails, and handleResult is expected to return
		// null instead of throwing.
		Uri missing = Uri.fromFile(new File(activity.getFilesDir(), "missing.jpg"));
		assertNull(PhotoPicker.getInstance().handleResult(12342, Activity.RESULT_OK, new Intent().setData(missing), 40, 60, activity));
	}
}
