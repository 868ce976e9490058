/*
 * Interstitial-type ad controller: a() discards any previous loader, builds a b_2 with size f.b
 * and starts it. Its c_2 callback sets e when an ad is ready and relays events to the listener g.
 * d() shows the ad only if e is set; it then clears e and sets f_3, which stays set until the
 * dismiss callback clears it, releases the loader and notifies g. Together the two flags enforce
 * the order load, show, dismiss, and a() throws while f_3 is set.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import com.facebook.ads.internal.b_2;
import com.facebook.ads.internal.c_2;
import com.facebook.ads.internal.d_2;
import com.facebook.ads.internal.e_2;
import com.facebook.ads.internal.g_2;
import com.facebook.ads.internal.k.a;
import com.facebook.ads.internal.icons.p;

public class i implements a_2 {
    private static final e_2 a_4 = e_2.ADS;

    private final Context b;
    private final String c_3;

    private j g;
    private h h;
    private b_2 d;

    private boolean e; // an ad is loaded and ready to be shown
    private boolean f_3; // an ad is currently displayed

    public i(Context context, String placementId) {
        this.b = context;
        this.c_3 = placementId;
    }

    /**
     * Loads an interstitial ad
     */
    public void a() {
        // Cleared before the check below, so c() reports false even when a() throws.
        e = false;
        if (f_3) {
            throw new IllegalStateException("InterstitialAd cannot be loaded while being displayed. Make sure your adapter calls adapterListener.onInterstitialDismissed().");
        }

        // Only one loader is kept; the previous one gets d() and is dropped before a replacement
        // is built.
        if (d != null) {
            d.d();
            d = null;
        }

        f adSize = f.b;
        g_2 adConfig = p.a(adSize);
        // The final argument is true here, where the banner in g.java passes false.
        d = new b_2(b, c_3, adConfig, a.INTERSTITIAL, adSize, a_4, 1, true);
        d.a(new c_2() {
            @Override
            public void a() {
                i.this.e = true;
                if (i.this.g != null) {
                    i.this.g.onAdLoaded(i.this);
                }
            }

            @Override
            public void a(View view) {
            }

            // Load failures only reach g; e stays false, so d() will refuse to show.
            @Override
            public void a(d_2 adError) {
                if (i.this.g != null) {
                    i.this.g.onError(i.this, adError.b());
                }
            }

            @Override
            public void b() {
                if (i.this.g != null) {
                    i.this.g.onAdClicked(i.this);
                }
            }

            @Override
            public void c() {
                if (i.this.h != null) {
                    i.this.h.a(i.this);
                }
                // The second check avoids notifying one listener twice when g and h are the same
                // object.
                if (i.this.g instanceof h && i.this.g != i.this.h) {
                    ((h) i.this.g).a(i.this);
                }
            }

            @Override
            public void d() {
                if (i.this.g != null) {
                    i.this.g.onInterstitialDisplayed(i.this);
                }
            }

            @Override
            public void e() {
                // Clearing f_3 lets a() run again; because the loader is also released, a new a()
                // is needed before another d().
                i.this.f_3 = false;

                if (i.this.d != null) {
                    i.this.d.d();
                    i.this.d = null;
                }

                if (i.this.g != null) {
                    i.this.g.onInterstitialDismissed(i.this);
                }
            }
        });
        d.b();
    }

    /**
     * Registers a listener for interstitial ad states.
     */
    public void a(j adListener) {
        this.g = adListener;
    }

    public void b() {
        if (d != null) {
            d.d();
            d = null;
        }
    }

    /**
     * Determines whether a loaded ad is available to be shown.
     */
    public boolean c() {
        return e;
    }

    /**
     * Displays the loaded interstitial ad. If no ad is loaded, onError will be called through the listener
     */
    public boolean d() {
        // With no ready ad, g receives onError with c.e and nothing is shown; false is returned
        // even when there is no listener.
        if (!e) {
            if (g != null) {
                g.onError(this, c.e);
            }
            return false;
        }

        // e is cleared after showing, so each loaded ad is shown once, and c() reports false until
        // the next load completes.
        d.c();
        f_3 = true;
        e = false;

        return true;
    }
}
