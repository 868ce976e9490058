/*
 * Renders the custom text views in native graphics mode. EllipsizingTextView gets a maxLines
 * attribute of 2, a fixed width of 150 pixels and long text, and then goes through measure, layout
 * and draw. Afterwards its text must end in "..." and take at most two lines. EditTextTypeface is
 * built from attributes that carry text but no hint, and it must show that text.
 */
package com.gi.androidutilities.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EllipsizingTextViewTest {

	@Test
	public void textIsCutToTheMaxLinesOfTheLayout() {
		EllipsizingTextView view = new EllipsizingTextView(RuntimeEnvironment.getApplication(),
				Robolectric.buildAttributeSet().addAttribute(android.R.attr.maxLines, "2").build());
		view.setLayoutParams(new ViewGroup.LayoutParams(150, ViewGroup.LayoutParams.WRAP_CONTENT));
		view.setText("one two three four five six seven eight nine ten eleven twelve thirteen fourteen fifteen");
		// The width is exact at 150 while the height is unspecified, so the number of lines is
		// bounded only by maxLines.
		view.measure(View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, 150, view.getMeasuredHeight());
		// Drawing onto a bitmap-backed canvas runs the draw pass, and the text is checked only
		// after it.
		view.draw(new Canvas(Bitmap.createBitmap(150, 200, Bitmap.Config.ARGB_8888)));

		assertTrue(view.getText().toString().endsWith("..."));
		assertTrue(view.getLineCount() <= 2);
	}

	@Test
	public void editTextWithoutHintIsCreated() {
		EditTextTypeface view = new EditTextTypeface(RuntimeEnvironment.getApplication(),
				Robolectric.buildAttributeSet().addAttribute(android.R.attr.text, "Name").build());

		assertEquals("Name", view.getText().toString());
	}
}
