/*
 * Draws ten DiceRollAnimation frames into one bitmap under Robolectric's native graphics and reads
 * the pixel at (130, 40) after each, turning it into the index of the matching card colour.
 */
package com.torvitia.android.rolling.anim.flip;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiceRollAnimationTest {

	@Test
	public void cardFramesBounceBetweenTheEnds() {
		int[] cards = {0xFF8E24AA, 0xFF5E35B1, 0xFF3949AB, 0xFF00897B, 0xFF7CB342};
		Bitmap surface = Bitmap.createBitmap(260, 260, Bitmap.Config.ARGB_8888);
		DiceRollAnimation dice = new DiceRollAnimation(RuntimeEnvironment.getApplication());
		dice.setHandler(new Handler(Looper.getMainLooper()));
		dice.surfaceCreated(new ShadowSurfaceView.FakeSurfaceHolder() {
			@Override
			public Canvas lockCanvas() {
				return new Canvas(surface);
			}
		});
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < 10; i++) {
			dice.drawFrame(new Canvas(surface));
			// A colour matching no card adds nothing, so such a frame shortens the string and
			// fails the check.
			int colour = surface.getPixel(130, 40);
			for (int card = 0; card < 5; card++) {
				if (cards[card] == colour) {
					shown.append(card);
				}
			}
		}
		// From card 2 the frames climb to 4, fall to 0 and climb again, with each end shown once.
		assertEquals("2343210123", shown.toString());
	}
}
