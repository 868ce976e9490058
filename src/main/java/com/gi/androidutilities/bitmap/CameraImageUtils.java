package com.gi.androidutilities.bitmap;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Build;

public class CameraImageUtils {
	
	/**
	 * M?todo para solucionar el espejo en la imagen en la c?mara frontal:
	 * Si hay una sola c?mara, y tiene c?mara frontal
	 * Se crea una matriz. Se le indica que refleje en el eje elegido.
	 * Se traslada la imagen para volver a la posici?n que le corresponde
	 * Se toma ese bitmap como el nuevo bitmap (reciclando el original para ahorrar memoria)
	 * 
	 * @param potBitmapToFix Bitmap de entrada (se recicla si se corrige)
	 * @param invertedAxis Eje de inversion (2 es x, 1 es y)
	 * @return Bitmap resultante que se puede usar para liberar de memoria el anterior (si era creado)
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static Bitmap correctFrontCameraImage(Context context, Bitmap potBitmapToFix, int invertedAxis){
		
		// Mirroring only applies on devices with exactly one camera that is front-facing;
		// otherwise the input is returned unchanged and not recycled.
		if(Camera.getNumberOfCameras() == 1
				&& context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)){		
			Matrix matrixOfCamera = new Matrix();
			
			// Any axis other than 1 or 2 leaves the matrix as identity apart from the translation
			// below.
			if(invertedAxis == 2){
				matrixOfCamera.setScale(-1, 1);
			}else if(invertedAxis == 1){
				matrixOfCamera.setScale(1, -1);
			}
			
			// The shift is always vertical by the height, even for an x flip; createBitmap
			// recentres by bounds so the offset does not change the result.
			matrixOfCamera.postTranslate(0, potBitmapToFix.getHeight());
			
			Bitmap fixedImage = Bitmap.createBitmap(potBitmapToFix, 0, 0, potBitmapToFix.getWidth(),
					potBitmapToFix.getHeight(), matrixOfCamera, true);
					
			// Se puede liberar la memoria de potBitmapToFix
			potBitmapToFix.recycle();
			// The caller must stop using the original bitmap after this, since it has been
			// recycled.
			potBitmapToFix = fixedImage;
		}
		
		return potBitmapToFix;
	}
}
