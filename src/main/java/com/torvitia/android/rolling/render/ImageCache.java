/*
 * Process-wide store, reached through getInstance, for scaled strip bitmaps keyed by resource id
 * and sprites keyed by string, plus a shake flag that starts true.
 */
package com.torvitia.android.rolling.render;

import android.graphics.Bitmap;

import com.torvitia.android.rolling.scene.TiledSprite;

import java.util.HashMap;

public class ImageCache {

    private static ImageCache instance = null;
    private Boolean shakeEnabled = true;

    private final HashMap sprites = new HashMap();
    private final HashMap bitmaps = new HashMap();

    private ImageCache() {
    }

    /**
     * Created on the first call and kept afterwards, so cached sprites outlive each animation.
     */
    public static ImageCache getInstance() {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    public Bitmap getBitmap(Integer id) {
        return (Bitmap) bitmaps.get(id);
    }

    /**
     * Like HashMap.put, returns the value this id held before, or null.
     */
    public Bitmap putBitmap(Integer id, Bitmap bmp) {
        return (Bitmap) bitmaps.put(id, bmp);
    }

    public TiledSprite getSprite(String id) {
        return (TiledSprite) sprites.get(id);
    }

    public TiledSprite putSprite(String id, TiledSprite tiledSpirite) {
        return (TiledSprite) sprites.put(id, tiledSpirite);
    }

    public void setShakeEnabled(Boolean shakeEnabled) {
        this.shakeEnabled = shakeEnabled;
    }

    public Boolean getShakeEnabled() {
        return this.shakeEnabled;
    }

}
