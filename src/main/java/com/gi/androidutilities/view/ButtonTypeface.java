/*
 * A Button whose XML hint names a font asset: the constructor loads that asset as the typeface,
 * keeps the current style, and then blanks the hint.
 */
package com.gi.androidutilities.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class ButtonTypeface extends Button {

	public ButtonTypeface(Context context, AttributeSet attrs) {
		super(context, attrs);
		CharSequence hint = getHint();
		if (hint != null) {
			int style = getTypeface() != null ? getTypeface().getStyle() : 0;
			setTypeface(Typeface.createFromAsset(context.getAssets(), hint.toString()), style);
			setHint("");
		}
	}

}
