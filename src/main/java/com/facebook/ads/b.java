/*
 * Builds a small touchable label for an ad: a text next to an optional icon that, on the first
 * touch, widens over 300 ms to reveal the text and shrinks back three seconds later. The
 * constructor hides the whole view and stops early when b_3.d() is true and b_3.a().h() is false.
 * The touch listener, the expand method a() and its delayed collapse share the flag d. When d is
 * set, a touch passes the Uri parsed from b_3.p() to p.a; otherwise it calls a(). Without an icon,
 * or when not expandable, d starts true, so touches go straight to p.a.
 */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.internal.icons.p;

public class b extends RelativeLayout {
    private final Context a;
    private final k b_3;
    private final DisplayMetrics c;

    // true while the label is shown; a touch then opens the link instead of expanding
    private boolean d = false;

    private String f;
    private TextView e;

    public b(Context context, final k adData, boolean expandable) {
        super(context);

        this.a = context;
        this.b_3 = adData;
        c = this.a.getResources().getDisplayMetrics();

        // Returning here leaves the view with no children and no touch listener.
        if (this.b_3.d() && !this.b_3.a().h()) {
            setVisibility(GONE);
            return;
        }

        f = this.b_3.q();
        // A null or empty q() falls back to the literal label.
        if (TextUtils.isEmpty(f)) {
            f = "AdChoices";
        }
        k.a imageView = this.b_3.o();
        // Size of this view itself; it stays WRAP_CONTENT unless an icon is shown.
        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN is consumed; other actions return false, so the rest of the
                // gesture is not claimed.
                if (event.getAction() != MotionEvent.ACTION_DOWN) {
                    return false;
                } else {
                    if (d) {
                        // A null or empty link is skipped, but the touch is still consumed.
                        if (!TextUtils.isEmpty(b.this.b_3.p()))
                            p.a(b.this.a, Uri.parse(b.this.b_3.p()), adData.r());
                    } else
                        a();
                    return true;
                }
            }
        });

        e = new TextView(this.a);
        addView(e);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // With an icon, the label starts at zero width and this view is sized to fit the icon plus
        // its margins: a 20x20 icon at density 2.0 gives (20+4)*2=48 by (20+2)*2=44 pixels.
        if (expandable && imageView != null) {
            View icon = a(imageView);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, icon.getId());
            lp.width = 0;
            rllp.width = Math.round((imageView.b() + 4) * c.density);
            rllp.height = Math.round((imageView.c() + 2) * c.density);
        } else {
            // Without an icon, the label shows at its wrapped width from the start.
            d = true;
        }

        setLayoutParams(rllp);
        // -1 is RelativeLayout.TRUE, the value that a rule taking no anchor, such as
        // CENTER_VERTICAL, expects.
        lp.addRule(CENTER_VERTICAL, -1);
        e.setLayoutParams(lp);
        e.setSingleLine();
        e.setText(f);
        e.setTextSize(10.0f);
        e.setTextColor(0xffbdc1c9);
    }

    // Creates the icon view, adds it to this layout and loads the icon into it
    private ImageView a(k.a adIcon) {
        ImageView iconView = new ImageView(a);
        addView(iconView);

        // The icon's width and height are treated as dp and scaled by density; the margins, 4 on
        // the left and 2 elsewhere, match the +4 and +2 added to this view's size in the
        // constructor.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                Math.round(adIcon.b() * c.density),
                Math.round(adIcon.c() * c.density)
        );

        lp.addRule(ALIGN_PARENT_LEFT);
        lp.addRule(CENTER_VERTICAL, -1);
        lp.setMargins(
                Math.round(4 * c.density),
                Math.round(2 * c.density),
                Math.round(2 * c.density),
                Math.round(2 * c.density));
        iconView.setLayoutParams(lp);

        k.a(adIcon, iconView);
        return iconView;
    }

    // Widens the view to show the label, then shrinks it back after three seconds
    private void a() {
        // A Paint with the label's text size measures f, so the target width is the current width
        // plus the text width plus 4 dp: start 48, text 60 and density 2 give end 116.
        Paint p = new Paint();
        p.setTextSize(e.getTextSize());
        final int start = getWidth();
        final int end = Math.round(p.measureText(f) + 4 * c.density) + start;

        // Set before animating, so a touch during or after the expansion goes to the link instead
        // of starting another expansion.
        d = true;

        Animation anim = new Animation() {
            @Override protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Each frame sets this view's width linearly between start and end and gives the
                // label whatever lies past start, so the label grows from 0 to end - start.
                int diff = (int)(start + (end - start) * interpolatedTime);
                getLayoutParams().width = diff;
                requestLayout();

                e.getLayoutParams().width = diff - start;
                e.requestLayout();
            }
            @Override public boolean willChangeBounds() {
                return true;
            }
        };
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {}
            @Override public void onAnimationRepeat(Animation animation) {}
            @Override public void onAnimationEnd(Animation animation) {
                // new Handler() binds to the looper of the thread running this callback, which is
                // the UI thread where animation callbacks are delivered.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!d) {
                            return;
                        }

                        // Clearing d before collapsing means the next touch expands again rather
                        // than going to the link.
                        d = false;

                        Animation anim = new Animation() {
                            @Override protected void applyTransformation(float interpolatedTime, Transformation t) {
                                // Reverses the expansion: the width runs from end back to start,
                                // and the label shrinks back to 0.
                                int diff = (int)(end + (start - end) * interpolatedTime);
                                getLayoutParams().width = diff;
                                requestLayout();

                                e.getLayoutParams().width = diff - start;
                                e.requestLayout();
                            }
                            @Override public boolean willChangeBounds() {
                                return true;
                            }
                        };
                        anim.setDuration(300);
                        // fillAfter keeps the final frame applied after the animation ends.
                        anim.setFillAfter(true);
                        startAnimation(anim);
                    }
                }, 3000);
            }
        });
        anim.setDuration(300);
        anim.setFillAfter(true);
        startAnimation(anim);
    }
}
