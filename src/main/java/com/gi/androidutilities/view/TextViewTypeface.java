/*
 * An EllipsizingTextView that treats its XML hint as a font asset path: the constructor loads that
 * font as the typeface, keeping the current style, then clears the hint.
 */
package com.gi.androidutilities.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;

public class TextViewTypeface extends EllipsizingTextView {

	public TextViewTypeface(Context context, AttributeSet attrs) {
		super(context, attrs);
		CharSequence hint = getHint();
		if (hint != null) {
			int style = getTypeface() != null ? getTypeface().getStyle() : 0;
			setTypeface(Typeface.createFromAsset(context.getAssets(), hint.toString()), style);
			setHint("");
		}

	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
	}

}
