/*
 * Lights one of four letter sprites at a time, moving clockwise around the circle's quadrants. It
 * runs through a random number of fast 50 ms frames, then slows to a stop. prepare decodes and
 * scales the images once and adds them to the layer. Each drawFrame call from the draw loop picks
 * the visible letter, steps the state from STATE_INIT through STATE_COUNT and STATE_WAIT to
 * STATE_DONE, sends progress codes to the handler and draws the layer last.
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

public class RotatingAnimation extends AnimationThread {

    private Bitmap bgAbcd;
    private Bitmap bgCircle;

    private TiledSprite circleSprite;
    private TiledSprite abcdSprite;

    private Bitmap letterA;
    private Bitmap letterB;
    private Bitmap letterC;
    private Bitmap letterD;

    private TiledSprite spriteA;
    private TiledSprite spriteB;
    private TiledSprite spriteC;
    private TiledSprite spriteD;

    private boolean ready = false;
    /**
     * Which letter shows next; it is kept between runs, so a new run starts with the letter after
     * the last one shown.
     */
    private Integer step = 0;
    /**
     * Frame counter for both the spin and the slowdown, reset to 1 as each phase starts.
     */
    private Integer counter = 1;

    public RotatingAnimation(Context context) {
        super(context);
    }

    @Override
    protected void drawFrame(Canvas canvas) {

        if (state == STATE_INIT) {
            counter = 1;
            // counter restarts at 1 on every run, because startDrawLoop resets state to STATE_INIT.
            state = STATE_COUNT;
        }

        // Keeps step within 0 to 3 so the letters repeat A, B, C, D.
        step = step % 4;

        if (step == 0) {
            spriteA.setVisible(true);
            spriteB.setVisible(false);
            spriteC.setVisible(false);
            spriteD.setVisible(false);
        } else if (step == 1) {
            spriteA.setVisible(false);
            spriteB.setVisible(true);
            spriteC.setVisible(false);
            spriteD.setVisible(false);
        } else if (step == 2) {
            spriteA.setVisible(false);
            spriteB.setVisible(false);
            spriteC.setVisible(true);
            spriteD.setVisible(false);
        } else {
            spriteA.setVisible(false);
            spriteB.setVisible(false);
            spriteC.setVisible(false);
            spriteD.setVisible(true);
        }

        step++;

        try {
            if (state == STATE_COUNT) {
                counter++;
                // The threshold is drawn again each frame as 10, 20, 30 or 40, so past 10 any
                // frame may end the spin: 1 in 4 for counter 11 to 20, 1 in 2 for 21 to 30, 3 in 4
                // for 31 to 40, and counter 41, reached on the fortieth frame, always ends it.
                if (counter > (10 * (getRandom().nextInt(4) + 1))) {
                    counter = 1;
                    Message.obtain(getHandler(), 2).sendToTarget();

                    state = STATE_WAIT;
                } else {
                    Message.obtain(getHandler(), 3).sendToTarget();
                }
                Thread.sleep(50);
            } else if (state == STATE_WAIT) {
                // Each slowdown frame pauses counter times 50 ms, so the ten frames pause 50, 100,
                // ... 500 ms, 2.75 s in all; code 1 goes out when counter reaches 7 to 10, and
                // code 0 when it passes 10.
                Thread.sleep(counter * 50);
                counter++;
                if (counter > 10) {
                    counter = 1;
                    Message.obtain(getHandler(), 0).sendToTarget();
                    state = STATE_DONE;

                } else if (counter > 6) {
                    Message.obtain(getHandler(), 1).sendToTarget();
                }

            }
        } catch (final InterruptedException e) {
            e.printStackTrace();
        }

        // Drawn only after the state step and its pause; the draw loop posts the canvas once this
        // returns.
        getLayer().draw(canvas, 0, 0);
    }

    @Override
    protected void prepare() {
        // Images and sprites are built only while all six sprite fields are null; later calls just
        // re-add them to the new layer.
        if (circleSprite == null && abcdSprite == null
                && spriteA == null && spriteB == null && spriteC == null
                && spriteD == null) {

            synchronized (this) {

                bgAbcd = BitmapFactory.decodeResource(getContext().getResources(),
                        R.drawable.bg_abcd);

                bgCircle = BitmapFactory.decodeResource(getContext().getResources(),
                        R.drawable.bg_circle);

                letterA = BitmapFactory.decodeResource(getContext().getResources(),
                        R.drawable.a);

                letterB = BitmapFactory.decodeResource(getContext().getResources(),
                        R.drawable.b);

                letterC = BitmapFactory.decodeResource(getContext().getResources(),
                        R.drawable.c);

                letterD = BitmapFactory.decodeResource(getContext().getResources(),
                        R.drawable.d);

                // The circle is scaled to 260 dp, and every other image gets the same factor so it
                // keeps its size relative to the circle.
                float width = DisplayUtils.toPixels(getContext(), 260);

                float scale = width / bgCircle.getWidth();

                bgAbcd = DisplayUtils.scaleBitmap(bgAbcd, scale);
                bgCircle = DisplayUtils.scaleBitmap(bgCircle, scale);
                letterA = DisplayUtils.scaleBitmap(letterA, scale);
                letterB = DisplayUtils.scaleBitmap(letterB, scale);
                letterC = DisplayUtils.scaleBitmap(letterC, scale);
                letterD = DisplayUtils.scaleBitmap(letterD, scale);

                abcdSprite = new TiledSprite(1, 1, bgAbcd, bgAbcd.getWidth(),
                        bgAbcd.getHeight());
                abcdSprite.setTile(0, 0, 1);
                abcdSprite.setPosition(DisplayUtils.toPixels(getContext(), 20),
                        DisplayUtils.toPixels(getContext(), 20));

                circleSprite = new TiledSprite(1, 1, bgCircle, bgCircle.getWidth(),
                        bgCircle.getHeight());
                circleSprite.setTile(0, 0, 1);
                circleSprite.setPosition(0, 0);

                // h is half the 260 dp panel, 130 dp, so with x at 20 dp the letters sit top-left
                // (20,20), top-right (130,20), bottom-right (130,130) and bottom-left (20,130),
                // giving the clockwise order.
                int h = (int) (width / 2f);
                int x = DisplayUtils.toPixels(getContext(), 20);

                spriteA = new TiledSprite(1, 1, letterA, letterA.getWidth(),
                        letterA.getHeight());
                spriteA.setTile(0, 0, 1);
                spriteA.setPosition(x, x);
                spriteA.setVisible(false);

                spriteB = new TiledSprite(1, 1, letterB, letterB.getWidth(),
                        letterB.getHeight());
                spriteB.setTile(0, 0, 1);
                spriteB.setPosition(h, x);
                spriteB.setVisible(false);

                spriteC = new TiledSprite(1, 1, letterC, letterC.getWidth(),
                        letterC.getHeight());
                spriteC.setTile(0, 0, 1);
                spriteC.setPosition(h, h);
                spriteC.setVisible(false);

                spriteD = new TiledSprite(1, 1, letterD, letterD.getWidth(),
                        letterD.getHeight());
                spriteD.setTile(0, 0, 1);
                spriteD.setPosition(x, h);
                spriteD.setVisible(false);

            }
        }

        // The layer is new for each call, so every sprite is added once per prepare.
        this.getLayer().add(circleSprite);
        this.getLayer().add(spriteA);
        this.getLayer().add(spriteB);
        this.getLayer().add(spriteC);
        this.getLayer().add(spriteD);
        this.getLayer().add(abcdSprite);

        ready = true;

        drawToSurface();
    }

    /**
     * Once the first prepare has finished, reruns it on a new thread to repaint the still frame;
     * the draw loop starts separately through startDrawLoop.
     */
    public void restart() {
        if (ready) {
            startThread();
        }
    }
}
