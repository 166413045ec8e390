package com.torvitia.android.rolling.render;

import android.graphics.Canvas;

/**
 * Draws frames back to back with no pause of its own. Frame pacing comes only from the sleeps
 * inside drawFrame.
 */
class DrawLoop implements Runnable {
    final AnimationThread view;

    DrawLoop(AnimationThread view) {
        this.view = view;
    }

    @Override
    public void run() {
        {
            try {
                Thread.sleep(100);
            } catch (final InterruptedException e) {
                e.printStackTrace();
            }

            // startDrawLoop set STATE_INIT, so drawFrame begins with its init step; a stop() during
            // the pause above has set STATE_DONE, and no frame is drawn.
            while (this.view.state != AnimationThread.STATE_DONE) {
                Canvas canvas = null;
                try {
                    // An exception from drawFrame is printed and the loop continues. The canvas is
                    // posted only if lockCanvas returned one.
                    synchronized (this.view.getHolder()) {
                        canvas = view.getHolder().lockCanvas();
                        view.drawFrame(canvas);
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                } finally {
                    if (canvas != null) {
                        view.getHolder().unlockCanvasAndPost(canvas);
                    }
                }

            }
        }

    }
}
