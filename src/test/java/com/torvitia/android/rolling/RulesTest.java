/*
 * Unit checks of the pieces the main screen relies on. TiledSprite picks 1-based tiles from a
 * bitmap grid and rejects bad indices. SpriteGroup draws with the first added sprite on top, and
 * adding a sprite again moves it to the back. ShakeDetector fires once per strong change of speed,
 * at most once every 100 ms, however many times a listener was added. GalleryAdapter repeats its
 * seven icons over Integer.MAX_VALUE positions.
 */
package com.torvitia.android.rolling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.ImageView;

import com.torvitia.android.rolling.scene.SpriteGroup;
import com.torvitia.android.rolling.scene.TiledSprite;
import com.torvitia.android.rolling.sensor.ShakeDetector;
import com.torvitia.android.rolling.sensor.ShakeListener;
import com.torvitia.android.rolling.view.adapter.GalleryAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** The rules that the rolls, the shake and the tab strip rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RulesTest {

	/**
	 * A one-tile sprite of a single colour, 10 × 10, placed at (x, y). Tile 1 is the whole bitmap.
	 */
	static TiledSprite square(int colour, int x, int y) {
		Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(colour);
		TiledSprite sprite = new TiledSprite(1, 1, bitmap, 10, 10);
		sprite.setTile(0, 0, 1);
		sprite.setPosition(x, y);
		return sprite;
	}

	@Test
	public void tiledSpriteDrawsTheChosenTileAndRejectsBadBounds() {
		// A 20 × 10 strip: the red left half is tile 1 and the blue right half is tile 2.
		Bitmap strip = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
		strip.eraseColor(Color.RED);
		for (int x = 10; x < 20; x++) {
			for (int y = 0; y < 10; y++) {
				strip.setPixel(x, y, Color.BLUE);
			}
		}
		TiledSprite sprite = new TiledSprite(2, 1, strip, 10, 10);
		// Cell 0 shows tile 2 and cell 1 shows tile 1, so the colours come out swapped: blue at x
		// 5, red at x 15.
		sprite.setTile(0, 0, 2);
		sprite.setTile(1, 0, 1);
		Bitmap out = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
		sprite.draw(new Canvas(out));
		assertEquals(Color.BLUE, out.getPixel(5, 5));
		assertEquals(Color.RED, out.getPixel(15, 5));

		// Column 2 and row 1 fall outside a 2 × 1 grid, tile 3 is past the two tiles, and -1 is
		// negative. A tile width of 15 does not divide the 20 px strip.
		assertThrows(IndexOutOfBoundsException.class, () -> sprite.setTile(2, 0, 1));
		assertThrows(IndexOutOfBoundsException.class, () -> sprite.setTile(0, 1, 1));
		assertThrows(IndexOutOfBoundsException.class, () -> sprite.setTile(0, 0, 3));
		assertThrows(IndexOutOfBoundsException.class, () -> sprite.setTile(0, 0, -1));
		assertThrows(IllegalArgumentException.class, () -> new TiledSprite(1, 1, strip, 15, 10));
	}

	@Test
	public void spriteGroupDrawsTheFirstAddedOnTopAndHoldsEachSpriteOnce() {
		// Red covers x 0..9 and blue covers x 5..14. Pixel 7 is in the overlap, so its colour
		// shows which sprite is on top.
		TiledSprite red = square(Color.RED, 0, 0), blue = square(Color.BLUE, 5, 0);
		SpriteGroup group = new SpriteGroup();
		group.add(red);
		group.add(blue);
		// Five more sprites, the last at x 60..69, so pixel 65 proves the group draws well past
		// two sprites.
		for (int i = 0; i < 5; i++) {
			group.add(square(Color.GREEN, 20 + 10 * i, 0));
		}
		Bitmap out = Bitmap.createBitmap(80, 10, Bitmap.Config.ARGB_8888);
		group.draw(new Canvas(out), 0, 0);
		assertEquals(Color.RED, out.getPixel(7, 5));
		assertEquals(Color.GREEN, out.getPixel(65, 5));

		// added again, red moves to the end, under blue, and is drawn once
		group.add(red);
		// With blue hidden, the overlap shows red, so red is still in the group after being added
		// again.
		blue.setVisible(false);
		out.eraseColor(Color.TRANSPARENT);
		group.draw(new Canvas(out), 0, 0);
		assertEquals(Color.RED, out.getPixel(7, 5));
		blue.setVisible(true);
		// There is no erase before this draw, yet blue wins, because red is now drawn first,
		// beneath blue.
		group.draw(new Canvas(out), 0, 0);
		assertEquals(Color.BLUE, out.getPixel(7, 5));
	}

	@Test
	public void shakeNeedsASpeedOverTheThresholdAndCountsOneUpdateEach100Ms() throws Exception {
		ShakeDetector detector = new ShakeDetector(RuntimeEnvironment.getApplication());
		// An array, so the lambda can change the count.
		int[] shakes = {0};
		ShakeListener listener = () -> shakes[0]++;
		detector.addListener(listener);
		// The same listener is added twice, and the last step proves it is called only once.
		detector.addListener(listener);

		// steps holds the x readings in order. wait marks the steps that first sleep 110 ms, past
		// the 100 ms window, and expected is the listener count after each step.
		float[] steps = {100, 100, 110, -100, 100, 0};
		boolean[] wait = {false, true, true, false, true, true};
		int[] expected = {0, 0, 0, 0, 0, 1};
		// first event: speed near zero; 100 again: no change; 110: weak; -100 at once: ignored,
		// so 100 after it is no change; 0: strong, one call despite the listener added twice
		for (int i = 0; i < steps.length; i++) {
			if (wait[i]) {
				Thread.sleep(110);
			}
			// Every event carries timestamp 1, so the time between updates can only come from the
			// detector's own clock and the sleeps.
			detector.onSensorChanged(SensorEventBuilder.newBuilder()
					.setSensor(ShadowSensor.newInstance(1)).setTimestamp(1)
					.setValues(new float[] {steps[i], 0, 0}).build());
			assertEquals("step " + i, expected[i], shakes[0]);
		}
	}

	@Test
	public void galleryIconsRepeatEndlessly() {
		// Integer.MAX_VALUE positions make the strip endless in practice.
		GalleryAdapter adapter = new GalleryAdapter(RuntimeEnvironment.getApplication());
		assertEquals(Integer.MAX_VALUE, adapter.getCount());
		// 2, 9 and 7002 all leave 2 modulo 7, so all three show the things icon.
		for (int position : new int[] {2, 9, 7 * 1000 + 2}) {
			ImageView icon = (ImageView) adapter.getView(position, null, null);
			assertEquals(R.drawable.tab_ic_things, shadowOf(icon.getDrawable()).getCreatedFromResId());
		}
	}
}
