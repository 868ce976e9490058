/*
 * Plays frame-by-frame animations on a SurfaceView: a render thread decodes each frame image from
 * a stream and draws it between a back and a front layer of positioned sprites, plus a touch-zone
 * overlay when PlayingConfig.loaded is set. playAnimationWithCallback looks up an animation's
 * config, builds its frame list and caches it on that config, then resets the playback fields
 * (frames, frameIndex, frameCount, loop settings). The render thread reads those same fields on
 * every tick. When a non-looping animation passes its last frame, the render thread itself calls
 * playNextAnimation. That picks a random extra state or the config's next name, and falls back to
 * "Idle". The thread is created in the constructor but only started from surfaceCreated, and a
 * stopped thread is replaced rather than restarted.
 */
package com.gi.playinglibrary.core.player;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.gi.playinglibrary.callback.PlayingCallback;
import com.gi.playinglibrary.core.config.PlayingConfig;
import com.gi.playinglibrary.core.data.AnimationConfig;
import com.gi.playinglibrary.core.data.AudioResource;
import com.gi.playinglibrary.core.data.StateConfig;
import com.gi.playinglibrary.core.data.TouchZone;
import com.gi.playinglibrary.core.friendcollection.FriendCollectionManager;
import com.gi.playinglibrary.core.paths.PathRegistry;
import com.gi.playinglibrary.core.paths.PointLoader;
import com.gi.playinglibrary.core.paths.PointPath;
import com.gi.playinglibrary.core.playback.PlaybackCallback;
import com.gi.playinglibrary.core.playingdata.PlayingData;
import com.gi.playinglibrary.core.threads.AudioRecordTask;
import com.gi.playinglibrary.core.utils.ImageLoader;
import com.gi.playinglibrary.core.utils.SoundManager;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AnimationSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
	private static final String TAG = AnimationSurfaceView.class.getSimpleName();

	protected RenderThread renderThread = null; // thread that handles
												// rendering
	private int fps;
	/**
	 * Measured from the timestamp taken after the previous sleep, so it includes the time spent
	 * drawing the previous frame.
	 */
	protected long elapsedMillis = 0; // milliseconds since last frame
	protected String currentAnimation; // name of the animation currently
										// playing
	protected SoundManager soundPlayer; // handles the playback of sounds
										// associated to animations
	protected Handler handler;
	/**
	 * Falls back to 12 when the constructor gets a non-positive value. Used when rendering resumes
	 * and to size the speech frame runs in interpolateFrames.
	 */
	protected int fpsLimit;
	protected Activity activity;

	/**
	 * Runs a single loop until running is cleared. A Thread object cannot be started twice, so
	 * resumeRendering always builds a new instance.
	 */
	public class RenderThread extends Thread {
		protected boolean running = false;
		/**
		 * A positive id decodes an initial bitmap in the constructor. startRenderThread always
		 * passes 0, so no initial bitmap is decoded there.
		 */
		protected Integer resourceId;
		protected Resources resources;
		protected SurfaceHolder surfaceHolder;
		/**
		 * Holds the most recently decoded bitmap for both the main frame and the layers. When a
		 * stream cannot be opened, whatever this holds is drawn again.
		 */
		protected Bitmap bitmap;
		/**
		 * Null until createDecodeOptions runs. Until then decodeStream receives null options and
		 * decodes at full size.
		 */
		protected BitmapFactory.Options decodeOptions;
		protected long frameInterval;
		protected int targetFps;
		protected Matrix matrix;
		/**
		 * Zero means not yet computed, and updateSampleSize takes its computing path while it
		 * stays zero.
		 */
		protected int sampleSize;
		protected int pendingIndex = -1;
		/**
		 * Every bitmap drawn by the frame or by a layer is appended here. Once five have piled up,
		 * all of them are recycled together, so a bitmap stays valid for a few draws after it is
		 * posted.
		 */
		protected List<Bitmap> recycleQueue;
		protected int recycleCount;
		protected int density;

		public RenderThread(SurfaceHolder surfaceHolder, Context context, Handler handler, Integer resourceId, int targetFps) {
			this.resourceId = resourceId;
			this.resources = context.getResources();
			this.surfaceHolder = surfaceHolder;

			if (resourceId > 0 && bitmap == null) {
				bitmap = BitmapFactory.decodeResource(this.resources, resourceId);
			}

			this.targetFps = targetFps;
			sampleSize = 0;

			this.recycleQueue = new ArrayList<>();
			this.recycleCount = 0;
			this.density = context.getResources().getDisplayMetrics().densityDpi;
		}

		public boolean isRunning() {
			return running;
		}

		public void setRunning(boolean run) {
			running = run;
		}

		@Override
		public void run() {
			// The overlay is built when the thread starts, which happens in surfaceCreated, so
			// getWidth and getHeight already reflect the laid-out view.
			if (PlayingConfig.loaded) {
				overlayBitmap = renderTouchZones(PlayingConfig.loaded);
				overlayPaint = new Paint();
			}

			long ticks = System.currentTimeMillis();
			long lastTime = ticks;
			// 1000 / targetFps is integer division, so 12 fps gives an 83 ms interval. A targetFps
			// of zero throws ArithmeticException here.
			frameInterval = Double.valueOf(Math.floor(1000 / targetFps)).longValue();

			while (running) {
				ticks = System.currentTimeMillis();
				elapsedMillis = ticks - lastTime;

				// Sleeps only for what remains of the interval. An interrupt just ends the sleep
				// early; the running flag is the only thing that stops the loop.
				if (elapsedMillis < frameInterval) {
					try {
						sleep(frameInterval - elapsedMillis);
					} catch (InterruptedException e) {
					}
				}

				lastTime = System.currentTimeMillis();

				Canvas c = null;
				// The draw order is back layer, main frame, front layer, then overlay, so each
				// later step paints over the earlier ones.
				c = this.surfaceHolder.lockCanvas(null);
				drawFirstLayer(c);
				drawCurrentFrame(c);
				drawSecondLayer(c);

				if (PlayingConfig.loaded && c != null) {
					c.drawBitmap(overlayBitmap, 0, 0, overlayPaint);
				}

				// Posting is attempted only when a canvas was actually locked.
				if (c != null) {
					try {
						this.surfaceHolder.unlockCanvasAndPost(c);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		/**
		 * The back layer draws the sprite that matches the current frameIndex.
		 */
		protected void drawFirstLayer(Canvas canvas) {
			drawLayer(canvas, frameCache.getPaths(), false);
		}

		protected void drawCurrentFrame(Canvas canvas) {
			// Without scaling, forcing sampleSize to 1 makes updateSampleSize take its early path,
			// so frames always decode at full resolution.
			if (!scaled) {
				sampleSize = 1;
			}

			// The end of the list is detected lazily on the tick after the last frame. With an
			// empty frame list this branch runs on the first tick. A looping animation restarts at
			// frameStep (its loop frame). Any other animation is clamped to its last frame and
			// marked atEnd.
			if (frameIndex >= frameCount) {
				incrementLoopCount();

				if (!shouldLoop()) {
					atEnd = true;
					frameIndex = frameCount - 1;
				} else {
					frameIndex = frameStep;
				}
			}

			try {
				AudioResource frame = frames.get(frameIndex);
				InputStream stream = frame.openStream(activity);

				if (stream != null) {
					// Decode options are settled before every decode, because a pending
					// wrap-content change can alter the sample size.
					updateSampleSize(frame.fullPath);

					bitmap = BitmapFactory.decodeStream(stream, null, decodeOptions);
					stream.close();
				}

				// The matrix is built once per thread and rebuilt only when updateAnimationState
				// flags a wrap-content config. computeMatrix also sets scaleX and scaleY, which
				// the layers reuse.
				if (matrix == null || needsMatrixUpdate) {
					needsMatrixUpdate = false;
					matrix = computeMatrix(bitmap);
				}

				canvas.drawBitmap(bitmap, matrix, paint);
				recycleQueue.add(bitmap);
				recycleCount++;

				if (recycleCount == 5) {
					for (Bitmap b : recycleQueue) {
						b.recycle();
					}

					recycleQueue.clear();
					recycleCount = 0;
				}
			} catch (Exception ex) {
				ex.printStackTrace();

				// On any failure the current bitmap is recycled and the frame index still advances
				// below.
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}

			// While paused the same frame is redrawn each tick. At the end, frameIndex stays on
			// the last frame.
			if (!paused && !atEnd)
				frameIndex++;

			// The switch to the next animation runs on this render thread, including frame
			// probing, sound start and record-task changes, so it delays the next tick.
			if (atEnd) {
				playNextAnimation(currentAnimation);
			}
		}

		protected void drawSecondLayer(Canvas canvas) {
			// The front layer passes minusOne, so it draws the sprite one frame behind the main
			// frame, clamped to 0.
			drawLayer(canvas, frameCache.getAlternatePaths(), true);
		}

		/**
		 * For each path, the sprite list comes from groupedDownloads by path name, and the
		 * position from the path's point for the frame's order. The translation is applied before
		 * scaling, so the point and offsets are in bitmap pixels and get scaled by scaleX and
		 * scaleY. A failing path is caught on its own, so the other paths still draw.
		 */
		private void drawLayer(Canvas canvas, List<PointPath> layerPaths, boolean minusOne) {
			if (layerPaths != null) {
				try {
					for (PointPath pp : layerPaths) {
						try {
							int lag = (minusOne ? 1 : 0);
							int idx = frameIndex - lag;

							if (idx < 0)
								idx = 0;

							// These lists are filled by attachFrames with one entry per animation
							// frame, so idx lines up with frameIndex.
							List<AudioResource> files = frameCache.getGroupedDownloads().get(pp.getName());

							if (files != null) {
								AudioResource frame = files.get(idx);
								Point pos = pp.getPoint(frame.getOrder());
								InputStream stream = frame.openStream(activity);

								if (stream != null) {
									updateSampleSize(frame.fullPath);

									bitmap = BitmapFactory.decodeStream(stream, null, decodeOptions);
									stream.close();
								}

								Matrix m = new Matrix();
								m = translateMatrix(m, pos.x, pos.y);
								m.postScale(scaleX, scaleY);
								canvas.drawBitmap(bitmap, m, paint);

								recycleQueue.add(bitmap);
								recycleCount++;

								if (recycleCount == 5) {
									for (Bitmap b : recycleQueue) {
										b.recycle();
									}

									recycleQueue.clear();
									recycleCount = 0;
								}
							}
						} catch (Exception ex) {
							ex.printStackTrace();

							if (bitmap != null && !bitmap.isRecycled()) {
								bitmap.recycle();
							}
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}

		/**
		 * Recomputes only when no size has been computed yet, or when a wrap-content update is
		 * pending on a scaled view. Otherwise it only makes sure options exist, using sample size
		 * 1 when a pending update hits an unscaled view. needsMatrixUpdate is not cleared here, so
		 * layer decodes earlier in the same tick recompute too, until drawCurrentFrame clears the
		 * flag.
		 */
		protected void updateSampleSize(String resId) {
			if (sampleSize != 0 && (!needsMatrixUpdate || !scaled)) {
				if (decodeOptions == null || (needsMatrixUpdate && !scaled)) {
					sampleSize = 1;
					createDecodeOptions();
				}

				return;
			}

			// Relies on the previous bitmap for the fallback size in
			// getTargetWidth/getTargetHeight. That fallback is only read for wrap-content configs
			// without an explicit size.
			int w = Float.valueOf(getTargetWidth(bitmap)).intValue();
			int h = Float.valueOf(getTargetHeight(bitmap)).intValue();

			// Before layout the target size can be zero. sampleSize then stays 0 and the next
			// decode tries again.
			if (w > 0 && h > 0) {
				sampleSize = ImageLoader.readSampleSize(this.resources, resId, w, h);

				createDecodeOptions();
			}
		}

		/**
		 * inDensity equals inTargetDensity, so no density rescaling happens. RGB_565 stores two
		 * bytes per pixel and has no alpha channel, and this applies to layer sprites as well as
		 * frames.
		 */
		protected void createDecodeOptions() {
			this.decodeOptions = new BitmapFactory.Options();
			this.decodeOptions.inSampleSize = sampleSize;
			this.decodeOptions.inTargetDensity = this.density;
			this.decodeOptions.inDensity = this.density;
			this.decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
			this.decodeOptions.inScaled = true;
		}

		/**
		 * With looping on and maxLoops 2, loopCount reaches 1, then 2 (still looping), then 3,
		 * which exceeds 2. So the animation plays three passes in total. maxLoops 0 means looping
		 * alone decides.
		 */
		protected boolean shouldLoop() {
			boolean valid = looping;

			if (maxLoops != 0) {
				if (!valid || loopCount > maxLoops) {
					valid = false;
				} else {
					valid = true;
				}
			}

			return valid;
		}

		/**
		 * Counts only when a limit exists, so unlimited loops never touch loopCount.
		 */
		protected void incrementLoopCount() {
			if (looping && maxLoops != 0) {
				loopCount++;
			}
		}

		/**
		 * run recomputes the interval from targetFps when it starts, so a value set before the
		 * thread starts is kept. A value of zero throws ArithmeticException.
		 */
		public void setTargetFps(int value) {
			targetFps = value;

			frameInterval = Double.valueOf(Math.floor(1000 / value)).longValue();
		}
	}

	/**
	 * Set by updateAnimationState on the caller's thread and cleared by the render thread after it
	 * rebuilds the matrix.
	 */
	protected boolean needsMatrixUpdate = false;
	/**
	 * This initializer runs before the constructor body, and so before PlayingConfig.init is
	 * called.
	 */
	protected PathRegistry frameCache = new PathRegistry(PlayingData.getLayers()); // overlay
																					// layers
																					// and
																					// their
																					// frames
	protected int frameIndex,
			frameCount,
			loopCount,
			maxLoops,
			frameStep;

	/**
	 * Filtering and anti-aliasing are off, so scaled frames are drawn with nearest-pixel sampling.
	 */
	protected Paint paint = new Paint();

	/**
	 * scaleX and scaleY are written by computeMatrix. The offsets are added to every translation
	 * made by translateMatrix.
	 */
	protected float scaleX, scaleY, offsetX = 0, offsetY = 0;

	/**
	 * Built when the thread starts and rebuilt on every playAnimation while PlayingConfig.loaded
	 * is set.
	 */
	Bitmap overlayBitmap;
	Paint overlayPaint;
	protected List<AudioResource> frames; // frames of the current animation
	protected AudioRecordTask recordTask;
	protected StateConfig animationGroup;
	/**
	 * atEnd and the frame index advance are driven by the render thread. scaled chooses whether
	 * the sample size is computed from the target size or fixed at 1.
	 */
	protected boolean looping, paused, atEnd, clickable, scaled;
	protected long minRecordAmplitude;

	/**
	 * Static, so the count is shared by every instance. It counts consecutive plays of the group's
	 * extra states and is compared against PlayingData.getMaxIdle in pickNextAnimation.
	 */
	protected static int repeatCount;

	public static List<Integer> recordedLevels;

	public static int maxLevel = 0;

	/**
	 * The render thread must exist before playAnimation runs, because applyAnimation sets its fps.
	 * The record task is created here but only executed later by restartRecordTask. A first
	 * animation with no config ends the process through playAnimationWithCallback.
	 */
	public AnimationSurfaceView(Activity activity, Handler uiHandler, String rootDir, String firstAnimation, int playingSpeed, int fpsLimit, boolean scaled,
			long minRecordAmplitude) {
		super(activity);

		paint.setFilterBitmap(false);
		paint.setDither(false);
		paint.setAntiAlias(false);
		paint.setAlpha(255);

		offsetX = 0;
		offsetY = 0;
		this.activity = activity;
		AnimationSurfaceView.this.handler = uiHandler;
		AnimationSurfaceView.this.fps = playingSpeed;

		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		AnimationSurfaceView.this.getHolder().addCallback(AnimationSurfaceView.this);
		AnimationSurfaceView.this.setFocusable(true);

		if (fpsLimit <= 0) {
			this.fpsLimit = 12;
		} else {
			this.fpsLimit = fpsLimit;
		}

		this.soundPlayer = AnimationSurfaceView.this.createSoundPlayer();

		this.scaled = scaled;

		// The rate passed here is replaced by the first animation's fps as soon as applyAnimation
		// runs.
		startRenderThread(activity, fpsLimit);

		PlayingConfig.init(activity, rootDir, "", "");

		this.minRecordAmplitude = minRecordAmplitude;
		this.animationGroup = new StateConfig();
		this.recordTask = new AudioRecordTask(AnimationSurfaceView.this, this.animationGroup, minRecordAmplitude, PlayingData.getRecorderSampleRate());

		AnimationSurfaceView.this.playAnimation(firstAnimation);
	}

	public AnimationSurfaceView(Activity activity, Handler uiHandler, String rootDir, String firstAnimation, int playingSpeed, int fpsLimit, boolean scaled) {
		// Uses PlayingConfig.shortTimeoutMillis as the minimum record amplitude.
		this(activity, uiHandler, rootDir, firstAnimation, playingSpeed, fpsLimit, scaled, PlayingConfig.shortTimeoutMillis);
	}

	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
		System.out.println(arg2);
	}

	@Override
	public void surfaceCreated(SurfaceHolder arg0) {
		// Drawing starts only once the surface exists, since lockCanvas needs it.
		this.startThread();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
		// Blocks until the render loop has exited, so no frame is posted to a destroyed surface.
		this.stopRenderThread(this.renderThread);
	}

	public SoundManager createSoundPlayer() {
		return new SoundManager(AnimationSurfaceView.this.getContext(), this);
	}

	/**
	 * Detiene los subprocesos y libera los recursos ligados al rendering de la
	 * animacion
	 */
	public void reset() {
		// The stopped thread object stays in renderThread and cannot be started again;
		// restartAnimation builds a new one.
		AnimationSurfaceView.this.stopRecordTask();
		this.stopRenderThread(this.renderThread);
	}

	/**
	 * Rendering always resumes. The record task and the named animation restart only when active;
	 * otherwise the previous playback fields carry on.
	 */
	public void restartAnimation(boolean active, String animationName) {
		this.resumeRendering(activity, fpsLimit);

		if (active) {
			AnimationSurfaceView.this.restartRecordTask();

			AnimationSurfaceView.this.playAnimation(animationName);
		}
	}

	/**
	 * Any previous thread is stopped and joined first. The new Handler() is created on the calling
	 * thread, which therefore needs a Looper.
	 */
	private void startRenderThread(Activity activity, int targetFps) {
		if (this.renderThread != null) {
			AnimationSurfaceView.this.stopRenderThread(this.renderThread);
		}

		this.renderThread = createRenderThread(activity, AnimationSurfaceView.this.getHolder(), new Handler(), 0, targetFps);
		this.renderThread.setPriority(Thread.MAX_PRIORITY);
	}

	protected RenderThread createRenderThread(Activity activity, SurfaceHolder holder, Handler handler, int resourceId, int targetFps) {
		return new RenderThread(holder, activity, handler, resourceId, targetFps);
	}

	/**
	 * running is set before start, so the loop condition holds as soon as run begins. If start
	 * throws because this Thread already ran, the exception is printed and the thread is
	 * interrupted.
	 */
	private void startThread() {
		// Thread handles the drawing.
		synchronized (AnimationSurfaceView.this.renderThread) {
			if (!AnimationSurfaceView.this.renderThread.isRunning()) {
				AnimationSurfaceView.this.renderThread.setRunning(true);

				try {
					AnimationSurfaceView.this.renderThread.start();
				} catch (
						@SuppressWarnings("unused") IllegalThreadStateException itse) {
					itse.printStackTrace();
					AnimationSurfaceView.this.renderThread.interrupt();
				}
			}
		}
	}

	private void resumeRendering(Activity activity, int targetFps) {
		this.startRenderThread(activity, targetFps);
		this.startThread();
	}

	/**
	 * The join is retried until it succeeds, so the caller waits for the current frame to finish
	 * and the interrupt is swallowed. A thread that never started returns from join at once.
	 */
	private void stopRenderThread(RenderThread thread) {
		boolean retry = true;

		// Safely shutdown the rendering thread.
		thread.setRunning(false);

		while (retry) {
			try {
				// Wait until thread has terminated.
				thread.join();
				retry = false;
			} catch (
					@SuppressWarnings("unused") InterruptedException ingnoredEx) {
				// Try again and again until it's finally ok.
			}
		}
	}

	public AudioRecordTask getRecordTask() {
		return this.recordTask;
	}

	/**
	 * A fresh task is built every time rather than reusing the stopped one. It picks up the
	 * current animationGroup and minRecordAmplitude.
	 */
	public synchronized void restartRecordTask() {
		if (AnimationSurfaceView.this.recordTask != null) {
			AnimationSurfaceView.this.recordTask.stopRecording();
		}

		AnimationSurfaceView.this.recordTask = new AudioRecordTask(AnimationSurfaceView.this, this.animationGroup, this.minRecordAmplitude, PlayingData.getRecorderSampleRate());
		AnimationSurfaceView.this.recordTask.execute();
	}

	public void stopRecordTask() {
		if (AnimationSurfaceView.this.recordTask != null) {
			AnimationSurfaceView.this.recordTask.stopRecording();
		}
	}

	public void playAnimation(String animName) {
		playAnimationWithCallback(animName, null);
	}

	/**
	 * The previous animation's callback is removed before it runs, so it fires only once. If it
	 * returns false, the new animation is not applied, but currentAnimation already holds the new
	 * name.
	 */
	public void playAnimationWithCallback(String animName, PlayingCallback pc) {
		boolean mayContinue = true;
		Context context = AnimationSurfaceView.this.getContext();
		String packageName = context.getPackageName();
		Resources resources = context.getResources();
		AnimationConfig act, anc;

		Log.d(TAG, "Animation: " + animName);

		act = PlayingData.getAnimation(AnimationSurfaceView.this.currentAnimation);
		AnimationSurfaceView.this.currentAnimation = animName;

		if (act != null && act.getCallback() != null) {
			Log.d(TAG, "Calling callback: " + act.getName());

			PlayingCallback handler = act.getCallback();

			act.setCallback(null);

			mayContinue = handler.handleEvent();
		} else if (act != null) {
			Log.d(TAG, "No callback for " + act.getName());
		} else {
			Log.d(TAG, "No callback for null");
		}

		if (mayContinue) {
			Log.d(TAG, "Playing animation: " + animName);

			anc = getConfig(animName);

			if (anc != null) {
				// The group must be chosen first, because applyAnimation reads its extras for
				// repeatCount and updateAnimationState reads its listen and speaking states.
				selectAnimationData(anc.getMode());

				AnimationSurfaceView.this.applyAnimation(animName, AnimationSurfaceView.this.buildFrames(animName, context, packageName, resources, anc), anc);
				AnimationSurfaceView.this.updateAnimationState(animName);

				// This callback fires when the next animation after this one is requested.
				anc.setCallback(pc);

				if (PlayingConfig.loaded) {
					try {
						// The overlay depends on the current animation and its mode, so it is
						// redrawn on every switch.
						overlayBitmap = renderTouchZones(PlayingConfig.loaded);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				if (anc.hasSound()) {
					try {
						AnimationSurfaceView.this.soundPlayer.playAnimationSound(anc.getName(), anc.getSoundDelay(), anc.isSoundLooping());
					} catch (Exception e) {
						e.printStackTrace();
						android.util.Log.e("Playing", "Error al reproducir audio de animacion");
					}
				}
			} else {
				// A missing config ends the whole process.
				android.util.Log.e("Playing", animName + " -> Animación nula");
				System.exit(1);
			}
		}
	}

	/**
	 * Frames are built once per config and cached through setResources; later calls return the
	 * cache. Each index from frameStart to frameEnd inclusive is kept only if its stream opens.
	 * For example, start 1 and end 3 with frame 2 missing gives two entries. Other storage
	 * locations produce no frames.
	 */
	public List<AudioResource> buildFrames(String animName, Context context, String packageName, Resources resources, AnimationConfig anc) {
		List<AudioResource> ret;
		String auxName, framePath = null;
		int frame = anc.getFrameStart();
		int lastFrame = anc.getFrameEnd();
		List<AudioResource> cachedFrames = anc.getResources();

		if (cachedFrames == null || cachedFrames.size() == 0) {
			ret = new ArrayList<>();
			framePath = anc.getFramePath();
			auxName = null;

			while (frame <= lastFrame) {
				switch (anc.getFrameLocation()) {
				case In_assets:
				case In_expansion_files:
				case In_external_storage:
					auxName = getFrameFileName(frame, true);
					AudioResource ad = new AudioResource(frame, framePath, auxName);

					ad.setStorage(anc.getFrameLocation());

					InputStream probe = ad.openStream(context);

					if (probe != null) {
						ret.add(ad);

						try {
							probe.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					break;
				default:
					break;
				}

				frame++;
			}

			// A single found frame is doubled so that the animation always has at least two
			// entries. A reversed animation repeats the same frame; otherwise an extra entry for the
			// last index is added.
			if (ret.size() == 1) {
				if (anc.isReversed() && ret.size() > 0) {
					ret.add(0, ret.get(0));
				} else if (auxName != null) {
					AudioResource rest = new AudioResource(lastFrame, framePath, auxName);
					rest.setStorage(anc.getFrameLocation());
					ret.add(rest);
				}
			}

			// Reversal happens before caching, so the cached list is already in reversed order.
			ret = filterFrames(animName, ret);

			anc.setResources(ret);
		} else {
			ret = anc.getResources();
		}

		return ret;
	}

	/**
	 * Resets the fields the render thread reads. frameIndex and atEnd are reset after frames is
	 * replaced. Playing one of the group's extra states increments repeatCount; any other
	 * non-randomized config resets it to 0.
	 */
	private void applyAnimation(String animName, List<AudioResource> drawables, AnimationConfig anc) {
		if (drawables != null && drawables.size() != 0) {
			this.frameCount = drawables.size();
		} else {
			android.util.Log.e("Playing", "No se han cogido Frames. Anim: " + animName);

			this.frameCount = 0;
		}

		this.looping = anc.isLooping();
		this.loopCount = 0;
		this.maxLoops = anc.getMaxLoops();
		this.currentAnimation = animName;
		this.frameStep = anc.getLoopFrame();
		this.clickable = anc.isClickable();

		// Takes the fps from the animation config; a config fps of zero throws
		// ArithmeticException.
		this.getRenderThread().setTargetFps(anc.getFps());

		if (AnimationSurfaceView.this.animationGroup.getExtras().contains(animName)) {
			repeatCount++;
		} else if (!anc.isRandomized()) {
			repeatCount = 0;
		}

		// Layer sprite lists are rebuilt before the new frames are published.
		this.loadFrameSources(drawables);

		frameCache.setDownloads(drawables);
		this.frames = drawables;
		this.frameIndex = 0;
		this.paused = false;
		this.atEnd = false;
	}

	private void loadFrameSources(List<AudioResource> drawables) {
		if (drawables != null) {
			List<PointPath> paths = frameCache.getPaths();
			List<PointPath> altPaths = frameCache.getAlternatePaths();

			this.attachFrames(drawables, paths);
			this.attachFrames(drawables, altPaths);
		}
	}

	/**
	 * Points for a path are loaded lazily the first time it has none. For every animation frame,
	 * an entry is built with the same order and a name from the path's own format, without the
	 * .jpg suffix. The entries replace that path's previous list in groupedDownloads.
	 */
	private void attachFrames(List<AudioResource> drawables, List<PointPath> paths) {
		if (paths != null) {
			synchronized (paths) {
				for (PointPath pth : paths) {
					if (pth.getPoints() == null || pth.getPoints().size() == 0) {
						PointLoader pl = new PointLoader(activity);

						try {
							pth = pl.loadPoints(pth);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
					}

					List<AudioResource> results = new ArrayList<>();

					for (AudioResource ad : drawables) {
						AudioResource layerAd = new AudioResource();
						layerAd.setOrder(ad.getOrder());
						layerAd.setFileName(formatFrameName(pth.getFrameFormat(), ad.getOrder(), false));
						layerAd.setFolder(pth.getFolder());
						layerAd.setStorage(pth.getLocation());
						layerAd.resolvePath();
						results.add(layerAd);
					}

					frameCache.getGroupedDownloads().put(pth.getName(), results);
				}
			}
		}
	}

	/**
	 *
	 * @param animationName
	 *            Animacion cuya configuracion indica si los frames se invierten.
	 * @param allDrawables
	 *            Drawables globales con el total de frames
	 * @return los frames, invertidos si la animacion lo indica
	 */
	protected List<AudioResource> filterFrames(String animationName, List<AudioResource> allDrawables) {
		List<AudioResource> frameDrawables = allDrawables;

		if (allDrawables == null) {
			frameDrawables = new ArrayList<>();
		}

		AnimationConfig anc = PlayingData.getAnimation(animationName);

		if (anc != null && anc.isReversed()) {
			List<AudioResource> reverse = new ArrayList<>();

			for (int i = 0, s = frameDrawables.size(); i < s; i++) {
				reverse.add(frameDrawables.get(i));
			}

			Collections.reverse(reverse);

			frameDrawables = reverse;
		}

		return frameDrawables;
	}

	public void applyStorageLocation(String animName, AnimationConfig.StorageLocation sl) {
	}

	public static String getFrameFileName(int index, boolean withSuffix) {
		// Uses the global frame format from PlayingData.
		return formatFrameName(PlayingData.getFrameStringFormat(), index, withSuffix);
	}

	/**
	 * Builds a frame file name from a printf-style format, falling back to "player_%05d" when the
	 * format is null, so index 7 gives "player_00007". When withSuffix is true the suffix appended is
	 * ".jpg", and every caller that decodes frames relies on that exact suffix.
	 */
	public static String formatFrameName(String format, int index, boolean withSuffix) {
		String name;

		name = java.lang.String.format(format != null ? format : "player_%05d", index);

		if (withSuffix) {
			name += ".jpg";
		}

		return name;
	}

	protected AnimationConfig getConfig(String animName) {
		return animName != null ? PlayingData.getAnimation(animName) : null;
	}

	/**
	 * After "Welcome", or with no previous name, the next animation is always "Idle". A randomized
	 * config picks a random extra state while repeatCount is below a positive maxIdle. Otherwise
	 * the config's next name is used. An empty or null result becomes "Idle".
	 */
	protected String pickNextAnimation(String prevAnimation) {
		String next = null;
		AnimationConfig anc = PlayingData.getAnimation(prevAnimation);

		if (prevAnimation != null && !prevAnimation.equals("Welcome")) {
			if (anc.isRandomized() && PlayingData.getMaxIdle() > 0 && repeatCount < PlayingData.getMaxIdle()) {
				List<String> extraStates = AnimationSurfaceView.this.animationGroup.getExtras();

				if (extraStates != null && extraStates.size() > 0) {
					// Reseeded from the clock on every call.
					Random selector = new Random(System.currentTimeMillis());

					next = extraStates.get(selector.nextInt(extraStates.size()));
				}
			} else if (anc != null) {
				next = anc.getNextName();
			}
		}

		if (next == null || next.equals("")) {
			next = "Idle";
		}

		return next;
	}

	protected void updateAnimationState(String currentName) {
		if (currentName != null) {
			AnimationConfig anc = PlayingData.getAnimation(currentName);

			// An open dialog always stops the task. Otherwise, a listening config restarts it, and
			// any state outside the listening and speaking set stops it.
			if (FriendCollectionManager.getInstance().isDialogShowing()) {
				stopRecordTask();
			} else if (currentName.equals("Idle") && anc.isListening()) {
				restartRecordTask();
			} else if (anc.isListening()) {
				restartRecordTask();
			} else if (recordTask != null &&
					!currentName.equals(this.animationGroup.getListenInState()) &&
					!currentName.equals(this.animationGroup.getListenOutState()) &&
					!currentName.equals(this.animationGroup.getSpeakingState()) &&
					!currentName.equals("DinamicSpeaking")) {
				stopRecordTask();
			}

			// A wrap-content config forces the matrix and sample size to be recomputed for its own
			// target size.
			if (anc.isWrapContent()) {
				needsMatrixUpdate = true;
			}
		}
	}

	/**
	 * Registers a copy of the config named "DinamicSpeaking" with its own interpolated frames and
	 * a PlaybackCallback, but does not play it. File names get the .jpg suffix and a folder only
	 * when the config has a frame path. The values in mappedIndexes are positions in indexes, not
	 * frame numbers.
	 */
	public void playDynamicAnimation(String animName, List<Integer> mappedIndexes, int indexes[], float pitch) {
		AnimationConfig config = null, clone = null;
		String framePath;
		AudioResource[] drawables = null;

		config = getConfig(animName);

		try {
			clone = config.copy();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}

		if (clone != null) {
			clone.setName("DinamicSpeaking");

			framePath = clone.getFramePath();

			clone.setClickable(true);

			if (indexes != null && indexes.length > 0) {
				drawables = new AudioResource[indexes.length];

				for (int i = 0; i < indexes.length; i++) {
					String sp = clone.hasFramePath() ? framePath : null;
					String fn = getFrameFileName(indexes[i], clone.hasFramePath());
					AudioResource ad = new AudioResource(indexes[i], sp, fn);

					ad.setStorage(clone.getFrameLocation());
					drawables[i] = ad;
				}
			}

			if (drawables != null) {
				int drawablesCount = drawables.length;

				if (drawablesCount > 0) {
					List<AudioResource> results = interpolateFrames(mappedIndexes, drawablesCount, drawables, pitch);

					clone.setResources(results);
					clone.setCallback(new PlaybackCallback(AnimationSurfaceView.this));

					PlayingData.putAnimation(clone);
				}
			}
		}
	}

	/**
	 * Each transition spans (0.25 * fpsLimit) / interval frames. With fpsLimit 12 and interval 1
	 * that is 3, so an index equal to the previous one adds 3 copies of that drawable. A
	 * non-positive interval or empty input returns an empty list.
	 */
	private List<AudioResource> interpolateFrames(List<Integer> mappedIndexes, int drawablesCount,
			AudioResource[] drawables, float interval) {
		List<AudioResource> results = new ArrayList<>();

		if (mappedIndexes != null && drawables != null && drawablesCount > 0 && interval > 0) {
			List<Integer> paddedIndexes = padIndexes(mappedIndexes);
			float frames = (0.25f * fpsLimit) / interval;
			int old = 0;

			for (int idx : paddedIndexes) {
				float range = ((float) (idx - old));

				if (range == 0) {
					int times = Math.round(frames);

					for (int i = 0; i < times; i++) {
						results.add(drawables[idx]);
					}
				} else {
					// Walks from old to idx in steps of range / frames, including both ends, and
					// rounds each position to a frame. From 0 to 3 with 6 steps, step is 0.5, giving
					// indexes 0,1,1,2,2,3,3 (Math.round rounds halves up). Every mapped index must
					// be below drawablesCount or the array access throws.
					float step = range / frames;

					for (float j = old; (j <= idx && step > 0) || (j >= idx && step < 0); j += step) {
						results.add(drawables[Math.round(j)]);
					}
				}

				old = idx;
			}
		}

		return results;
	}

	// inserts a 0 index between every pair of consecutive indexes
	private List<Integer> padIndexes(List<Integer> mappedIndexes) {
		LinkedList<Integer> padded = new LinkedList<>(mappedIndexes);

		for (int i = padded.size() -1; i > 0; i--) {
			padded.add(i, 0);
		}

		return padded;
	}

	protected void playNextAnimation(String prevAnimation) {
		String nextName = pickNextAnimation(prevAnimation);

		// pickNextAnimation never returns null, so this always plays something.
		if (nextName != null) {
			AnimationSurfaceView.this.playAnimation(nextName);
		}
	}

	/**
	 * A null or unknown mode keeps the current group.
	 */
	public void selectAnimationData(String mode) {
		Map<String, StateConfig> animModes = PlayingData.getPlayingModes();

		if (mode != null && animModes != null && animModes.containsKey(mode)) {
			this.animationGroup = animModes.get(mode);
		}
	}

	/**
	 * The zone X and Y are divisors of the view size: on a 1000-pixel-wide view, X 2 centers the
	 * box at 500, and width 1 gives 1000/10*1*2 = 200, so the box spans 400 to 600. Zones for the
	 * current animation are merged with the zones of its mode. Each box gets a random translucent
	 * color on every rebuild. A zero-sized view makes createBitmap throw.
	 */
	protected Bitmap renderTouchZones(boolean enabled) {
		Bitmap overlay = null;

		if (enabled) {
			float sizeW = AnimationSurfaceView.this.getWidth(),
					sizeH = AnimationSurfaceView.this.getHeight();

			overlay = Bitmap.createBitmap((int) sizeW, (int) sizeH, Bitmap.Config.ARGB_8888);

			Canvas canvas = new Canvas(overlay);
			Paint circlePaint = new Paint();

			circlePaint.setTextSize(circlePaint.getTextSize() * 1.5f);

			Map<String, List<TouchZone>> tz = PlayingData.getTouchZonesMap();
			String id = PlayingData.getAnimation(currentAnimation).getMode();

			List<TouchZone> animationZones = PlayingData.getTouchZonesFor(currentAnimation);
			List<TouchZone> touchZones = null;

			if (tz != null && tz.containsKey(id)) {
				if (animationZones == null) {
					animationZones = new ArrayList<>();
				}

				animationZones.addAll(tz.get(id));
			}

			touchZones = animationZones;

			if (touchZones != null && touchZones.size() > 0) {
				for (TouchZone z : touchZones) {
					float x = (int) (sizeW / z.getX()),
							y = (int) (sizeH / z.getY()),
							w = (int) (sizeW / 10 * z.getWidth() * 2),
							h = (int) (sizeH / 10 * z.getHeight() * 2);

					circlePaint.setColor(Color.argb(125, (int) (Math.random() * 255), (int) (Math.random() * 255), (int) (Math.random() * 255)));

					int textX = (int) (x - w / 2);
					int textY = (int) (y - h / 2);

					canvas.drawRect(textX, textY, textX + w, textY + h, circlePaint);

					String name = z.getAnimationName();

					// Zones without an animation name are labelled with their patterns instead.
					if (name == null || name.equals("")) {
						if (z.getPatterns() != null)
							name = z.getPatterns().toString();
					}

					if (name != null) {
						circlePaint.setFakeBoldText(true);
						circlePaint.setColor(Color.WHITE);

						Rect r = new Rect();

						circlePaint.getTextBounds(name, 0, name.length(), r);

						float textPosX = textX + w / 2 - r.width() / 2;
						float textPosY = textY + h / 2 - r.height() / 2;
						canvas.drawText(name, textPosX, textPosY, circlePaint);
						// A line joins the label to the box's top-left corner, and each label and
						// line is drawn twice, in white and again in black one pixel offset.
						canvas.drawLine(textPosX, textPosY - r.height() / 2, textX, textY, circlePaint);
						circlePaint.setColor(Color.BLACK);
						// one pixel offset shadow
						canvas.drawText(name, textPosX + 1, textPosY + 1, circlePaint);
						canvas.drawLine(textPosX + 1, textPosY + 1, textX, textY, circlePaint);
					}
				}
			}
		}

		return overlay;
	}

	/**
	 * Scale is target size divided by bitmap size. A 540-pixel-wide frame on a 1080-pixel-wide
	 * view gives scaleX 2.0. Both scales are stored for drawLayer to reuse.
	 */
	protected Matrix computeMatrix(Bitmap bitmap) {
		Matrix m = new Matrix();

		float adjustedW = getTargetWidth(bitmap);
		float adjustedH = getTargetHeight(bitmap);

		Log.d("MATRIX", "W: " + adjustedW + " H: " + adjustedH);

		scaleX = adjustedW / bitmap.getWidth();

		scaleY = adjustedH / bitmap.getHeight();

		m = translateMatrix(m, 0, 0);
		m.postScale(scaleX, scaleY);

		return m;
	}

	/**
	 * A null matrix is returned unchanged.
	 */
	protected Matrix translateMatrix(Matrix m, float x, float y) {
		if (m != null) {
			m.postTranslate(x + offsetX, y + offsetY);
		}

		return m;
	}

	/**
	 * A wrap-content config uses getFixedWidth as an explicit pixel width, or the bitmap's own
	 * width when that value is not positive. Otherwise the view width is used.
	 */
	protected float getTargetWidth(Bitmap bitmap) {
		float adjustedW = AnimationSurfaceView.this.getWidth();

		if (AnimationSurfaceView.this.currentAnimation != null) {
			AnimationConfig anc = PlayingData.getAnimation(AnimationSurfaceView.this.currentAnimation);

			if (anc != null && anc.isWrapContent()) {
				adjustedW = anc.getFixedWidth() > 0 ? anc.getFixedWidth() : bitmap.getWidth();
			}
		}

		return adjustedW;
	}

	/**
	 * A wrap-content config uses getFixedHeight as an explicit pixel height, or the bitmap's own
	 * height when that value is not positive. Otherwise the view height is used.
	 */
	protected float getTargetHeight(Bitmap bitmap) {
		float adjustedH = AnimationSurfaceView.this.getHeight();

		if (AnimationSurfaceView.this.currentAnimation != null) {
			AnimationConfig anc = PlayingData.getAnimation(AnimationSurfaceView.this.currentAnimation);

			if (anc != null && anc.isWrapContent()) {
				adjustedH = anc.getFixedHeight() > 0 ? anc.getFixedHeight() : bitmap.getHeight();
			}
		}

		return adjustedH;
	}

	/**
	 * Taken from the animation config in applyAnimation. playDynamicAnimation's copy is always
	 * clickable.
	 */
	public boolean isAnimationClickable() {
		return clickable;
	}

	@Override
	public void setClickable(boolean clickable) {
		this.clickable = clickable;
	}

	public String getCurrentAnimation() {
		return currentAnimation;
	}

	public SoundManager getSoundPlayer() {
		return soundPlayer;
	}

	public RenderThread getRenderThread() {
		return renderThread;
	}

	/**
	 * Pausing only freezes frameIndex; the thread keeps redrawing the same frame at the same rate.
	 */
	public void setPaused(boolean p) {
		this.paused = p;
	}

	/**
	 * Only record tasks created afterwards by restartRecordTask use the new value.
	 */
	public void setMinRecordAmplitude(long amplitude) {
		this.minRecordAmplitude = amplitude;
	}

	public StateConfig getAnimationGroup() {
		return animationGroup;
	}
}
