// Stand-in for the StartApp SDK (com.startapp.android.publish), not served by a registry: only the members the
// app calls. No ads are fetched; once init has been given both ids, requests report loaded on the main thread.
package com.startapp.android.publish.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.startapp.android.publish.StartAppAd;

public class Banner extends FrameLayout {

	public Banner(Context context, final BannerListener listener) {
		super(context);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (StartAppAd.isInitialized()) {
					listener.onReceiveAd(Banner.this);
				} else {
					listener.onFailedToReceiveAd(Banner.this);
				}
			}
		});
	}
}
