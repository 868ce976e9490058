// Stand-in for the older AdMob SDK (com.google.ads), not served by a registry: only the members the app calls,
// the custom-event (mediation adapter) types the older adapters implement.
package com.google.ads.mediation.customevent;

import android.view.View;

public interface CustomEventBannerListener {

	void onReceivedAd(View view);

	void onFailedToReceiveAd();

	void onPresentScreen();

	void onDismissScreen();

	void onClick();

	void onLeaveApplication();
}
