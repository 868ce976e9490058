package com.gi.playinglibrary.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ImageLoader
{
	static private int density;
	
	/**
	 * Dictionary containing drawable id as keys and drawable objects as
	 * values, to avoid big memory usage; loadInto's workers fill it while the UI thread reads it
	 */
	private Map<String, Drawable> drawableCache;
	private SharedPreferences.Editor prefsEditor;
	private SharedPreferences prefs;
	private Context context;
	
	public ImageLoader(Context context)
	{
		this.context = context;
		drawableCache = Collections.synchronizedMap(new HashMap<String, Drawable>());
		prefs = context.getSharedPreferences("CachedFC", Activity.MODE_PRIVATE);
		prefsEditor = prefs.edit();
	}
	/**
	* find id resource
	* @param uri name image
	*/
	 public static Drawable getDrawableResource(Context context, String uri) {
		int drawableId = 0;
		Drawable drawable = null;
		if (uri != null && context != null) {
			Resources resources = context.getResources();
			drawableId = resources.getIdentifier(uri, "drawable", context.getPackageName());
			if (drawableId > 0) {
				drawable = resources.getDrawable(drawableId);
			}
		}		
		return drawable;
	 }
	/**
	 * Devuelve la imagen de la caché o del fichero guardado; si no existe,
	 * se descarga. El nombre del fichero será el mismo que el de la URL y se
	 * guarda en el directorio .fc de la SDCard
	 * 
	 * @param url
	 * @return
	 */
	public Drawable fetchDrawable(String url)
	{
		Drawable d = null;
		if (!drawableCache.containsKey(url))
		{
			// The preference maps a URL to its saved file path; an empty value means never
			// downloaded.
			String file = prefs.getString(url, "");
			if (file == null || file.equals(""))
			{
				try
				{
					String[] arrname = url.split("/");
					// The file name is the last URL segment, so two URLs ending in the same name
					// share one file.
					String filename = arrname[arrname.length - 1];
					// Files older than 86400000 ms, one day, are downloaded again.
					File f = FileDownloader.downloadFile(context, url, Environment.getExternalStorageDirectory() + "/.fc", filename, Long.valueOf(86400000)); 
					file=f.getAbsolutePath();
					prefsEditor.putString(url, file).commit();
					d = Drawable.createFromPath(file);
					if (d != null)
					{
						drawableCache.put(url, d);
					}
				}
				catch (MalformedURLException e)
				{
					Log.e(getClass().getSimpleName(), "fetchDrawable failed", e);
				}
				catch (IOException e)
				{
					Log.e(getClass().getSimpleName(), "fetchDrawable failed", e);
				}
			}
			else
			{
				File f = new File(file);
				if (f.exists())
				{
					// Drawables loaded from disk are not put in the memory cache, so each call
					// decodes the file again.
					d = Drawable.createFromPath(file);
				}
			}
		}
		else
		{
			d = drawableCache.get(url);
		}
		return d;
	}

	public void loadInto(final String url, final ImageView imageView)
	{
		if (drawableCache.containsKey(url))
		{
			imageView.setImageDrawable(drawableCache.get(url));
		}
		else
		{
			// The handler is created on the calling thread, which must have a Looper; the image
			// view is updated on that thread while the fetch runs on a worker.
			final Handler handler = new Handler()
			{
				@Override
				public void handleMessage(Message message)
				{
					imageView.setImageDrawable((Drawable) message.obj);
				}
			};
			new Thread()
			{ // creo un thread que llama al servidor para descargarse la imagen y se la pasa al hilo principal del UI
				@Override
				public void run()
				{
					Drawable d = fetchDrawable(url);
					Message msg = handler.obtainMessage(1, d);
					handler.sendMessage(msg);
				}
			}.start();
		}
	}

	public static int readSampleSize(Resources res, String filePath, int width, int height)
	{
		BitmapFactory.Options options = readOptions(res);

		try
		{
			// With inJustDecodeBounds only outWidth and outHeight are filled; no pixels are
			// decoded.
			BitmapFactory.decodeFile(filePath, options);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return computeInSampleSize(options, width, height);
	}
	

	private static BitmapFactory.Options readOptions(Resources res)
	{
		density = res.getDisplayMetrics().densityDpi;

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		return options;
	}

	/**
	 * Returns the larger ceiling ratio, e.g. 3000x2000 for 1000x1000 gives ratios 3 and 2, so 3. A
	 * zero request size makes the ratio huge.
	 */
	public static int computeInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
	{
		int sampleSize = 1;
		if (options != null)
		{
			// Calculate ratios of height and width to requested height and
			// width
			int widthRatio = (int) Math.ceil((float) options.outWidth / reqWidth);
			int heightRatio = (int) Math.ceil((float) options.outHeight / reqHeight);

			// Choose the largest ratio as inSampleSize value
			if (heightRatio > 1 || widthRatio > 1)
			{
				if (heightRatio > widthRatio)
				{
					options.inSampleSize = heightRatio;
				}
				else
				{
					options.inSampleSize = widthRatio;
				}
			}
			else
			{
				options.inSampleSize = 1;
			}
			sampleSize = options.inSampleSize;
		}
		return sampleSize;
	}
	
	public static void shareBitmap(String title, String subject, String text, String filePath, 
			Bitmap bitmap, Activity activity, boolean recycle) throws IOException {
			
		// Save bitmap to file
		if (filePath.startsWith("file://")) {
			filePath = filePath.replace("file://", "");
		}
		
		FileOutputStream out = new FileOutputStream(filePath);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		
		// Share saved image
		ShareHelper.share(activity, title, subject, text, "image/jpg", "file://" + filePath, true, false, -1);
		
		// Recycle image if necessary
		if (recycle) {
			// Recycles only when the flag is set; callers passing a drawing cache bitmap use
			// false.
			bitmap.recycle();	
		}
	}
}
