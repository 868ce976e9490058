/*
 * Base for house banners where a subclass supplies an image and a click listener, and getBanner
 * joins the two into a clickable ImageView. The banner type string is set by the subclass
 * constructor and can be read or replaced later.
 */
package com.gi.adslibrary.data.banner;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

public abstract class DefaultBannerConfig {

	public static final String BANNER_TYPE_LAUNCH_APP = "BannerTypeLaunchApp";
	public static final String BANNER_TYPE_VISIT_URL = "BannerTypeVisitUrl";

	private static final String TAG = DefaultBannerConfig.class.getSimpleName();

	private String bannerType;

	protected DefaultBannerConfig(final String bannerType) {
		this.bannerType = bannerType;
	}

	/**
	 * Returns null when context is null; otherwise it builds a new view on each call, with the
	 * listener made from the same context.
	 */
	public View getBanner(final Context context) {
		View result = null;
		if (context != null) {
			final ImageView imageView = new ImageView(context);
			imageView.setImageDrawable(getImage());
			imageView.setOnClickListener(getListener(context));
			result = imageView;
		}
		return result;
	}
	
	public abstract Drawable getImage();

	public String getBannerType() {
		return bannerType;
	}

	public void setBannerType(final String bannerType) {
		this.bannerType = bannerType;
	}

	public abstract View.OnClickListener getListener(final Context context);
}
