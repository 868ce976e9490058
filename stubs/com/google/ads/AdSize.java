// Stand-in for the older AdMob SDK (com.google.ads), not served by a registry: only the members the app calls,
// the custom-event (mediation adapter) types the older adapters implement.
package com.google.ads;

import android.content.Context;

public final class AdSize {

	public static final AdSize IAB_LEADERBOARD = new AdSize(728, 90);

	private final int width;
	private final int height;

	public AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidthInPixels(Context context) {
		return Math.round(width * context.getResources().getDisplayMetrics().density);
	}

	public int getHeightInPixels(Context context) {
		return Math.round(height * context.getResources().getDisplayMetrics().density);
	}
}
