/*
 * Banner whose click opens the stored url with an ACTION_VIEW intent, started through the context
 * given to getListener; subclasses still provide the image.
 */
package com.gi.adslibrary.data.banner;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;

/**
 * Banner que enviará al url definido.
 */
public abstract class GoToUrlBannerConfig extends DefaultBannerConfig {

	private static final String TAG = GoToUrlBannerConfig.class.getSimpleName();
	
	private String url;
	
	public GoToUrlBannerConfig(final String url) {
		super(BANNER_TYPE_VISIT_URL);
		this.url = url;
	}

	@Override
	public abstract Drawable getImage();

	@Override
	public View.OnClickListener getListener(final Context context) {
		return new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// Any exception, such as one from a null url or from having no activity to handle
				// the intent, is printed and swallowed, so the click does not throw.
				try {
					final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					context.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}
}
