package com.gi.androidutilities.gui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoPickerTest {

	/** A gallery holding one landscape photo that the media store says is turned 90 degrees. */
	public static class Gallery extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { 90 });
			return cursor;
		}
		@Override public ParcelFileDescriptor openFile(Uri uri, String mode) {
			try {
				File file = new File(getContext().getCacheDir(), "gallery.jpg");
				try (FileOutputStream out = new FileOutputStream(file)) {
					Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
				}
				return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		@Override public String getType(Uri uri) { return "image/jpeg"; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void galleryPhotoIsTurnedByTheMediaStoreDegreesAndFitted() {
		Robolectric.setupContentProvider(Gallery.class, "test.gallery");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Intent data = new Intent().setData(Uri.parse("content://test.gallery/images/1"));

		Bitmap bitmap = PhotoPicker.getInstance().handleResult(12342, Activity.RESULT_OK, data, 100, 100, activity);

		assertEquals(50, bitmap.getWidth());
		assertEquals(100, bitmap.getHeight());
	}
}
