/*
 * Animates a yes/no answer on an AnimationThread. prepare loads and scales the circle, yes and no
 * bitmaps into sprites on the layer, and marks the renderer ready. Each drawFrame then toggles the
 * no sprite, draws the layer and posts a message code to the handler. Across nineteen frames the
 * code steps from 3 to 2 to 1; after that a random final visibility is drawn, state becomes
 * STATE_DONE and code 0 is sent. resume starts the thread only after prepare has run.
 */
package com.torvitia.android.rolling.anim.flip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Message;

import com.torvitia.android.rolling.R;
import com.torvitia.android.rolling.render.AnimationThread;
import com.torvitia.android.rolling.scene.TiledSprite;
import com.torvitia.android.rolling.sensor.DisplayUtils;

public class YesNoRenderer extends AnimationThread {
	private Bitmap yesBitmap;
	private Bitmap circleBitmap;
	private Bitmap altYesBitmap;
	private Bitmap noBitmap;
	private TiledSprite yesSprite;
	private TiledSprite circleSprite;
	private TiledSprite noSprite;
	private boolean ready = false;
	/**
	 * Counts drawn frames from 1; drawFrame resets it to 1 when it reaches 20, so the next run
	 * starts over.
	 */
	private int frame = 1;
	private Boolean flipped = false;

	public YesNoRenderer(Context context) {
		super(context);
	}

	@Override
	protected void drawFrame(Canvas canvas) {
		// Shows the no sprite on every other frame, hidden on the first, so the answer flickers
		// between yes and no.
		if (flipped)
			noSprite.setVisible(true);
		else
			noSprite.setVisible(false);
		flipped = !flipped;

		try {
			Thread.sleep(100);

		} catch (InterruptedException e) {

			e.printStackTrace();
		}
		getLayer().draw(canvas, 0, 0);
		frame++;
		// frame is incremented before this check, so calls 1-3 send 3, calls 4-13 send 2, calls
		// 14-18 send 1 and the 19th call finishes.
		if (frame < 5) {
			Message.obtain(getHandler(), 3).sendToTarget();
		} else if (frame < 15) {
			Message.obtain(getHandler(), 2).sendToTarget();
		} else if (frame < 20) {
			Message.obtain(getHandler(), 1).sendToTarget();
		} else {
			frame = 1;
			state = STATE_DONE;
			if (getRandom().nextBoolean())
				noSprite.setVisible(true);
			else
				noSprite.setVisible(false);
			getLayer().draw(canvas, 0, 0);
			Message.obtain(getHandler(), 0).sendToTarget();
		}
	}

	@Override
	protected void prepare() {
		// Bitmaps are decoded and scaled only on the first prepare; later calls reuse the existing
		// sprites.
		if (circleSprite == null && yesSprite == null && noSprite == null) {
			synchronized (this) {
				yesBitmap = BitmapFactory.decodeResource(getContext()
						.getResources(), R.drawable.yes);
				circleBitmap = BitmapFactory.decodeResource(getContext()
						.getResources(), R.drawable.bg_circle);
				altYesBitmap = BitmapFactory.decodeResource(getContext()
						.getResources(), R.drawable.yes);
				noBitmap = BitmapFactory.decodeResource(getContext()
						.getResources(), R.drawable.no);

				// scale all bitmaps so that the circle is 260dp wide
				float ratio = (float) DisplayUtils.dpToPx(
						getContext(), 260.0F) / circleBitmap.getWidth();
				// Example: a 520px circle with 260dp at density 2 (520px) gives ratio 1.0; at
				// density 1 it gives 0.5, halving every bitmap.
				yesBitmap = DisplayUtils.scaleBitmap(yesBitmap, ratio);
				circleBitmap = DisplayUtils.scaleBitmap(circleBitmap, ratio);
				altYesBitmap = DisplayUtils.scaleBitmap(altYesBitmap, ratio);
				noBitmap = DisplayUtils.scaleBitmap(noBitmap, ratio);

				yesSprite = new TiledSprite(1, 1, yesBitmap,
						yesBitmap.getWidth(), yesBitmap.getHeight());
				yesSprite.setTile(0, 0, 1);
				yesSprite.setPosition(DisplayUtils.dpToPx(getContext(), 20.0F),
						DisplayUtils.dpToPx(getContext(), 20.0F));

				circleSprite = new TiledSprite(1, 1, circleBitmap,
						circleBitmap.getWidth(), circleBitmap.getHeight());
				circleSprite.setTile(0, 0, 1);
				circleSprite.setPosition(0, 0);

				int margin = DisplayUtils.dpToPx(getContext(), 20.0F);
				noSprite = new TiledSprite(1, 1, noBitmap, noBitmap.getWidth(),
						noBitmap.getHeight());
				noSprite.setTile(0, 0, 1);
				noSprite.setPosition(margin, margin);
				noSprite.setVisible(false);

			}
		}

		getLayer().add(circleSprite);
		getLayer().add(noSprite);
		getLayer().add(yesSprite);
		// resume checks this flag, so the thread cannot start before the sprites exist.
		ready = true;

		drawToSurface();
	}

	public void resume() {
		if (ready)
			startThread();
	}

}
