/*
 * Gallery that draws the selected child 1.3 times larger and discards horizontal fling speed.
 */
package com.torvitia.android.rolling.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

public class SizingGallery extends Gallery {
	public SizingGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// enlarge the selected child around its center
	@Override
	protected boolean getChildStaticTransformation(View child,
			Transformation t) {

		// Clearing first leaves non-selected children untransformed; returning true makes the
		// gallery apply t to each child.
		t.clear();
		if (child == getSelectedView()) {
			// E.g. a 100x60 child scales about (50, 30) to 130x78 and stays centered.
			t.getMatrix().postScale(1.3f, 1.3f, child.getWidth() / 2,
					child.getHeight() / 2); // up-size by factor 1.3

		}

		return true;
	}

	// ignore the horizontal fling velocity
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		velocityX = 0;
		return super.onFling(e1, e2, velocityX, velocityY);
	}
}
