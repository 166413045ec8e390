/*
 * Base for the surface animations: it receives SurfaceHolder callbacks and holds the sprite layer,
 * state and handler that subclasses use. surfaceCreated and run each rebuild the layer and call
 * prepare, which paints a still frame. startDrawLoop resets state to STATE_INIT and starts a
 * DrawLoop thread that calls drawFrame until state is STATE_DONE.
 */
package com.torvitia.android.rolling.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.torvitia.android.rolling.scene.SpriteGroup;

import java.util.Random;

public abstract class AnimationThread implements SurfaceHolder.Callback, Runnable {

    public static int STATE_INIT = 0;
    public static int STATE_RUN = 1;
    public static int STATE_BACK = 2;
    public static int STATE_WAIT = 3;
    public static int STATE_DONE = 4;
    public static int STATE_COUNT = 5;

    private SurfaceHolder holder;
    private SpriteGroup layer;

    private final Context context;
    private final Random random = new Random();

    private int height;
    private int width;

    /**
     * Checked by the draw loop before each frame; setting STATE_DONE, through stop or a subclass,
     * ends it.
     */
    protected int state = STATE_INIT;

    /**
     * Receives the progress codes subclasses send from drawFrame; set it before startDrawLoop.
     */
    private Handler handler = null;


    public AnimationThread(Context context) {
        super();
        this.context = context;
    }

    public Random getRandom() {
        return random;
    }


    protected abstract void drawFrame(Canvas canvas);

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public Handler getHandler() {
        return handler;
    }

    public void stop() {
        this.state = STATE_DONE;
    }

    protected void startThread() {
        new Thread(this).start();
    }

    protected abstract void prepare();

    public void startDrawLoop() {
        state = STATE_INIT;
        new Thread(new DrawLoop(this)).start();
    }

    /**
     * Also records the canvas size that captureBitmap uses, so a capture needs one earlier call.
     */
    protected synchronized void drawToSurface() {
        final Canvas canvas = getHolder().lockCanvas();
        getLayer().draw(canvas, 0, 0);
        height = canvas.getHeight();
        width = canvas.getWidth();
        getHolder().unlockCanvasAndPost(canvas);
    }

    public Bitmap captureBitmap() {
        Bitmap captureBitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(captureBitmap);
        getLayer().draw(canvas, 0, 0);
        return captureBitmap;
    }

    /**
     * Gives each prepare an empty group, so a rerun does not add the sprites a second time.
     */
    public void resetLayer() {
        layer = null;
        layer = new SpriteGroup();
    }

    /**
     * Absolute value of a time-seeded random int, mod 30, plus 100; for example, 47 gives 117.
     */
    protected int randomOffset() {
        Random random = new Random(System.currentTimeMillis());
        return Math.abs(random.nextInt()) % 30 + 100;
    }

    /**
     * Absolute value mod 2, plus 1, so the result is 1 or 2.
     */
    protected int randomStep() {
        Random random = new Random(System.currentTimeMillis());
        return Math.abs(random.nextInt()) % 2 + 1;
    }

    public SurfaceHolder getHolder() {
        return holder;
    }

    public SpriteGroup getLayer() {
        return layer;
    }

    public Context getContext() {
        return context;
    }

    /**
     * startThread runs this on a new thread: a fresh layer, then prepare.
     */
    @Override
    public void run() {
        resetLayer();
        prepare();

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.holder = holder;
        resetLayer();
        prepare();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }


}
