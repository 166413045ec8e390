/*
 * Converts dp to whole pixels using the current display density, and rescales bitmaps by a factor.
 */
package com.torvitia.android.rolling.sensor;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Display helpers for the renderers: dp to pixels by the display density, and bitmap scaling.
 */
public class DisplayUtils {

	public static int dpToPx(Context context, float dp) {
		// Adding .5 before the int cast rounds positive values to the nearest pixel: 10 dp at
		// density 1.5 gives 15, and 3 dp gives 4.5 + .5 = 5. Negative results truncate toward
		// zero.
		return (int) (dp * context.getResources().getDisplayMetrics().density + .5f);
	}

	public static int toPixels(Context context, int dp) {
		return dpToPx(context, dp);
	}

	public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
		// Each side is rounded on its own, with filtering on: a 101 by 50 bitmap at scale 0.5
		// becomes 51 by 25, since 50.5 rounds up.
		return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
				Math.round(bitmap.getHeight() * scale), true);
	}
}
