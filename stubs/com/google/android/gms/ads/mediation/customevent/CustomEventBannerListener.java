// Stand-in for Google Mobile Ads (com.google.android.gms.ads), not served by a registry: only the members the
// app calls: the custom-event (mediation adapter) types.
package com.google.android.gms.ads.mediation.customevent;

import android.view.View;

public interface CustomEventBannerListener {

	void onAdLoaded(View view);

	void onAdFailedToLoad(int errorCode);

	void onAdClicked();
}
