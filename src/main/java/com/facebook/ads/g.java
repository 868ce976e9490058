/*
 * Banner-type ad view: the constructor rejects a null size or f.b, builds a b_2 loader for the
 * placement and attaches a c_2 callback. That callback swaps in each delivered view and relays
 * events to the listener in f_3 and to g_3. a() starts the first load and refreshes on later
 * calls, while b() releases the loader and clears the shown view. Window visibility changes call
 * e.f() or e.e(), and configuration changes reapply p.a to the shown view.
 */
package com.facebook.ads;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.ads.internal.b_2;
import com.facebook.ads.internal.c_2;
import com.facebook.ads.internal.d_2;
import com.facebook.ads.internal.e_2;
import com.facebook.ads.internal.g_2;
import com.facebook.ads.internal.k.a;
import com.facebook.ads.internal.icons.p;

public class g extends RelativeLayout implements a_2 {
    private static final e_2 a_4 = e_2.ADS;

    private final String d;
    private final f c;
    private final DisplayMetrics b;
    private d f_3;
    private b_2 e;
    private h g_3;
    private volatile boolean i; // set once the first load has been started
    private View h;

    public g(final Context context, String placementId, f adSize) {
        super(context);

        // f.b is the size that the interstitial class in i.java uses, so it is refused here.
        if (adSize == null || adSize == f.b) {
            throw new IllegalArgumentException("adSize");
        }

        b = getContext().getResources().getDisplayMetrics();
        this.c = adSize;
        this.d = placementId;

        g_2 adConfig = p.a(adSize);
        e = new b_2(context, placementId, adConfig, a.BANNER, adSize, a_4, 1, false);
        e.a(new c_2() {
            @Override
            public void a() {
                // e is null after b(), so a callback that arrives afterwards does nothing here.
                if (g.this.e != null) {
                    g.this.e.c();
                }
            }

            @Override
            public void a(View view) {
                // Each delivered view replaces all current children, and h keeps it so it can be
                // resized again on configuration changes.
                if (view == null) {
                    throw new IllegalStateException("Cannot present null view");
                }

                g.this.h = view;
                removeAllViews();
                addView(g.this.h);
                // Only views of type com.facebook.ads.internal.i.c are passed to p.a with the
                // metrics and the size.
                if (g.this.h instanceof com.facebook.ads.internal.i.c) {
                    p.a(g.this.b, g.this.h, adSize);
                }

                if (g.this.f_3 != null) {
                    g.this.f_3.onAdLoaded(g.this);
                }
            }

            @Override
            public void a(d_2 adError) {
                if (g.this.f_3 != null) {
                    g.this.f_3.onError(g.this, adError.b());
                }
            }

            @Override
            public void b() {
                if (g.this.f_3 != null) {
                    g.this.f_3.onAdClicked(g.this);
                }
            }

            @Override
            public void c() {
                if (g.this.g_3 != null) {
                    g.this.g_3.a(g.this);
                }
                // The second check avoids notifying the same object twice when f_3 and g_3 are one
                // listener that is also an h.
                if (g.this.f_3 instanceof h && g.this.f_3 != g.this.g_3) {
                    ((h) g.this.f_3).a(g.this);
                }
            }
        });
    }

    /**
     * Loads the ad on the first call and refreshes it on later calls.
     */
    public void a() {
        // i is set only after e.b() returns, so if e.b() throws, the next call tries a first load
        // again.
        if (!i) {
            e.b();
            i = true;
        } else if (e != null) {
            e.g();
        }
    }

    public void a(d adListener) {
        this.f_3 = adListener;
    }

    public void b() {
        // With e null afterwards, later refreshes and visibility changes skip the loader.
        if (e != null) {
            e.d();
            e = null;
        }
        removeAllViews();
        h = null;
    }

    @Override
    protected void onConfigurationChanged(Configuration c) {
        super.onConfigurationChanged(c);
        // h is null until a view has been delivered, so nothing is resized before then.
        if (h != null) {
            p.a(b, h, this.c);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int v) {
        super.onWindowVisibilityChanged(v);
        if ( e != null ) {
        	// INVISIBLE matches neither branch and leaves the loader as it is.
        	if ( v == View.VISIBLE ) {
        		e.f();
        	} else if ( v == View.GONE ) {
        		e.e();
        	}
        }
    }
}
