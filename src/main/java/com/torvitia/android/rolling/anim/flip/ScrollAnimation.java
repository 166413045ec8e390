/*
 * Scrolls a horizontal strip of count equal items past the circle's centre: it speeds up to a
 * random limit, slows down, then creeps until an item's centre lines up with the circle centre.
 * Two sprites share the strip bitmap end to end, and when one leaves on the left it jumps behind
 * the other. positions tracks the centre x of every item in both copies. prepare builds or reuses
 * the sprites through ImageCache, keyed by strip resource, and setResources reruns it for a new
 * strip.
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
import com.torvitia.android.rolling.render.ImageCache;
import com.torvitia.android.rolling.sensor.DisplayUtils;

public class ScrollAnimation extends AnimationThread {


    private Bitmap stripBitmap;
    private Bitmap circleBitmap;
    private Bitmap overlayBitmap;

    private TiledSprite stripSpriteLeft;
    private TiledSprite stripSpriteRight;

    private TiledSprite circleSprite;
    private TiledSprite overlaySprite;

    private float panelWidth;
    private int travelLimit;

    private int stripResId;
    private int overlayResId;

    private int speed;

    private boolean ready = false;

    /**
     * Pixels moved per frame; it must be at least 1 for a run to enter its speed-up, and finishing
     * a run sets it back to 1.
     */
    private int offset = 1;
    /**
     * Items per strip copy; positions holds both copies, so count times 2 must not exceed 30.
     */
    private Integer count = 12;

    /**
     * Item centres: indexes 0 to count-1 belong to the left copy, count to 2*count-1 to the right
     * one.
     */
    private final int[] positions = new int[30];

    private final ImageCache imageCache = ImageCache.getInstance();

    public ScrollAnimation(Context context) {
        super(context);
    }

    @Override
    protected void drawFrame(Canvas canvas) {
        // Horizontal centre of the circle, the point an item is stopped on.
        int centre = circleBitmap.getWidth() / 2;
        int loop = count * 2;

        // Stop The sprite after the certain offset
        if (state == STATE_INIT) {
            travelLimit = randomOffset();
            speed = randomStep();
            state = STATE_RUN;
        }

        // Drawn before moving, so each frame shows the result of the previous frame's offset.
        getLayer().draw(canvas, 0, 0);

        stripSpriteLeft.translate(-offset, 0);
        stripSpriteRight.translate(-offset, 0);

        for (int i = 0; i < loop; i++) {
            positions[i] = positions[i] - offset;
        }

        int left = stripSpriteLeft.getX();
        int right = stripSpriteRight.getX();
        int w1 = stripSpriteLeft.getWidth();
        int w2 = stripSpriteRight.getWidth();
        // Centres the strip vertically in the 260 dp panel; wrapped copies keep this y.
        int y = (int) (panelWidth / 2 - stripBitmap.getHeight() / 2);

        // A copy fully past the left edge moves just right of the other, and its item centres are
        // recomputed; for example, a 1200 px strip with count 12 gives a first centre 50 px past
        // its new left edge, then one every 100 px.
        if (left <= -w1) {
            stripSpriteLeft.setPosition(w2 + right, y);
            int x = w2 + right + stripBitmap.getWidth() / loop;
            for (int i = 0; i < count; i++) {
                positions[i] = x;
                x += stripBitmap.getWidth() / count;
            }
        }

        if (right <= -w2) {
            stripSpriteRight.setPosition(left + w1, y);
            int x = stripBitmap.getWidth() / loop + (left + w1);
            for (int i = count; i < loop; i++) {
                positions[i] = x;
                x += stripBitmap.getWidth() / count;
            }
        }

        // Offset grows by speed each frame from 1 up to the limit (code 2), then shrinks by speed
        // (code 1) until it is 5 or less. For example, limit 110 with speed 2 runs 1, 3, ... 111,
        // then 109 ... 5. If no item is then 0 to 5 px right of centre, offset stays and scrolling
        // goes on until one is.
        if (1 <= offset && offset < this.travelLimit && state == STATE_RUN) {

            offset += speed;
            state = STATE_RUN;
            Message.obtain(getHandler(), 2).sendToTarget();

        } else if (5 < offset && (offset >= this.travelLimit || state == STATE_BACK)) {
            // offset around past-center
            offset -= speed;
            state = STATE_BACK;
            Message.obtain(getHandler(), 1).sendToTarget();

        } else if (offset <= 5 && state == STATE_BACK) {
            // Stick at center
            for (int i = 0; i < loop; i++) {
                // An item 0 to 5 px right of centre is close enough. Dropping to 1 px per frame
                // lets the wait step land on it exactly within at most 5 frames; one already at the
                // centre stays there, at 0 px, for the wait step's one frame.
                if (positions[i] - centre >= 0 && positions[i] - centre <= 5) {
                    offset = Math.min(1, positions[i] - centre);
                    Message.obtain(getHandler(), 0).sendToTarget();
                    state = STATE_WAIT;

                    break;
                }
            }

        } else if (state == STATE_WAIT) {
            // Moves at the offset chosen above until an item centre equals the circle centre
            // exactly, then sends code 0 again and ends the run.
            for (int i = 0; i < loop; i++) {
                if (positions[i] == centre) {
                    offset = 1;
                    Message.obtain(getHandler(), 0).sendToTarget();
                    state = STATE_DONE;
                    break;
                }
            }
        }
    }

    /**
     * Read by the next prepare and by drawFrame to size both copies' item lists; set it before
     * setResources.
     */
    public void setCount(Integer count) {
        this.count = count;
    }

    /**
     * Once a prepare has finished, reruns it on a new thread so the new strip is built or fetched
     * from the cache and painted.
     */
    public void setResources(Integer stripResId, Integer overlayResId) {
        this.stripResId = stripResId;
        this.overlayResId = overlayResId;
        if (ready) {
            startThread();
        }
    }

    @Override
    protected void prepare() {
        // With either resource unset, only ready is raised, so a later setResources triggers the
        // real build; nothing is drawn.
        if (this.stripResId == 0 || this.overlayResId == 0) {
            ready = true;
        } else {
            int loop;
            int x;
            // The third test runs only when the first two pass, and it loads stripBitmap from the
            // cache as it checks, so the reuse branch works with the cached bitmap for the current
            // strip.
            if (circleSprite == null || stripBitmap == null
                    || (stripBitmap = imageCache.getBitmap(stripResId)) == null) {


                synchronized (this) {
                    stripBitmap = BitmapFactory.decodeResource(getContext().getResources(),
                            stripResId);

                    overlayBitmap = BitmapFactory.decodeResource(getContext().getResources(),
                            overlayResId);

                    circleBitmap = BitmapFactory.decodeResource(getContext().getResources(),
                            R.drawable.bg_circle);

                    // The scale makes the circle 260 dp wide, and the strip and overlay follow
                    // with the same factor.
                    panelWidth = DisplayUtils.toPixels(getContext(), 260);

                    float scale = panelWidth / circleBitmap.getWidth();

                    stripBitmap = DisplayUtils.scaleBitmap(stripBitmap, scale);
                    overlayBitmap = DisplayUtils.scaleBitmap(overlayBitmap, scale);
                    circleBitmap = DisplayUtils.scaleBitmap(circleBitmap, scale);

                    loop = count * 2;
                    x = stripBitmap.getWidth() / loop;
                    int y = (int) (panelWidth / 2 - stripBitmap.getHeight() / 2);

                    stripSpriteLeft = new TiledSprite(1, 1, stripBitmap, stripBitmap.getWidth(),
                            stripBitmap.getHeight());
                    stripSpriteLeft.setTile(0, 0, 1);
                    stripSpriteLeft.setPosition(0, y);

                    stripSpriteRight = new TiledSprite(1, 1, stripBitmap, stripBitmap.getWidth(),
                            stripBitmap.getHeight());
                    stripSpriteRight.setTile(0, 0, 1);
                    // The right copy starts where the left one ends, which the initial positions
                    // below assume.
                    stripSpriteRight.setPosition(stripSpriteLeft.getWidth(), y);

                    circleSprite = new TiledSprite(1, 1, circleBitmap, circleBitmap.getWidth(),
                            circleBitmap.getHeight());
                    circleSprite.setTile(0, 0, 1);
                    circleSprite.setPosition(0, 0);

                    overlaySprite = new TiledSprite(1, 1, overlayBitmap, overlayBitmap.getWidth(),
                            overlayBitmap.getHeight());
                    overlaySprite.setTile(0, 0, 1);
                    overlaySprite.setPosition(DisplayUtils.toPixels(getContext(), 20),
                            DisplayUtils.toPixels(getContext(), 20));

                    // Caches both copies and the overlay under a letter plus the strip id, and the
                    // scaled strip under the id, so returning to this strip skips decoding.
                    imageCache.putSprite("L" + stripResId, stripSpriteLeft);
                    imageCache.putSprite("R" + stripResId, stripSpriteRight);
                    imageCache.putSprite("B" + stripResId, overlaySprite);
                    imageCache.putBitmap(stripResId, stripBitmap);
                }
            } else {
                // Reuse the sprites cached for this strip resource
                stripSpriteLeft = imageCache.getSprite("L" + stripResId);
                stripSpriteRight = imageCache.getSprite("R" + stripResId);
                overlaySprite = imageCache.getSprite("B" + stripResId);
                // An earlier roll moved the copies: they go back to where a new build puts them,
                // which the positions below assume.
                stripSpriteLeft.translate(-stripSpriteLeft.getX(), 0);
                stripSpriteRight.translate(stripSpriteLeft.getWidth() - stripSpriteRight.getX(), 0);
                // The circle sprite and circle bitmap stay from the earlier build; only
                // strip-specific objects come from the cache.
                loop = count * 2;
                x = stripBitmap.getWidth() / loop;
            }
            this.getLayer().add(circleSprite);
            this.getLayer().add(this.stripSpriteLeft);
            this.getLayer().add(this.stripSpriteRight);
            this.getLayer().add(this.overlaySprite);

            ready = true;

            this.drawToSurface();


            // Centres start half an item in (width / loop) and step one item (width / count)
            // across both copies, e.g. 50, 150, ... 2350 px for a 1200 px strip with count 12; the
            // still frame above does not use them.
            for (int i = 0; i < loop; i++) {
                positions[i] = x;
                x += stripBitmap.getWidth() / count;
            }
        }
    }
}
