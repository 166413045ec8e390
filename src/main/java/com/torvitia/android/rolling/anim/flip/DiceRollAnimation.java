/*
 * Plays a timed dice-roll sequence on a SurfaceHolder. prepare decodes and scales the images once,
 * builds sprites for the backdrop circle, a cover card, a top card and five shuffling slots, adds
 * them to the layer and paints a still frame. Each drawFrame call from the draw loop cycles which
 * slot image shows, steps the state from STATE_INIT through STATE_COUNT and STATE_WAIT to
 * STATE_DONE, and posts a countdown code to the handler. The last frame swaps the slots for random
 * die faces at fixed offsets. restart reruns prepare on a new thread once the first prepare has
 * finished.
 */
package com.torvitia.android.rolling.anim.flip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Message;

import com.torvitia.android.rolling.R;
import com.torvitia.android.rolling.scene.TiledSprite;
import com.torvitia.android.rolling.render.AnimationThread;
import com.torvitia.android.rolling.sensor.DisplayUtils;

public class DiceRollAnimation extends AnimationThread {

    /**
     * Die faces one to six, chosen by randomDice; unlike the other images they are drawn unscaled.
     */
    private Bitmap dice1;
    private Bitmap dice2;
    private Bitmap dice3;
    private Bitmap dice4;
    private Bitmap dice5;
    private Bitmap dice6;

    /**
     * Shuffle images shown one at a time during the count; they are put back into the slots at
     * each STATE_INIT because the last frame replaces them with die faces.
     */
    private Bitmap bluffBitmap0;
    private Bitmap bluffBitmap1;
    private Bitmap bluffBitmap2;
    private Bitmap bluffBitmap3;
    private Bitmap bluffBitmap4;

    private Bitmap diceCardBitmap;

    private Bitmap circleBitmap;
    private Bitmap cardBitmap;

    private TiledSprite circleSprite;
    private TiledSprite cardSprite;
    private TiledSprite sprite0;

    private TiledSprite sprite1;
    private TiledSprite sprite2;
    private TiledSprite sprite3;
    private TiledSprite sprite4;

    private TiledSprite diceCardSprite;

    /**
     * Set at the end of prepare; restart does nothing until then, so it cannot rebuild before the
     * sprites exist.
     */
    private boolean ready = false;

    /**
     * Index 0 to 4 of the slot shown this frame; it starts at 2, bounces 2, 3, 4, 3, 2, 1, 0, 1
     * across frames and is not reset between rolls.
     */
    private Integer frame = 2;
    /**
     * Counts STATE_COUNT frames; it is reset to 1 at STATE_INIT and again when the count ends.
     */
    private Integer tick = 1;
    /**
     * Whether frame is climbing toward 4 or falling toward 0.
     */
    private Boolean forward = true;

    public DiceRollAnimation(Context context) {
        super(context);
    }

    @Override
    protected void drawFrame(Canvas canvas) {

        // First frame after startDrawLoop: shows the cover card again and puts the shuffle images
        // back in every slot at 20 dp, undoing the faces and positions left by the previous roll.
        if (state == STATE_INIT) {

            int x = DisplayUtils.toPixels(getContext(), 20);
            tick = 1;
            cardSprite.setVisible(true);

            sprite0.setBitmap(bluffBitmap0);
            sprite0.setPosition(x, x);
            sprite1.setBitmap(bluffBitmap1);
            sprite1.setPosition(x, x);
            sprite2.setBitmap(bluffBitmap2);
            sprite2.setPosition(x, x);
            sprite3.setBitmap(bluffBitmap3);
            sprite3.setPosition(x, x);
            sprite4.setBitmap(bluffBitmap4);
            sprite4.setPosition(x, x);

            state = STATE_COUNT;
        }
        // Exactly one of the five overlapping slots is visible, so they read as one changing
        // image.
        if (frame == 0) {
            sprite0.setVisible(true);
            sprite1.setVisible(false);
            sprite2.setVisible(false);
            sprite3.setVisible(false);
            sprite4.setVisible(false);
        } else if (frame == 1) {
            sprite0.setVisible(false);
            sprite1.setVisible(true);
            sprite2.setVisible(false);
            sprite3.setVisible(false);
            sprite4.setVisible(false);
        } else if (frame == 2) {
            sprite0.setVisible(false);
            sprite1.setVisible(false);
            sprite2.setVisible(true);
            sprite3.setVisible(false);
            sprite4.setVisible(false);
        } else if (frame == 3) {
            sprite0.setVisible(false);
            sprite1.setVisible(false);
            sprite2.setVisible(false);
            sprite3.setVisible(true);
            sprite4.setVisible(false);
        } else if (frame == 4) {
            sprite0.setVisible(false);
            sprite1.setVisible(false);
            sprite2.setVisible(false);
            sprite3.setVisible(false);
            sprite4.setVisible(true);
        }
        // The layer is drawn before frame advances, so the slot chosen above is the one shown.
        getLayer().draw(canvas, 0, 0);

        // Ping-pong step: going forward, 3 becomes 4 and the direction turns; going back, 1
        // becomes 0 and it turns again, so each end shows once per sweep.
        if (forward) {
            frame++;
            if (frame >= 4) {
                frame = 4;
                forward = false;
            }
        } else {
            frame--;
            if (frame <= 0) {
                frame = 0;
                forward = true;
            }
        }

        try {
            if (state == STATE_COUNT) {

                // Each counting frame pauses 100 ms before the draw loop posts it, so the 20
                // counting frames take about two seconds.
                Thread.sleep(100);

                // The codes count down: tick 2 to 5 sends 4, 6 to 10 sends 3, 11 to 15 sends 2 and
                // 16 to 20 sends 1; tick 21 sends 0, resets tick and moves to the reveal frame.
                tick++;
                if (tick > 20) {

                    Message.obtain(getHandler(), 0).sendToTarget();
                    tick = 1;

                    state = STATE_WAIT;
                } else if (tick > 15) {

                    Message.obtain(getHandler(), 1).sendToTarget();
                } else if (tick > 10) {

                    Message.obtain(getHandler(), 2).sendToTarget();
                } else if (tick > 5) {

                    Message.obtain(getHandler(), 3).sendToTarget();
                } else {
                    Message.obtain(getHandler(), 4).sendToTarget();
                }

            } else if (state == STATE_WAIT) {

                // dp offsets in pixels, x 20, h 130, c 10, so the five faces land at (150,40),
                // (40,150), (140,160), (40,50) and (120,100) dp.
                int x = DisplayUtils.toPixels(getContext(), 20);
                int h = DisplayUtils.toPixels(getContext(), 130);
                int c = DisplayUtils.toPixels(getContext(), 10);

                Thread.sleep(100);

                // Hiding the card and showing every slot overrides the single-slot visibility set
                // earlier in this frame.
                cardSprite.setVisible(false);

                sprite0.setBitmap(randomDice());
                sprite0.setPosition(h + x, x + x);
                sprite0.setVisible(true);

                sprite1.setBitmap(randomDice());
                sprite1.setPosition(x + x, h + x);
                sprite1.setVisible(true);

                sprite2.setBitmap(randomDice());
                sprite2.setPosition(h + c, h + x + c);
                sprite2.setVisible(true);

                sprite3.setBitmap(randomDice());
                sprite3.setPosition(x + x, x + x + c);
                sprite3.setVisible(true);

                sprite4.setBitmap(randomDice());
                sprite4.setPosition(h - c, h - x - c);
                sprite4.setVisible(true);

                // The canvas already holds this frame's first draw; drawing again lays the face
                // layout over it before the canvas is posted.
                getLayer().draw(canvas, 0, 0);

                state = STATE_DONE;


            }
        } catch (final InterruptedException e) {
            // An interrupted sleep skips the rest of this state's step and leaves state unchanged,
            // so the next frame repeats it.
            e.printStackTrace();
        }
    }

    @Override
    protected void prepare() {
        // Images and sprites are built only while every sprite field is still null, that is on the
        // first call; later calls only re-add the existing sprites to the fresh layer.
        if (circleSprite == null && diceCardSprite == null && sprite0 == null
                && sprite1 == null && sprite2 == null && sprite3 == null
                && sprite4 == null && cardSprite == null) {

            synchronized (this) {

                diceCardBitmap = BitmapFactory.decodeResource(getContext().getResources(),
                        R.drawable.cv_dick);

                circleBitmap = BitmapFactory.decodeResource(
                        getContext().getResources(), R.drawable.bg_circle);

                cardBitmap = BitmapFactory.decodeResource(getContext().getResources(),
                        R.drawable.cv_bluff);

                bluffBitmap0 = BitmapFactory.decodeResource(getContext().getResources(),
                        R.drawable.bluff0);

                bluffBitmap1 = BitmapFactory.decodeResource(getContext().getResources(),
                        R.drawable.bluff1);

                bluffBitmap2 = BitmapFactory.decodeResource(getContext().getResources(),
                        R.drawable.bluff2);

                bluffBitmap3 = BitmapFactory.decodeResource(getContext().getResources(),
                        R.drawable.bluff3);

                bluffBitmap4 = BitmapFactory.decodeResource(getContext().getResources(),
                        R.drawable.bluff4);

                // One factor makes the circle 260 dp wide and scales the cards and shuffle images
                // with it; for example, a 520 px circle, where 260 dp is 780 px, gives 1.5.
                float scale = DisplayUtils.toPixels(getContext(), 260)
                        / (float) circleBitmap.getWidth();

                diceCardBitmap = DisplayUtils.scaleBitmap(diceCardBitmap, scale);
                circleBitmap = DisplayUtils.scaleBitmap(circleBitmap, scale);
                cardBitmap = DisplayUtils.scaleBitmap(cardBitmap, scale);
                bluffBitmap0 = DisplayUtils.scaleBitmap(bluffBitmap0, scale);
                bluffBitmap1 = DisplayUtils.scaleBitmap(bluffBitmap1, scale);
                bluffBitmap2 = DisplayUtils.scaleBitmap(bluffBitmap2, scale);
                bluffBitmap3 = DisplayUtils.scaleBitmap(bluffBitmap3, scale);
                bluffBitmap4 = DisplayUtils.scaleBitmap(bluffBitmap4, scale);

                dice1 = BitmapFactory.decodeResource(getContext().getResources(),
                        R.drawable.dice1);
                dice2 = BitmapFactory.decodeResource(getContext().getResources(),
                        R.drawable.dice2);
                dice3 = BitmapFactory.decodeResource(getContext().getResources(),
                        R.drawable.dice3);
                dice4 = BitmapFactory.decodeResource(getContext().getResources(),
                        R.drawable.dice4);
                dice5 = BitmapFactory.decodeResource(getContext().getResources(),
                        R.drawable.dice5);
                dice6 = BitmapFactory.decodeResource(getContext().getResources(),
                        R.drawable.dice6);

                // Each sprite is a 1 by 1 tiled sprite whose tile is the whole bitmap.
                diceCardSprite = new TiledSprite(1, 1, diceCardBitmap,
                        diceCardBitmap.getWidth(), diceCardBitmap.getHeight());
                diceCardSprite.setTile(0, 0, 1);
                diceCardSprite.setPosition(DisplayUtils.toPixels(getContext(), 20),
                        DisplayUtils.toPixels(getContext(), 20));

                circleSprite = new TiledSprite(1, 1, circleBitmap,
                        circleBitmap.getWidth(), circleBitmap.getHeight());
                circleSprite.setTile(0, 0, 1);
                circleSprite.setPosition(0, 0);

                int x = DisplayUtils.toPixels(getContext(), 20);
                cardSprite = new TiledSprite(1, 1, cardBitmap, cardBitmap.getWidth(),
                        cardBitmap.getHeight());
                cardSprite.setTile(0, 0, 1);
                cardSprite.setPosition(x, x);
                // The cover card starts visible and the five slots hidden, so the still frame
                // shows no slot image.
                cardSprite.setVisible(true);

                sprite0 = new TiledSprite(1, 1, bluffBitmap0, bluffBitmap0.getWidth(),
                        bluffBitmap0.getHeight());
                sprite0.setTile(0, 0, 1);
                sprite0.setPosition(x, x);
                sprite0.setVisible(false);

                sprite1 = new TiledSprite(1, 1, bluffBitmap1, bluffBitmap1.getWidth(),
                        bluffBitmap1.getHeight());
                sprite1.setTile(0, 0, 1);
                sprite1.setPosition(x, x);
                sprite1.setVisible(false);

                sprite2 = new TiledSprite(1, 1, bluffBitmap2, bluffBitmap2.getWidth(),
                        bluffBitmap2.getHeight());
                sprite2.setTile(0, 0, 1);
                sprite2.setPosition(x, x);
                sprite2.setVisible(false);

                sprite3 = new TiledSprite(1, 1, bluffBitmap3, bluffBitmap3.getWidth(),
                        bluffBitmap3.getHeight());
                sprite3.setTile(0, 0, 1);
                sprite3.setPosition(x, x);
                sprite3.setVisible(false);

                sprite4 = new TiledSprite(1, 1, bluffBitmap4, bluffBitmap4.getWidth(),
                        bluffBitmap4.getHeight());
                sprite4.setTile(0, 0, 1);
                sprite4.setPosition(x, x);
                sprite4.setVisible(false);
            }
        }

        // resetLayer runs just before prepare, so each call adds every sprite once to an empty
        // group.
        this.getLayer().add(circleSprite);

        this.getLayer().add(sprite0);
        this.getLayer().add(sprite1);
        this.getLayer().add(sprite2);
        this.getLayer().add(sprite3);
        this.getLayer().add(sprite4);
        this.getLayer().add(cardSprite);

        this.getLayer().add(diceCardSprite);

        // drawToSurface needs the holder that surfaceCreated stores.
        ready = true;

        drawToSurface();
    }

    /**
     * Rebuilds the layer and reruns prepare on a new thread, repainting the still frame; the draw
     * loop itself starts only through startDrawLoop.
     */
    public void restart() {
        if (ready) {
            startThread();
        }
    }

    /**
     * nextInt(6) yields only 0 to 5, which map to dice1 through dice6, so the default branch is
     * not reached; for example, 3 gives dice4.
     */
    public Bitmap randomDice() {
        Bitmap bm = null;
        int r = getRandom().nextInt(6);
        switch (r) {
            case 0:
                bm = this.dice1;
                break;
            case 1:
                bm = this.dice2;
                break;
            case 2:
                bm = this.dice3;
                break;
            case 3:
                bm = this.dice4;
                break;
            case 4:
                bm = this.dice5;
                break;
            case 5:
                bm = this.dice6;
                break;
            default:
                bm = this.dice1;
                break;
        }
        return bm;
    }
}
