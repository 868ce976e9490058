/*
 * An EditText that reads both a font asset and a real hint from its XML hint: the constructor
 * splits the hint, loads the font part as the typeface keeping the current style, and shows the
 * second part or an empty hint.
 */
package com.gi.androidutilities.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

public class EditTextTypeface extends EditText {

	public EditTextTypeface(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Without a hint the typeface stays. The format is "font___hint", so "f.ttf___Name"
		// gives font "f.ttf" and hint "Name".
		String hint = getHint() != null ? getHint().toString() : "";
		String[] hintParts = hint.split("___");
		String newTypeface = hintParts[0];
		// Only the second part is used, so "a___b___c" gives hint "b".
		String newHint = hintParts.length > 1 ? hintParts[1] : null;
		if (newTypeface.length() > 0) {
			int style = getTypeface() != null ? getTypeface().getStyle() : 0;
			setTypeface(Typeface.createFromAsset(context.getAssets(), newTypeface), style);
		}
		if (newHint != null) {
			setHint(newHint);
		} else {
			setHint("");
		}

	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
	}

}
