/*
 * Shortens a TextView's text to fit its line limit, ending it in "...". setMaxLines and outside
 * text changes mark the view dirty; the next onDraw rebuilds the shown text from the stored full
 * text and tells listeners when the ellipsized state flips.
 */
package com.gi.androidutilities.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A TextView that ellipsizes its text at the end so that it fits in its maximum number of lines.
 */
public class EllipsizingTextView extends TextView {
	private final List<EllipsizeListener> listeners = new ArrayList<EllipsizeListener>();
	private boolean dirty;
	private boolean ellipsized;
	private boolean settingText;
	/**
	 * 0 means no limit was set, and ellipsize() then does nothing. No initializer: TextView's
	 * constructor already stores the XML maxLines here through setMaxLines.
	 */
	private int maxLines;
	private String fullText;
	/**
	 * These mirror the values last passed to setLineSpacing (defaults 1.0 and 0.0) so buildLayout
	 * measures lines with the same spacing the view draws.
	 */
	private float lineSpacingMultiplier = 1.0f;
	private float lineSpacingExtra = 0.0f;

	public EllipsizingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EllipsizingTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setMaxLines(int maxlines) {
		super.setMaxLines(maxlines);
		maxLines = maxlines;
		dirty = true;
	}

	@Override
	public int getMaxLines() {
		return maxLines;
	} 

	@Override
	public void setEllipsize(TextUtils.TruncateAt ellipsis) {
		// Ellipsize settings are not respected
	}

	@Override
	public void setLineSpacing(float add, float mult) {
		this.lineSpacingExtra = add;
		this.lineSpacingMultiplier = mult;
		super.setLineSpacing(add, mult);
	}

	@Override
	protected void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
		super.onTextChanged(text, start, before, after);
		// settingText is true only while ellipsize() calls setText, so the shortened text never
		// replaces fullText.
		if (!settingText) {
			fullText = text.toString();
			dirty = true;
		}
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		if (dirty) {
			// The platform's ellipsizing is turned off through super because the overridden
			// setEllipsize ignores every call.
			super.setEllipsize(null);
			ellipsize();
		}
		super.onDraw(canvas);
	}

	private void ellipsize() {
		int availableLines = getMaxLines();
		if (availableLines > 0) {
			String workingText = fullText;
			boolean ellipsized = false;

			if (availableLines != -1) {
				Layout layout = buildLayout(workingText);
				int lineCount = layout.getLineCount();

				if (lineCount > availableLines) {
					ellipsized = true;
					workingText = fullText.substring(0, layout.getLineEnd(availableLines - 1)).trim();

					while (buildLayout(workingText + "...").getLineCount() > availableLines) {
						int lastSpace = workingText.lastIndexOf(' ');
						if (lastSpace == -1) {
							break;
						}
						workingText = workingText.substring(0, lastSpace);
					}
					workingText = workingText + "...";
				}
			}

			// Skips setText when the result already equals the shown text.
			if (!workingText.equals(getText())) {
				settingText = true;
				try {
					setText(workingText);
				} finally {
					settingText = false;
				}
			}
			dirty = false;

			// Listeners hear only changes of state, not every pass.
			if (ellipsized != this.ellipsized) {
				this.ellipsized = ellipsized;
				for (EllipsizeListener listener : listeners) {
					listener.onEllipsizeStateChanged(ellipsized);
				}
			}
		}
	}

	private Layout buildLayout(final String workingText) {
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		return new StaticLayout(workingText, getPaint(), width, Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier, lineSpacingExtra, false);
	}

	public interface EllipsizeListener {
		void onEllipsizeStateChanged(boolean ellipsized);
	}
}
