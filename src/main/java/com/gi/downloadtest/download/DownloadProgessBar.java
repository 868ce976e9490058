/*
 * Draws a horizontal progress bar with its current percentage as white text centred over it. Each
 * draw first registers the view with its attached Download through setProgressBar, so setDownload
 * must be called before the view is first drawn. The superclass then paints the bar, and the label
 * is rebuilt from getProgress.
 */
package com.gi.downloadtest.download;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.gi.downloadtest.Resources;

public class DownloadProgessBar extends ProgressBar {
    private Download download;
    private String text = "0%";
    private Paint paint = new Paint();

    public DownloadProgessBar(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
    }

    public DownloadProgessBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public DownloadProgessBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setColor(Color.WHITE);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        download.setProgressBar(this);

        super.onDraw(canvas);
        setText(getProgress() + "%");
        paint.setTextSize(getResources().getDimension(Resources.Dimen.text_size));
        Rect textRect = new Rect();
        paint.getTextBounds(text, 0, text.length(), textRect);
        // Centring uses the text bounds, not the text size. With width 200 and bounds 0..40,
        // centerX is 20, so x is 80. The bounds' top is negative above the baseline, so with
        // height 50 and bounds -20..0, y is 25 + 10 = 35.
        int x = (getWidth() / 2) - textRect.centerX();
        int y = (getHeight() / 2) - textRect.centerY();
        canvas.drawText(text, x, y, paint);
    }

    public void setDownload(Download download) {
        this.download = download;
    }

    public void setText(String text) {
        this.text = text;
    }
}
