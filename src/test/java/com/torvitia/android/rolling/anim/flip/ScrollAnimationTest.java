/*
 * Rolls a ScrollAnimation subclass that is fed fixed offsets and steps, and draws every frame into
 * one shared bitmap. Strip.roll drives drawFrame from STATE_INIT to STATE_DONE and counts the
 * frames spent waiting. Each test pins a density and then checks either that count or the dark
 * edge lines in a pixel row.
 */
package com.torvitia.android.rolling.anim.flip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.torvitia.android.rolling.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSurfaceView;

/** The things strip's stop at the centre, with the travel limits and steps of each roll given. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScrollAnimationTest {
	/**
	 * The holder's canvas and each drawFrame canvas both draw here, so stripRow reads what the
	 * last frame left.
	 */
	Bitmap surface = Bitmap.createBitmap(1040, 1040, Bitmap.Config.ARGB_8888);

	class Strip extends ScrollAnimation {
		final int[] limits, steps;
		int rolls, waits;

		Strip(int[] limits, int[] steps) {
			super(RuntimeEnvironment.getApplication());
			this.limits = limits;
			this.steps = steps;
			setHandler(new Handler(Looper.getMainLooper()));
			setResources(R.drawable.dowhat, R.drawable.cv_dowhat);
			surfaceCreated(new ShadowSurfaceView.FakeSurfaceHolder() {
				@Override
				public Canvas lockCanvas() {
					return new Canvas(surface);
				}
			});
		}

		@Override
		protected int randomOffset() {
			// This reads without advancing, while randomStep advances rolls. A roll therefore gets
			// matching entries only if the offset is asked for before the step, and a roll past
			// the end of the arrays throws.
			return limits[rolls];
		}

		@Override
		protected int randomStep() {
			return steps[rolls++];
		}

		/** Draws a roll from its start, as startDrawLoop does, counting the frames of the wait step. */
		void roll() {
			state = STATE_INIT;
			waits = 0;
			while (state != STATE_DONE) {
				// State is read before the frame is drawn, so the frame that leaves STATE_WAIT
				// still counts, and the frame that enters it does not.
				waits += state == STATE_WAIT ? 1 : 0;
				drawFrame(new Canvas(surface));
			}
		}
	}

	/** The pixels across the strip at y: item colour with dark edge lines. */
	int[] stripRow(int y) {
		int[] row = new int[surface.getWidth()];
		surface.getPixels(row, 0, row.length, 0, y, row.length, 1);
		return row;
	}

	@Test
	@Config(qualifiers = "hdpi")
	public void anItemThatSlowsOntoTheCentreStopsThere() {
		// at hdpi, limit 110 and step 1 end the slowing with an item exactly at the centre
		Strip strip = new Strip(new int[] {110}, new int[] {1});
		strip.roll();
		assertEquals(1, strip.waits);
	}

	@Test
	@Config(qualifiers = "xxxhdpi")
	public void aRebuildFromTheCacheStopsAtTheCentreToo() {
		// at xxxhdpi the second roll is too short to wrap both copies, which would set their positions
		Strip strip = new Strip(new int[] {107, 100}, new int[] {1, 2});
		strip.roll();
		// 5 dp below the strip's top
		int[] centred = stripRow(420);
		// back to this strip after another mode: the cached copies are used again
		strip.run();
		// The first roll left rolls at 1, so this roll takes limit 100 and step 2.
		strip.roll();
		int[] again = stripRow(420);
		// Only one direction is checked: a pixel whose red is below 0x40 in the first row must be
		// that dark again, while new dark pixels in the second row pass.
		for (int x = 0; x < centred.length; x++) {
			// each edge line stands where the first roll left it
			assertTrue("x " + x, Color.red(centred[x]) >= 0x40 || Color.red(again[x]) < 0x40);
		}
	}
}
