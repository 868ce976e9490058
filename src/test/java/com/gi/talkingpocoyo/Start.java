package com.gi.talkingpocoyo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Starts the app as a device would and follows it screen by screen (README, "Start"); not a test.
 * -Dlaunch=<activity> starts that activity instead of the manifest's launcher, -Dconfig=<file> serves
 * that remote config instead of src/test/resources/start/config.json (none: no server), -Dpress=<text>
 * presses the dialog button with that text.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String launch = System.getProperty("launch", "");
		Intent intent = launch.isEmpty() ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
				: new Intent(Intent.ACTION_MAIN).setClassName(app, launch);
		String config = System.getProperty("config", "");
		HttpServer server = config.equals("none") ? null : StartHost.serveConfig(config.isEmpty()
				? StartHost.shippedConfig("config.json") : Files.readAllBytes(Paths.get(config)));
		System.out.println("Remote config: " + (server == null ? "no server" : config.isEmpty() ? "src/test/resources/start/config.json" : config));
		System.out.println("Free space: " + StartHost.freeSpace() + " bytes");
		PausedExecutorService background = StartHost.background();
		File shots = new File("target/start");
		shots.mkdirs();
		List<String> chain = new ArrayList<>();
		try {
			while (intent != null && chain.size() < 8) {
				Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				chain.add(type.getSimpleName());
				System.out.println("\n" + chain.size() + ". " + type.getName() + " " + intent.getExtras());
				Activity activity = Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true).get();
				StartHost.settle(background);
				View root = activity.getWindow().getDecorView();
				surfaceCreated(root);
				for (int i = 0; i < 20; i++) {
					// Let it run a moment: the splash's delay, the character's first frames.
					Thread.sleep(100);
					StartHost.settle(background);
				}
				show(root, "   ");
				screenshot(root, new File(shots, chain.size() + "-" + type.getSimpleName() + ".png"));
				Dialog dialog = ShadowDialog.getLatestDialog();
				if (dialog != null && dialog.isShowing()) {
					System.out.println("   dialog:");
					show(dialog.getWindow().getDecorView(), "      ");
					screenshot(dialog.getWindow().getDecorView(), new File(shots, chain.size() + "-" + type.getSimpleName() + "-dialog.png"));
					View button = find(dialog.getWindow().getDecorView(), System.getProperty("press", ""));
					if (button != null) {
						System.out.println("   presses " + System.getProperty("press"));
						button.performClick();
						StartHost.settle(background);
					}
				}
				intent = shadowOf(app).getNextStartedActivity();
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
				server.stop(0);
			}
		}
		System.out.println("\nChain: " + String.join(" -> ", chain) + "\nScreenshots: " + shots.getAbsolutePath());
	}

	/** The host's part: a device creates the surfaces of the views on screen. */
	private static void surfaceCreated(View view) {
		if (view instanceof SurfaceView) {
			ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) view).getFakeSurfaceHolder();
			for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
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
		StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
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

	private static View find(View view, String text) {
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
		if (root.getWidth() == 0) {
			root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 480, 800);
		}
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
