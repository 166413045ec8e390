/*
 * Base type for drawable objects with an integer position, a size and a visibility flag, where
 * subclasses supply draw. Size changes only through package-private setters, so only this package
 * can resize a sprite. setPosition moves a sprite to a point, and translate moves it by an offset.
 */
package com.torvitia.android.rolling.scene;

import android.graphics.Canvas;

public abstract class Sprite {
	
	/**
	 * x coordinate
	 */
	int x=0;
	
	/**
	 * y coordinate
	 */
	int y=0;
	
	/**
	 * width of this sprite
	 */
	int width=0;
	
	/**
	 * height of this sprite
	 */
	int height=0;
	
	/**
	 * visible
	 */
	boolean visible=true;
	
	Sprite(int width, int height) {
		setWidth(width);
		setHeight(height);
	}
	/**
	 * @return x coordinate
	 */
	public final int getX() {
		return x;
	}
	
	void setWidth(int width) {
		this.width=width;
	}
	
	/**
	 * @param x a new x coordinate
	 * @param y a new y coordinate
	 */
	public void setPosition(int x, int y) {
		this.x=x;
		this.y=y;
	}
	
	public abstract void draw(Canvas canvas);
	
	/**
	 * @param visible If this sprite is visible, true. Otherwize false.
	 */
	public void setVisible(boolean visible) {
		this.visible=visible;
	}
	
	/**
	 * @return this sprite's width
	 */
	public final int getWidth() {
		return width;
	}
	
	void setHeight(int height) {
		this.height=height;
	}
	
	/**
	 * Offsets add to the current position; (5,-3) moves a sprite at (10,10) to (15,7).
	 */
	public void translate(int x, int y) {
		this.x+=x;
		this.y+=y;
	}
	
}
