/*
 * Gets a photo from the camera or a gallery app and turns it into a bitmap that fits a given box.
 * startCamera or startGallery launches a chooser with request code 12341 or 12342; the activity
 * must pass the result to handleResult on the same instance, since the camera path reads the
 * photoFile saved by startCamera. handleResult decodes with a sample size, rotates by the EXIF or
 * media-store orientation, scales to fit and hands the bitmap to onImageReady. The storage helpers
 * place the temporary camera file on external storage when it is mounted writable, else in the
 * app's files directory.
 */
package com.gi.androidutilities.gui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import com.gi.androidutilities.bitmap.CameraImageUtils;

public abstract class PhotoPicker {

	/**
	 * Shared instance from getInstance; its onImageReady does nothing, so its users get the bitmap
	 * only as handleResult's return value.
	 */
	private static PhotoPicker instance;
	/**
	 * Set by startCamera and read by handleResult for request 12341; while it is null that result
	 * gives no bitmap.
	 */
	private File photoFile;
	
	private final String photoExtension = ".jpg";
	private final String tempDirName = ".tmpcutImages";
	
	/**
	 * Records which root getStorageDir chose last.
	 */
	private boolean useInternalStorage = true;
	private final int STORAGE_READ_ONLY = 0; 
	private final int STORAGE_NONE = 1;
	private final int STORAGE_WRITABLE = 2;
	
	public static PhotoPicker getInstance() {
		// Created on the first call; later calls return the same object.
		if (instance == null) 
			instance = new PhotoPicker() {
				
				@Override
				protected void onImageReady(Bitmap bitmap, Activity activity) {	
				}
			};
			
		return instance;
	}
	
	
	
	
	public void startCamera(Context context) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The file's Uri goes in EXTRA_OUTPUT so the camera app saves the full-size photo there
        // for handleResult to read.
        photoFile = createTempImageFile(context, tempDirName);
        photoFile.getParentFile().mkdirs();
        Uri selectedImage  = Uri.fromFile(photoFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, selectedImage);
        ((Activity)context).startActivityForResult(Intent.createChooser(intent, "Selecciona para tomar una foto"), 12341);
    }

    /**
     * A temp file needs to be created to store the fullsize cameraImage. 
     * "tmp" + end of the current time in milliseconds + ".jpg"
     */
    public File createTempImageFile(Context context, String tempDirName) {
        if (tempDirName == null) {
            tempDirName = this.tempDirName; //default value
        }

        String timestamp = String.valueOf(System.currentTimeMillis());
        // Keeps the last two thirds of the millisecond digits: a 13-digit value drops its first 13
        // / 3 = 4 digits, leaving 9.
        timestamp = timestamp.substring(timestamp.length()/3);

        File dir = new File(getStorageDir(context, tempDirName));
        
        if (!dir.exists()) {
            dir.mkdirs();
        } 
        
        
        File imageFile = new File(dir.getAbsolutePath() + File.separator +
            "tmp" + timestamp + photoExtension);
        
        // An existing file is reused; a failed create is only printed and the File is still
        // returned.
        if (!imageFile.exists()) {
            try {
                imageFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return imageFile;
    }
	
	public void startGallery(Context context) {
        Intent intent = new Intent();

        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        ((Activity)context).startActivityForResult(Intent.createChooser(intent, "Selecciona Aplicación de galería"), 12342);
    }
	
	/**
	 * Returns null when the result is not OK, the request code is neither of the two, or decoding
	 * gives nothing; maxWidth and maxHeight must be positive since they divide the image size.
	 */
	public Bitmap handleResult(int requestCode, int resultCode, Intent data, int maxWidth, int maxHeight, Activity activity) {
        Bitmap bm = null;
        int rotation = 0;
        InputStream in = null;
        
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 12341:
                    if (photoFile != null) {
                        // The camera file is decoded already sampled down, and its EXIF
                        // orientation is read from the same path.
                        bm = CameraImageUtils.correctFrontCameraImage(activity, decodeScaledFile(photoFile.getAbsolutePath(), maxWidth, maxHeight), 2);
                        rotation = getExifRotation(photoFile.getAbsolutePath());
                    }
                    break;
                case 12342:
                    Uri imageUri = data.getData();
                    try {
                        in = activity.getContentResolver().openInputStream(imageUri);
                    } catch (FileNotFoundException e) {
                        // No image when the uri cannot be opened.
                        break;
                    }
                    // Decoding only the bounds consumes the stream, so it is closed and the uri
                    // opened again for the real decode.
                    int sampleSize = decodeSampleSize(in, maxWidth, maxHeight);
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    
                    try {
                        in = activity.getContentResolver().openInputStream(imageUri);
                    } catch (FileNotFoundException e) {}
                    
                    bm = decodeStream(in, sampleSize);
                    rotation = getUriOrientation(imageUri, activity);
                    break;
            }
        }
                
        if (bm != null && !bm.isRecycled()) {
            // createBitmap returns a new bitmap, so the unrotated one is recycled; turning 90
            // degrees about the centre makes a 4000 by 3000 bitmap 3000 by 4000.
            if (rotation != 0) {
                int bitmapWidth = bm.getWidth();
                int bitmapHeight = bm.getHeight(); 
                Matrix rotMatrix = new Matrix();
                rotMatrix.postRotate(rotation, bitmapWidth/2, bitmapHeight/2);
                Bitmap oldBitmap = bm;
                bm = Bitmap.createBitmap(bm, 0, 0, bitmapWidth, bitmapHeight, rotMatrix, true);
                oldBitmap.recycle();
            }
            // Scaling comes after rotation so the fit uses the final width and height.
            bm = scaleBitmap(bm, maxWidth, maxHeight);
            
            onImageReady(bm, activity);
        }
                
        return bm;
    }
	
	private int getUriOrientation(Uri uri, Context context) {
        String[] projection = { MediaStore.Images.ImageColumns.ORIENTATION };
        Cursor c = context.getContentResolver().query(uri, projection, null, null, null);
        int orientation = 0;
        
        
        // With no row, orientation stays 0 and the image is not rotated.
        if (c.moveToFirst()) {
            // The media store column holds degrees already.
            orientation = c.getInt(0);
        }
        
        
        //rotate image as specified
        
        return orientation;
    }
	
	private int orientationToDegrees(int orientation) {
        int res = 0;
        // Any other EXIF value, such as a flip, gives 0.
        switch (orientation) {
            case ExifInterface.ORIENTATION_NORMAL: res = 0; break;
            case ExifInterface.ORIENTATION_ROTATE_90: res = 90; break;
            case ExifInterface.ORIENTATION_ROTATE_180: res = 180; break;
            case ExifInterface.ORIENTATION_ROTATE_270: res = 270; break;
        }
        return res;
    }
	
	private int getExifRotation(String filePath) {
        int rotation = 0;
        ExifInterface exif;
        try {
            exif = new ExifInterface(filePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            rotation = orientationToDegrees(orientation);
            Log.v("tag", "Exif orientation: "+orientation+" rotation "+rotation);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rotation;
    }
	
	private Bitmap scaleBitmap(Bitmap bitmap, float maxWidth, float maxHeight) {
        // The smaller ratio makes both sides fit and keeps the aspect: 4000 by 3000 into 1000 by
        // 1000 gives min(0.25, 0.333) = 0.25 and 1000 by 750; a smaller image is scaled up the
        // same way, 500 by 400 becoming 1000 by 800.
        float scale = Math.min(maxWidth / bitmap.getWidth(), maxHeight / bitmap.getHeight());
        Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, (int)(bitmap.getWidth() * scale), (int)(bitmap.getHeight() * scale), true);
        // The input bitmap is recycled unless it is already the right size (then it is the one
        // returned), so callers must not use it after this.
        if (newBitmap != bitmap)
            bitmap.recycle();
        return newBitmap;
    }
	
	private int decodeSampleSize(InputStream in, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds fills only outWidth and outHeight and returns no bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(in, null, options);
        return calculateInSampleSize(options, maxWidth, maxHeight);
    }
    
	private Bitmap decodeStream(InputStream in, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes the full image at the given sample size, so each side shrinks by about that
        // factor.
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeStream(in, null, options);
    }
    
	private Bitmap decodeScaledFile(String filePath, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        
        BitmapFactory.decodeFile(filePath, options);
        
        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, maxWidth, maxHeight);
        
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }
	
	private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Ratios of raw width and height to the requested ones; the larger one wins
        int sample;
        // Integer division: 4000 by 3000 against 1000 by 1000 gives ratios 4 and 3, so 4; an image
        // smaller than the request gives 0, which the decoder treats like 1. The sampled result
        // can still exceed the box, which scaleBitmap then handles.
        int widthRatio = options.outWidth / reqWidth;
        int heightRatio = options.outHeight / reqHeight;
        if (widthRatio <= heightRatio) sample = heightRatio;
        else sample = widthRatio;
        
        return sample;
    }
	
	/**
	 * Called by handleResult with the final rotated and scaled bitmap just before it is returned;
	 * not called when no bitmap was made.
	 */
	protected abstract void onImageReady(Bitmap bitmap, Activity activity);
	
	
	//Storage -------------------------------------------------------------------------------------
	private String getExternalDirPath(String subDirPath) {
		// Storage root plus the sub-directory in the form toDirPath gives, created if it is
		// missing.
		String extDirPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ toDirPath(subDirPath);
		File extDir = new File(extDirPath);
		if (!extDir.exists()) {
			extDir.mkdirs();
		}
		return extDirPath;
	}
	
	/**
	 * Only a mounted, writable external volume is used; read-only or absent external storage both
	 * fall back to the app's files directory.
	 */
	public String getStorageDir(Context context, String subDirPath) {
        String ret = "";
        
        // The useInternalStorage flag is set to false when external storage is used and true
        // otherwise.
        if (getStorageState() == STORAGE_WRITABLE) { //External storage available and writable
            setInternalStorage(false);
            ret = getExternalDirPath(subDirPath);
        } else {
            setInternalStorage(true);
            ret = getInternalDirPath(context, subDirPath);
        }
        
        return ret;
    }
	
	private int getStorageState() {
        String state = Environment.getExternalStorageState();
        
        if (Environment.MEDIA_MOUNTED.equals(state)) { //External storage available and writable
            return STORAGE_WRITABLE;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) { //External storage available but read only
            return STORAGE_READ_ONLY;
        }
        return STORAGE_NONE; //External storage not available
    }
	
	private String toDirPath(String subDirPath) {
		// Wraps the name in separators so it can be appended to an absolute path: photos becomes
		// /photos/, and /photos/ stays as it is.
		if (!subDirPath.startsWith(File.separator)) {
			subDirPath = File.separator + subDirPath;
		}
		if (!subDirPath.endsWith(File.separator)) {
			subDirPath = subDirPath + File.separator;
		}
		return subDirPath;
	}
	
	private void setInternalStorage(boolean useInternalStorage) {
        this.useInternalStorage = useInternalStorage;
    }
	
	
	private String getInternalDirPath(Context context, String subDirPath) {
		// Same layout as the external path, but under the app's files directory.
		String internalDirPath = context.getFilesDir().getAbsolutePath()
				+ toDirPath(subDirPath);
		File intDir = new File(internalDirPath);
		if (!intDir.exists()) {
			intDir.mkdirs();
		}
		return internalDirPath;
	}
}
