package com.gi.talkingpocoyo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.provider.Settings;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Starts the app as a device would and follows it screen by screen (README, "Start"); not a test.
 * -Dlaunch=<activity> starts that activity instead of the manifest's launcher, -Dconfig=<file> serves
 * that remote config instead of src/test/resources/start/config.json (none: no server), -Dpress=<text>
 * presses the dialog button with that text, -Dobb puts the bundled zip where the store puts the expansion file.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Start.ShadowBitmapSurfaceView.class)
public class Start {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Empty starts the manifest's launcher activity.
		String launch = System.getProperty("launch", "");
		Intent intent = launch.isEmpty() ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
				: new Intent(Intent.ACTION_MAIN).setClassName(app, launch);
		String config = System.getProperty("config", "");
		// "none" runs without a server; empty serves the shipped config.
		HttpServer server = config.equals("none") ? null : StartHost.serveConfig(config.isEmpty()
				? StartHost.shippedConfig("config.json") : Files.readAllBytes(Paths.get(config)));
		System.out.println("Remote config: " + (server == null ? "no server" : config.isEmpty() ? "src/test/resources/start/config.json" : config));
		System.out.println("Free space: " + StartHost.freeSpace() + " bytes");
		File shots = new File("target/start");
		shots.mkdirs();
		createBoundServices(app);
		// The host's part: a device always has an ANDROID_ID, which the start's push registration reads.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "3f2a9c0d81b4e657");
		if (System.getProperty("obb") != null) {
			PlayingStarter.loadData(app);
		}
		List<String> chain = new ArrayList<>();
		try {
			// At most 8 screens, so activities that start each other in a loop still end the run.
			while (intent != null && chain.size() < 8) {
				Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				chain.add(type.getSimpleName());
				System.out.println("\n" + chain.size() + ". " + type.getName() + " " + intent.getExtras());
				// Leaves getLatestDialog only with dialogs that this screen shows.
				ShadowDialog.reset();
				Activity activity = Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true).get();
				View root = activity.getWindow().getDecorView();
				// Surfaces are created before run so render threads can draw before the
				// screenshot.
				surfaceCreated(root);
				run(app);
				show(root, "   ");
				screenshot(root, new File(shots, chain.size() + "-" + type.getSimpleName() + ".png"));
				Dialog dialog = ShadowDialog.getLatestDialog();
				if (dialog != null && dialog.isShowing()) {
					System.out.println("   dialog:");
					show(dialog.getWindow().getDecorView(), "      ");
					screenshot(dialog.getWindow().getDecorView(), new File(shots, chain.size() + "-" + type.getSimpleName() + "-dialog.png"));
					View button = find(dialog.getWindow().getDecorView(), System.getProperty("press", ""));
					// The matching text is often a label inside the button; this climbs to the
					// first clickable ancestor, or stops at the root.
					while (button != null && !button.isClickable() && button.getParent() instanceof View) {
						button = (View) button.getParent();
					}
					if (button != null) {
						System.out.println("   presses " + System.getProperty("press"));
						if (!pressUnlessExit(app, button)) {
							// The app ended itself there, so the chain stops.
							break;
						}
					}
				}
				intent = shadowOf(app).getNextStartedActivity();
				// An implicit intent is resolved; if no activity of this package takes it, the
				// chain ends.
				if (intent != null && intent.getComponent() == null) {
					ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
					if (info == null || !info.activityInfo.packageName.equals(app.getPackageName())) {
						System.out.println("   leaves the app: " + intent);
						intent = null;
					} else {
						intent.setClassName(app, info.activityInfo.name);
					}
				}
			}
		} finally {
			if (server != null) {
				// Stops the server without waiting for exchanges.
				server.stop(0);
			}
		}
		System.out.println("\nChain: " + String.join(" -> ", chain) + "\nScreenshots: " + shots.getAbsolutePath());
	}

	/** The host's part: the system creates the app's bound services (the expansion downloader) for the screens. */
	private static final Map<String, ServiceController<? extends Service>> boundServices = new HashMap<>();

	private static void createBoundServices(Application app) throws Exception {
		for (ServiceInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services) {
			ServiceController<? extends Service> service = Robolectric.buildService(Class.forName(info.name).asSubclass(Service.class));
			Intent intent = new Intent().setClassName(app, info.name);
			// onBind is called before create only to see whether the service binds; only services
			// that return a binder are created and kept.
			android.os.IBinder binder = service.get().onBind(intent);
			if (binder != null) {
				service.create();
				boundServices.put(info.name, service);
				// A bindService with this intent then gets this binder.
				shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, info.name), binder);
			}
		}
	}

	/**
	 * Presses the button and lets the app run; where the app ends itself (System.exit) there, prints what the
	 * press opened and returns false instead of letting the exit end the run.
	 */
	@SuppressWarnings("removal")
	private static boolean pressUnlessExit(Application app, View button) throws InterruptedException {
		// Every permission check passes and only exit is refused, so the rest of the run behaves
		// as with no manager; the JVM must allow setting a security manager.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("System.exit(" + status + ")");
			}
		});
		try {
			button.performClick();
			run(app);
			return true;
		} catch (SecurityException exit) {
			Intent opened = shadowOf(app).getNextStartedActivity();
			System.out.println("   opens " + opened + " " + (opened == null ? "" : opened.getDataString())
					+ "\n   and the app ends there: " + exit.getMessage());
			return false;
		} finally {
			// Cleared on every path, including after an exit.
			System.setSecurityManager(null);
		}
	}

	/** Lets the app run, its background work on threads of its own, until it starts an activity or for -Dwait seconds. */
	private static void run(Application app) throws InterruptedException {
		// -Dwait seconds, 8 by default.
		long end = System.currentTimeMillis() + 1000 * Long.getLong("wait", 8);
		// peek leaves the intent for the caller's getNextStartedActivity.
		while (System.currentTimeMillis() < end && shadowOf(app).peekNextStartedActivity() == null) {
			for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
				if (started.getComponent() != null && boundServices.containsKey(started.getComponent().getClassName())) {
					// Only services kept by createBoundServices get a start command, always with
					// startId 1; other started services are dropped.
					boundServices.get(started.getComponent().getClassName()).withIntent(started).startCommand(0, 1);
				}
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// One last pass after the time runs out or an activity starts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The host's part: a device creates the surfaces of the views on screen. */
	private static void surfaceCreated(View view) {
		if (view instanceof SurfaceView) {
			SurfaceHolder holder = ((SurfaceView) view).getHolder();
			// The cast holds because the shadow in @Config gives every SurfaceView a
			// BitmapSurfaceHolder; the list is copied in case a callback changes it.
			for (SurfaceHolder.Callback callback : new ArrayList<>(((BitmapSurfaceHolder) holder).getCallbacks())) {
				callback.surfaceCreated(holder);
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				surfaceCreated(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	/** Prints the view tree: type, id, text, visibility and, where a view plays one, its animation. */
	private static void show(View view, String indent) {
		// An anonymous class has an empty simple name, so its superclass is printed.
		Class<?> type = view.getClass().isAnonymousClass() ? view.getClass().getSuperclass() : view.getClass();
		StringBuilder line = new StringBuilder(indent).append(type.getSimpleName());
		if (view.getId() != View.NO_ID) {
			try {
				line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
			} catch (RuntimeException e) {
				line.append(" #").append(view.getId());
			}
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			line.append(" \"").append(((TextView) view).getText()).append('"');
		}
		if (view.getVisibility() != View.VISIBLE) {
			line.append(view.getVisibility() == View.GONE ? " (gone)" : " (invisible)");
		}
		try {
			java.lang.reflect.Method animation = view.getClass().getMethod("getCurrentAnimation");
			// Only the app's own getCurrentAnimation is called.
			if (animation.getDeclaringClass().getName().startsWith("com.gi.")) {
				line.append(" animation: ").append(animation.invoke(view));
			}
		} catch (ReflectiveOperationException e) {
			// Not the character's view.
		}
		System.out.println(line);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				show(((ViewGroup) view).getChildAt(i), indent + "   ");
			}
		}
	}

	/**
	 * A surface view's content is not drawn with the views: what its thread drew last goes in its place, under
	 * the views drawn after it, as a device composes them.
	 */
	private static void drawSurfaces(View view, Canvas canvas) {
		if (view instanceof SurfaceView && view.isShown()) {
			int[] at = new int[2];
			view.getLocationInWindow(at);
			((BitmapSurfaceHolder) ((SurfaceView) view).getHolder()).drawOn(canvas, at[0], at[1]);
			// Climbs through the ancestors, drawing at each level the siblings that come after,
			// since they lie above the surface.
			for (View child = view; child.getParent() instanceof ViewGroup; child = (View) child.getParent()) {
				ViewGroup parent = (ViewGroup) child.getParent();
				for (int i = parent.indexOfChild(child) + 1; i < parent.getChildCount(); i++) {
					View above = parent.getChildAt(i);
					if (above.getVisibility() != View.VISIBLE) {
						continue; // View.draw draws even a gone view: only its parent's dispatchDraw leaves it out.
					}
					// The canvas is in window coordinates, with the root at 0,0.
					above.getLocationInWindow(at);
					canvas.save();
					canvas.translate(at[0], at[1]);
					above.draw(canvas);
					canvas.restore();
				}
			}
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			drawSurfaces(((ViewGroup) view).getChildAt(i), canvas);
		}
	}

	/** The host's surfaces: Robolectric's give no canvas to draw on; these draw into a bitmap the size of the view. */
	@Implements(SurfaceView.class)
	public static class ShadowBitmapSurfaceView extends ShadowSurfaceView {
		@RealObject
		private SurfaceView view;
		private BitmapSurfaceHolder holder;

		@Implementation
		@Override
		protected SurfaceHolder getHolder() {
			if (holder == null) {
				holder = new BitmapSurfaceHolder(view);
			}
			return holder;
		}
	}

	public static class BitmapSurfaceHolder extends ShadowSurfaceView.FakeSurfaceHolder {
		private final SurfaceView view;
		private Bitmap drawing, shown;

		BitmapSurfaceHolder(SurfaceView view) {
			this.view = view;
		}

		@Override
		public Canvas lockCanvas() {
			return lockCanvas(null);
		}

		@Override
		public synchronized Canvas lockCanvas(Rect dirty) {
			// At least 1 px each way, since createBitmap rejects a zero size.
			int width = Math.max(view.getWidth(), 1), height = Math.max(view.getHeight(), 1);
			// Reused while the size stays, so a partial redraw keeps the earlier pixels.
			if (drawing == null || drawing.getWidth() != width || drawing.getHeight() != height) {
				drawing = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			}
			return new Canvas(drawing);
		}

		@Override
		public synchronized void unlockCanvasAndPost(Canvas canvas) {
			// Copied on post, so drawOn reads a finished frame while the thread draws the next
			// one; both are synchronized on the holder.
			shown = drawing.copy(Bitmap.Config.ARGB_8888, false);
		}

		@Override
		public Rect getSurfaceFrame() {
			// Follows the view's current size, so after a resize the render thread sees the new
			// frame.
			return new Rect(0, 0, view.getWidth(), view.getHeight());
		}

		synchronized void drawOn(Canvas canvas, int x, int y) {
			if (shown != null) {
				canvas.drawBitmap(shown, x, y, null);
			}
		}
	}

	private static View find(View view, String text) {
		// An empty text matches nothing, so without -Dpress no button is pressed; the match
		// ignores case.
		if (view instanceof TextView && !text.isEmpty() && ((TextView) view).getText().toString().equalsIgnoreCase(text)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static void screenshot(View root, File file) throws Exception {
		// A root that was never laid out gets 480x800, since a bitmap of width 0 cannot be
		// created.
		if (root.getWidth() == 0) {
			root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 480, 800);
		}
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		root.draw(canvas);
		// After the views, so each surface and the views above it cover what root.draw left in its
		// place.
		drawSurfaces(root, canvas);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
