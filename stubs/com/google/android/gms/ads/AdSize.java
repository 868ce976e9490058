// Stand-in for Google Mobile Ads (com.google.android.gms.ads), not served by a registry: only the members the
// app calls. No ads are fetched; a request with its unit id and size set reports loaded on the main thread.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {

	public static final AdSize BANNER = new AdSize(320, 50, "320x50_mb");
	public static final AdSize FULL_BANNER = new AdSize(468, 60, "468x60_as");
	public static final AdSize LEADERBOARD = new AdSize(728, 90, "728x90_as");
	public static final AdSize SMART_BANNER = new AdSize(-1, -2, "smart_banner");

	private final int width;
	private final int height;
	private final String name;

	private AdSize(int width, int height, String name) {
		this.width = width;
		this.height = height;
		this.name = name;
	}

	/** Width in pixels; the full screen width for the smart banner. */
	public int getWidthInPixels(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		return width < 0 ? context.getResources().getDisplayMetrics().widthPixels : Math.round(width * density);
	}

	/** Height in pixels; 50 dp, or 90 dp on screens at least 720 dp tall, for the smart banner. */
	public int getHeightInPixels(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		int dp = height;
		if (height < 0) {
			// Lacks the SDK's 32 dp height for screens at most 400 dp tall.
			dp = context.getResources().getConfiguration().screenHeightDp >= 720 ? 90 : 50;
		}
		return Math.round(dp * density);
	}

	@Override
	public String toString() {
		return name;
	}
}
