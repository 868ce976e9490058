package com.gi.playinglibrary.core.video;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.gi.playinglibrary.core.data.AudioResource;
import com.gi.playinglibrary.core.data.PrioritizedResource;
import com.gi.playinglibrary.core.data.SortableItem;
import com.gi.playinglibrary.core.paths.PointLoader;
import com.gi.playinglibrary.core.paths.PointPath;
import com.gi.playinglibrary.core.utils.ImageLoader;
import com.gi.playinglibrary.core.utils.SoundManager;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * SurfaceView used to play video using Bitmaps from a list of images. Plays the frames at a given FPS.
 * Also, manages the playing of the sounds if available.
 */
public class VideoPlaySurfaceView extends SurfaceView implements SurfaceHolder.Callback
{
	private static final String TAG = VideoPlaySurfaceView.class.getSimpleName();
	public static final int DEFAULT_FPS = 12;
	
	/**
	 * Puntero al thread del render
	 */
	protected VideoPlayThread mThread = null;
	
	/**
	 * Listado de imagenes que forman el video.
	 */
	protected List<PrioritizedResource> imageFrames;
	
	/**
	 * Matching of layer name to the list of frame images
	 */
	protected Map<String, List<AudioResource>> layerImages;
	
	protected MediaPlayer mp;
	private Activity activity;

	/**
	 * Current sound frame to reproduce.
	 */
	protected SortableItem currentSoundFrame;

	/**
	 * Listado de sonidos a reproducir en ciertos fotogramas
	 */
	protected List<SortableItem> soundFrames;

	/**
	 * FPS that the animation runs
	 */
	protected int maxFps;

	protected float scaleX;
	protected float scaleY;

	protected int currentSoundFrameIndex;

	private boolean mustLoop;

	private int loopFrame;
	
	private IVideoPlaySurfaceViewListener videoPlaySurfaceViewListener;

	public VideoPlaySurfaceView(final Activity context, final List<PrioritizedResource> imageFrames,
			final List<SortableItem> soundFrames, final int maxFps, final boolean mustLoop, final int loopFrame)
	{
		super(context);

		activity = context;
		
		// Save video configuration
		this.mustLoop = mustLoop;
		this.loopFrame = loopFrame;
		
		// default listener, closes the activity when the video stops
		videoPlaySurfaceViewListener = new DefaultVideoPlaySurfaceViewListener();

		// Fullscreen surface
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// Register our interest in hearing about changes to our surface
		getHolder().addCallback(this);

		setFocusable(true); // make sure we get key events

		// Zero or negative rates fall back to DEFAULT_FPS, which also keeps 1000 / maxFps from
		// dividing by zero.
		if (maxFps <= 0)
		{
			this.maxFps = DEFAULT_FPS;
		}
		else
		{
			this.maxFps = maxFps;
		}

		// PUNTERO AL CONTADOR DE DRAWS
		currentSoundFrameIndex = 0;
		this.imageFrames = imageFrames;
		this.soundFrames = soundFrames;
		createDrawThread(context, this.maxFps);
	}

	public VideoPlaySurfaceView(final Activity context, final List<PrioritizedResource> imageFrames,
			final List<SortableItem> soundFrames, final int fps)
	{
		this(context, imageFrames, soundFrames, fps, false, 0);
	}

	/**
	 * Called when the surface changes. Nothing to do here.
	 */
	@Override
	public void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height)
	{
		// nothing currently here.
	}

	/**
	 * Called when the surface is created. Start our drawing thread.
	 */
	@Override
	public void surfaceCreated(final SurfaceHolder holder)
	{
		runDrawThread();
	}

	/**
	 * Called when the surface is destroyed. Stops the drawing thread, and readies a new one at the
	 * same frame for the next surfaceCreated, since a finished thread cannot be started again.
	 */
	@Override
	public void surfaceDestroyed(final SurfaceHolder arg0)
	{
		stopDrawThread(mThread);
		final int frame = mThread.currentFrame;
		createDrawThread(activity, maxFps);
		mThread.currentFrame = frame;
	}

    protected VideoPlayThread createDrawThreadInstance(final Activity context, final SurfaceHolder holder, final Handler handler, final int maxFPS)
    {
        return new VideoPlayThread(holder, context, handler, maxFPS);   
    }
    
	/**
	 * Starts/resumes the Draw Thread. The use of synchronized statement to
	 * access to its running flag.
	 */
	private void runDrawThread()
	{
		// The lock is on the current thread object, so a running check and start happen together;
		// a thread that already ran cannot be started again and throws
		// IllegalThreadStateException.
		synchronized (mThread)
		{
			if (!mThread.isRunning())
			{
				mThread.setRunning(true);

				try
				{
					mThread.start();
				}
				catch (final IllegalThreadStateException e)
				{
					e.printStackTrace();
					// A finished thread cannot be restarted; surfaceDestroyed replaces it with a new
					// one from createDrawThread.
					mThread.interrupt();
				}
			}
		}
	}

	/**
	 * Creates the Draw Thread, stops/disposes if neccessary.
	 */
	private void createDrawThread(final Activity activity, final int maxFPS)
	{
		// Any previous thread is stopped and joined before it is replaced, so two threads never
		// draw to the same holder.
		if (mThread != null)
		{
			stopDrawThread(mThread);
		}

		mThread = createDrawThreadInstance(activity, getHolder(), new Handler(), maxFPS);
		mThread.setPriority(Thread.MAX_PRIORITY);
	}

	/**
	 * Recreates the Draw Thread, destroys the current one and runs the new one
	 */
	private void resumeDrawThread(final Activity activity, final int maxFPS)
	{
		createDrawThread(activity, maxFPS);
		runDrawThread();
	}

	/**
	 * Stops the thread and wait for its natural ending.
	 */
	private void stopDrawThread(final VideoPlayThread thread)
	{
		boolean retry = true;
		// Clearing the flag lets run() leave its loop after the current frame, and join then waits
		// for that.
		thread.setRunning(false);

		while (retry)
		{
			try
			{
				// Interrupts are ignored so the caller never returns while the thread still holds
				// the surface.
				thread.join();
				retry = false;
			}
			catch (final InterruptedException e)
			{
			}
		}
	}

	/**
	 * Calculates the matrix that scales the bitmap to the size of the view.
	 * @param bitmap 
	 * @return
	 */
	protected Matrix calculateMatrix(final Bitmap bitmap)
	{
		final Matrix matrix = new Matrix();

		// Calculo de la matriz de transformacion para escalar el bitmap
		// (only width and height)
		final float w = getWidth();
		final float h = getHeight();

		scaleX = w / bitmap.getWidth();
		scaleY = h / bitmap.getHeight();

		matrix.setScale(scaleX, scaleY, 0, 0);
		return matrix;
	}

	private void close()
	{
		// DESTROY
		try
		{
			// Stopping may throw if no sound was ever played, since mp is then null, or if the
			// player is in a state that does not allow it; the activity is finished either way.
			mp.stop();
		}
		catch (final Exception e)
		{
			e.printStackTrace();
		}
		activity.finish();
	}

	public class VideoPlayThread extends Thread
	{
		private static final int MAXIMAGESTORECYCLE = 5;
		protected int currentFrame;
		protected int maxFps;
		protected int numFrames;
		protected boolean mRun = false;
		protected SurfaceHolder mSurfaceHolder;
		protected Bitmap mBackgroundBitmap;
		protected long timeBetweenFrames;
		protected long dt = 0;
		protected Paint paintBitmap;
		protected Matrix matrix;
		protected boolean recalculateDraw = false;
		protected boolean optimizeImages;
		protected boolean stop;
		protected Resources res;
		private int inSampleSize;
		private BitmapFactory.Options bmpOptions;
		private List<Bitmap> readyToRecycle;
		private int imagesToRecycle;
		private int inDensity;

		public VideoPlayThread(final SurfaceHolder mSurfaceHolder, final Context context, final Handler handler, final int maxFps)
		{
			res = context.getResources();
			paintBitmap = new Paint();
			paintBitmap.setFilterBitmap(false); // If the bitmap is scaled, this
												// flag decides if to use
												// bi-linear filtering
			paintBitmap.setDither(false); // Whether or not to enable color
											// dithering
			paintBitmap.setAntiAlias(false); // Wheter or not enable anti-aliased
												// edges
			paintBitmap.setAlpha(255); // integer between 0 and 255. If 255, the
										// bitmap will be drawn with its
										// properties intact, otherwise it will
										// be blended with this alpha value.

			/**
			 * actual surface
			 */
			this.mSurfaceHolder = mSurfaceHolder;

			/**
			 * Maximum fps the animation should be updated.
			 */
			this.maxFps = maxFps;

			/**
			 * Bitmap optimization parameters
			 */
			this.inSampleSize = 0;
			readyToRecycle = new ArrayList<Bitmap>();
			imagesToRecycle = 0;
			// Screen density used to decode the bitmaps
			inDensity = (context.getResources().getDisplayMetrics().densityDpi);

			numFrames = imageFrames.size();
		}

		@Override
		public void run()
		{
			long ticksStart = System.currentTimeMillis();
			// Integer division runs before the floor, so 12 fps gives 1000 / 12 = 83 ms per frame;
			// a rate above 1000 gives 0 and no sleep between frames.
			timeBetweenFrames = (long) Math.floor(1000 / maxFps);
			while (mRun)
			{
				// Elapsed time since the previous frame started; when drawing already took the
				// whole period, no sleep happens and the loop does not catch up.
				dt = System.currentTimeMillis() - ticksStart;

				// Is the time to draw a new frame? If so --> do so, in caso
				// contrario dormirse un cacho
				if (dt < timeBetweenFrames)
				{
					try
					{
						Thread.sleep(timeBetweenFrames - dt);
					}
					catch (final InterruptedException ex)
					{
					}
				}
				
				// only one process should access/modify the canvas at same time
				ticksStart = System.currentTimeMillis();
				// lockCanvas may return null, for example while the surface is going away; doDraw
				// would then throw on drawBitmap, which its catch swallows, and the frame still
				// advances.
				final Canvas c = mSurfaceHolder.lockCanvas(null);
				
				preDraw(c);
				doDraw(c);
				postDraw(c);

				if (c != null)
				{
					// when process finishes editing the canvas, post results to
					// the surface
					mSurfaceHolder.unlockCanvasAndPost(c);
				}
				
				{
					// check if a sound should be played in the current frame
					if (soundFrames != null && soundFrames.size() > currentSoundFrameIndex)
					{
						currentSoundFrame = soundFrames.get(currentSoundFrameIndex);
					}

					// currentSoundFrame keeps the last cue once the index passes the end of the
					// list, but its order no longer matches because the index only advances on a
					// match.
					if (currentSoundFrame != null)
					{
						// currentFrame has already been advanced by doDraw, so this compares
						// against the next frame to be shown, not the one just posted.
						if (currentFrame == currentSoundFrame.getOrder())
						{
							// Play the sound, and keep the graphics
							// as
							// it is playing
							playSound(currentSoundFrame);
							currentSoundFrameIndex++;
						}						
					}
				}
			}
		}

		protected void preDraw(final Canvas c)
		{
		}

		protected void doDraw(final Canvas c)
		{
			AudioResource cfp;

			if (!optimizeImages)
			{
				inSampleSize = 1;
			}

			// check the frame to show
			if (currentFrame >= numFrames)
			{
				if (mustLoop)
				{
					currentFrame = loopFrame;
				}
				else
				{
					stop = true;
				}				
			}

			// decodify bitmap and save it to mBackgroundBitmap
			if (!stop)
			{
				try
				{
					cfp = imageFrames.get(currentFrame);
					final InputStream imageStream = cfp.openStream(getContext());
					if (imageStream != null)
					{
						// Options are chosen before decoding so the first decode has a sample
						// size; calculateBitmapOptions reads mBackgroundBitmap, which is still
						// null on the very first frame.
						calculateBitmapOptions(cfp.fullPath);
						this.mBackgroundBitmap = BitmapFactory.decodeStream(imageStream, null, bmpOptions);
						imageStream.close();
					}

					if (mBackgroundBitmap != null)
					{
						// The scale matrix is computed once from the first decoded frame and
						// reused, so all frames are assumed to share its size until
						// recalculateDraw is set.
						if ((matrix == null) || recalculateDraw)
						{
							recalculateDraw = false;
							matrix = calculateMatrix(this.mBackgroundBitmap);
						}

						c.drawBitmap(mBackgroundBitmap, this.matrix, paintBitmap);

						// Bitmaps are recycled in batches of MAXIMAGESTORECYCLE rather than right
						// away, because the one just drawn is still mBackgroundBitmap and may be
						// read by calculateBitmapOptions.
						readyToRecycle.add(this.mBackgroundBitmap);
						this.imagesToRecycle++;
						if (imagesToRecycle == MAXIMAGESTORECYCLE)
						{
							for (Bitmap b : readyToRecycle)
							{
								b.recycle();
							}
							readyToRecycle.clear();
							this.imagesToRecycle = 0;
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					if (this.mBackgroundBitmap != null)
					{
						if (!this.mBackgroundBitmap.isRecycled())
						{
							this.mBackgroundBitmap.recycle();
						}
					}
				}
				// The frame index advances even when decoding failed, so a bad frame is skipped
				// instead of retried.
				currentFrame++;
			}
			else
			{
				if (this.mBackgroundBitmap != null)
				{
					this.mBackgroundBitmap.recycle();
				}
				if (videoPlaySurfaceViewListener != null)
				{
					videoPlaySurfaceViewListener.onStop();
				}
			}
		}

		protected void postDraw(final Canvas c)
		{
			// postDraw runs after doDraw has advanced currentFrame, so the frame just drawn is at
			// currentFrame - 1; if doDraw did not advance, this index can be out of range.
			final int current = this.currentFrame - 1;
			final AudioResource cfp = imageFrames.get(current);
			final List<PointPath> layers = imageFrames.get(current).getEffects();

			// The layer map is rebuilt from scratch on every frame, for each of the frame's effect
			// layers.
			chargeLayers(cfp, layers);

			drawLayerList(c, layers, true);
		}

		private void calculateBitmapOptions(String path)
		{
			// An inSampleSize of 0 means options have not been calculated yet; doDraw forces it to
			// 1 when optimizeImages is false, so this branch only runs with optimization on.
			if (inSampleSize == 0 || (recalculateDraw && optimizeImages))
			{
				final int width = Float.valueOf(mBackgroundBitmap.getWidth()).intValue();
				final int height = Float.valueOf(mBackgroundBitmap.getHeight()).intValue();
				
				if (width > 0 && height > 0)
				{
					this.inSampleSize = ImageLoader.readSampleSize(res, path, width, height);
					this.initBMPOptions();
				}
			}
			else if ((bmpOptions == null) || (recalculateDraw && !optimizeImages))
			{
				this.inSampleSize = 1;
				this.initBMPOptions();
			}
		}

		/**
		 * Creates the BitMapFactory configuration object that will load the next bitmap
		 */
		private void initBMPOptions()
		{
			this.bmpOptions = new BitmapFactory.Options();
			this.bmpOptions.inSampleSize = this.inSampleSize;
			// Equal source and target densities keep inScaled from resizing, so only inSampleSize
			// changes the decoded size; RGB_565 halves memory compared to ARGB_8888 but drops
			// alpha.
			this.bmpOptions.inTargetDensity = inDensity;
			this.bmpOptions.inDensity = inDensity;
			this.bmpOptions.inPreferredConfig = Bitmap.Config.RGB_565;
			this.bmpOptions.inScaled = true;
		}

		public int loadAndShrinkBitmapFromResource(final Resources resz, final int resId, final int desiredWidth,
				final int desiredHeight)
		{
			// Set parameters
			inDensity = (resz.getDisplayMetrics().densityDpi);
			// Open Bitmap option object to only decode the information boundaries of the bitmap
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			
			// Open resource and check the bounds
			BitmapFactory.decodeResource(resz, resId, options);
			// The ratio is rounded up so the sampled image is never larger than requested, e.g.
			// 1000 px into 300 px gives ceil(3.33) = 4; the larger of the two ratios wins.
			final int heightRatio = (int) Math.ceil(options.outHeight / (float) desiredHeight);
			final int widthRatio = (int) Math.ceil(options.outWidth / (float) desiredWidth);

			if ((heightRatio > 1) || (widthRatio > 1))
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

			return options.inSampleSize;
		}

		private void drawLayerList(final Canvas c, final List<PointPath> layers, final boolean previous)
		{
			// enough to reference the current frame because the layerImages list has
			// been initialized with the layer's name and complete list
			// for all frames
			try
			{
				// for every layer, get its symbolic name and with the current
				// frame get the associated frame image, and after that, draw in the
				// given position
				if (layers != null)
				{
					for (final Iterator<PointPath> iterator = layers.iterator(); iterator.hasNext();)
					{
						final PointPath pointPath = iterator.next();
						try
						{
							// layer images are matched by layer name, with one
							// element for every frame
							final int current = Math.max(0, currentFrame - ((previous) ? 1 : 0));
							final String key = pointPath.getName();							
							final List<AudioResource> layerImageList = layerImages.get(key);
							
							if (layerImageList != null)
							{							
								// Each layer list has one entry per imageFrames element in the
								// same order, so the index is a position in the list, not the
								// frame's order value.
								final AudioResource frame = layerImageList.get(current);
								final Point point = pointPath.getPoint(frame.getOrder());
								final InputStream imageStream = frame.openStream(getContext());
								if (imageStream != null)
								{
									calculateBitmapOptions(frame.fullPath);
									mBackgroundBitmap = BitmapFactory.decodeStream(imageStream, null, bmpOptions);
									imageStream.close();
								}
								frame.getFileName();
								final Matrix translateMatrix = translateMatrix(new Matrix(), point.x, point.y);
								// The layer is translated in bitmap coordinates first and then
								// scaled with the background's scale, so layer points line up with
								// the scaled frame.
								translateMatrix.postScale(scaleX, scaleY);
								c.drawBitmap(this.mBackgroundBitmap, translateMatrix, this.paintBitmap);
								
								readyToRecycle.add(this.mBackgroundBitmap);
								this.imagesToRecycle++;
								if (imagesToRecycle == MAXIMAGESTORECYCLE)
								{
									for (Bitmap b : readyToRecycle)
									{
										b.recycle();
									}
									readyToRecycle.clear();
									this.imagesToRecycle = 0;
								}
							}
						}
						catch (final Exception e)
						{
							e.printStackTrace();
							if (this.mBackgroundBitmap != null)
							{
								if (!this.mBackgroundBitmap.isRecycled())
								{
									this.mBackgroundBitmap.recycle();
								}
							}
						}
					}
				}
			}
			catch (final Exception e)
			{
				e.printStackTrace();
			}
		}

		protected Matrix translateMatrix(final Matrix m, final float xOffset, final float yOffset)
		{
			if (m != null)
			{
				m.postTranslate(xOffset, yOffset);
			}
			return m;
		}

		public void playSound(final SortableItem soundFrame)
		{
			// Inicializamos o resetamos el MediaPlayer a la hora de cambiar de
			// audio en lugar de destruirlo y volverlo a crear
			if (mp == null)
			{
				mp = new MediaPlayer();
				mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
			}
			else
			{
				try
				{
					mp.stop();
				}
				catch (final Exception e)
				{
					e.printStackTrace();
				}
				
				try
				{
					mp.reset();
				}
				catch (final Exception e)
				{
					e.printStackTrace();
				}
			}
			// Continuamos
			try
			{
				String soundPath = soundFrame.getLabel();
				switch (soundFrame.getType())
				{
					case In_expansion_files:
						soundPath = SoundManager.resolveExpansionPath(activity, soundPath);
						break;
	
					default:
						break;
				}
				Log.d(TAG, "SoundPath: " + soundPath);
				mp.setDataSource(soundPath);
				// prepare is synchronous, so this blocks the render thread until the sound is
				// ready.
				mp.prepare();
				mp.start();
			}
			catch (final IllegalArgumentException e)
			{
				e.printStackTrace();
			}
			catch (SecurityException e)
			{
				e.printStackTrace();
			}
			catch (IllegalStateException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		private void chargeLayers(final AudioResource cfp, final List<PointPath> layers)
		{
			if (cfp != null)
			{
				if (layerImages == null)
				{
					layerImages = new HashMap<String, List<AudioResource>>();
				}

				layerImages.clear();

				// for every layer, create a list of its appearances in the frames
				// and save this new information as pair of <layer.Name,
				// frame images>
				chargeLayerList(imageFrames, layers);
			}
		}

		private void chargeLayerList(final List<PrioritizedResource> imageFrames, final List<PointPath> layers)
		{
			if (layers != null)
			{
				for (Iterator<PointPath> iterator = layers.iterator(); iterator.hasNext();)
				{
					PointPath layer = iterator.next();

					// If the layer has not been loaded properly, force it to reload
					if (layer.getPoints() == null || layer.getPoints().size() == 0)
					{
						// reload the layer points
						PointLoader loader = new PointLoader(getContext());
						try
						{
							layer = loader.loadPoints(layer);
						}
						catch (FileNotFoundException e)
						{
							e.printStackTrace();
						}
					}

					final String key = layer.getName();
					final String source = layer.getFrameFormat();
					
					final List<AudioResource> currentLayerImages = new ArrayList<AudioResource>();
					for (PrioritizedResource prioritizedResource : imageFrames)
					{
						final AudioResource fp = new AudioResource();
						fp.setOrder(prioritizedResource.getOrder());
						final boolean withSuffix = false;
						fp.setFileName(getImageName(source, prioritizedResource.getOrder(), withSuffix));
						fp.setFolder(layer.getFolder());	// parametrize path
						fp.setStorage(layer.getLocation());	// parametrize path
						fp.resolvePath();	// resolve path
						currentLayerImages.add(fp);
					}
					layerImages.put(key, currentLayerImages);
				}
			}
		}

		public String getImageName(final String imageRawName, final int i, final boolean withSuffix)
		{
			String name;
			String actualFilename = imageRawName;
			
			if (actualFilename == null)
			{
				// The fallback pattern yields zero-padded names, e.g. order 7 gives
				// "player_00007".
				actualFilename = "player_%05d";
			}
			
			name = String.format(actualFilename, i);
			
			if (withSuffix)
			{
				name += ".jpg";
			}
			
			return name;
		}

		public boolean isRunning()
		{
			return mRun;
		}

		public void setRunning(final boolean b)
		{
			mRun = b;
		}

		public Bitmap getBackgroundBitmap()
		{
			return mBackgroundBitmap;
		}

		public void setBackgroundBitmap(final Bitmap backgroundBitmap)
		{
			mBackgroundBitmap = backgroundBitmap;
		}

		public int getMaxFps()
		{
			return maxFps;
		}

		public void setMaxFps(final int maxFps)
		{
			this.maxFps = maxFps;
			// This updates the frame period used by run() on its next tick, with the same integer
			// division; a zero rate here throws ArithmeticException.
			this.timeBetweenFrames = (long) Math.floor(1000 / maxFps);
		}
	}

	public IVideoPlaySurfaceViewListener getVideoPlaySurfaceViewListener() {
		return videoPlaySurfaceViewListener;
	}

	public void setVideoPlaySurfaceViewListener(IVideoPlaySurfaceViewListener videoPlaySurfaceViewListener) {
		this.videoPlaySurfaceViewListener = videoPlaySurfaceViewListener;
	}

	public class DefaultVideoPlaySurfaceViewListener implements IVideoPlaySurfaceViewListener
	{
		@Override
		public void onStop()
		{
			close();			
		}		
	}
}
