/*
 * Keeps an ordered list of sprites in a growable array and draws the visible ones through a clip
 * rectangle. add first removes the sprite, so each sprite appears at most once, at the end of the
 * list. draw walks from the end, so the last sprite added is drawn first and earlier ones paint
 * over it.
 */
package com.torvitia.android.rolling.scene;

import android.graphics.Canvas;

public class SpriteGroup {
	
	private Sprite[] sprites;
	private int count;
	private int clipHeight;
	private int clipWidth;
	private int clipY;
	private int clipX;
	
	public SpriteGroup()
	{
		sprites=new Sprite[4];
		// The default clip is Integer.MAX_VALUE wide and high, so nothing is cut until setClip
		// narrows it.
		setClip(0, 0, Integer.MAX_VALUE, Integer.MAX_VALUE);
	}
	
	/**
	 * remove the sprite at the given index
	 * @param index remove from index
	 */
	private void removeAt(int index) {
		System.arraycopy(sprites, index + 1, sprites, index, count - index - 1);
		sprites[--count] = null;
	}
	
	private void insertAt(Sprite d, int index) {
		if (count == sprites.length) {
			// we need to reallocate the our array
			Sprite[] newSprites = new Sprite[count + 4];
			System.arraycopy(sprites, 0, newSprites, 0, count);
			System.arraycopy(sprites, index, newSprites, index + 1, count - index);
			sprites = newSprites;
		} else {
			System.arraycopy(sprites, index, sprites, index + 1, count - index);
		}
		sprites[index] = d;
		++count;
	}
	
	private void remove(Sprite d) {
		// list implementation requires linear time
		if (d==null) throw new NullPointerException();
		for (int i = count; --i >= 0;) {
			if (sprites[i] == d) {
				removeAt(i);
			}
		}
	}
	
	public void setClip(int x, int y, int width, int height) {
		if (width < 0 || height < 0) throw new IllegalArgumentException();
		clipX = x;
		clipY = y;
		clipWidth = width;
		clipHeight = height;
	}
	
	public void draw(Canvas canvas, int x, int y)
	{
		canvas.save(Canvas.CLIP_SAVE_FLAG);
		// After this translation the clip's top-left corner lands at (x, y) on the canvas; a clip
		// at (10,20) drawn at (0,0) shows the region from (10,20) at the origin.
		canvas.translate(x-clipX, y-clipY);
		canvas.clipRect(clipX, clipY, clipX+clipWidth, clipY+clipHeight);

		for (int i = count; --i >= 0;) {
			Sprite d = sprites[i];
			if (d.visible) {
				d.draw(canvas);
			}
		}
		canvas.translate(-x+clipX, -y+clipY);
		canvas.restore();
	}
	
	/**
	 * add a sprite to this group
	 * @param d a sprite to add
	 * @throws NullPointerException if d==null
	 */
	public void add(Sprite d) {
		remove(d);
		insertAt(d, count);
	}
	
}
