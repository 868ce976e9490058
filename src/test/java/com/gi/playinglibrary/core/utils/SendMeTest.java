package com.gi.playinglibrary.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.gi.playinglibrary.AppResources;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SendMeTest {

	private static String jpeg(Context context, String name, int width, int height) throws Exception {
		File file = new File(context.getCacheDir(), name);
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
		return file.getPath();
	}

	private static Bitmap shown(SendMe activity, int id) {
		return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
	}

	@Test
	public void showsTheComposedPictureAndSharesIt() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		context.getPackageManager().getActivityInfo(new ComponentName(context, SendMe.class), 0);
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
		assertEquals(1310, chooser.requestCode);
		Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertTrue(new File(stream.getPath()).length() > 0);

		activity.findViewById(AppResources.Ids.closeButton).performClick();
		assertTrue(activity.isFinishing());
	}
}
