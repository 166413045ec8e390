/*
 * Draws a grid of tiles cut from one bitmap. The bitmap is split into equal tiles numbered from 1
 * in row order, and each tile's top-left corner is cached in srcX and srcY. A grid cell holds 0
 * for empty, a positive tile number, or a negative value resolved through extraTiles. setTile
 * fills cells, setBitmap and setTileBitmap swap the source image, and draw renders every non-empty
 * cell at the sprite's position.
 */
package com.torvitia.android.rolling.scene;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class TiledSprite extends Sprite {
	private Rect srcRect;
	
	/**
	 * the number of rows that is the height of the grid
	 */
	private int rows;
	private int columns;

	/**
	 * attributive value indicating the width and height of one frame.
	 */
	private int tileWidth, tileHeight;
	
	private final int[][] grid;
	
	/**
	 * the bitmap holding all tile frames
	 */
	Bitmap bitmap;

	/**
	 * the number of frames
	 */
	private int tileCount;

	/**
	 * attributive value indicating the x coordinate of each frame
	 */
	int[] srcX;

	/**
	 * attributive value indicating the y coordinate of each frame
	 */
	int[] srcY;

	private int[] extraTiles;
	private int extraCount;
	private Rect dstRect;

	/**
	 * Allocate a sprite with tiled sets of the sprite frames.
	 * 
	 * @param columns
	 *            the number of column to the cell area
	 * @param rows
	 *            the number of rows to the cell area
	 * @param bitmap
	 *            a bitmap for sprite frames
	 * @param tileWidth
	 *            the width of a single tile
	 * @param tileHeight
	 *            the height of a single tile
	 */
	public TiledSprite(final int columns, final int rows, final Bitmap bitmap, final int tileWidth, final int tileHeight) {
		// The size is columns*tileWidth by rows*tileHeight, so 10 columns of 32-pixel tiles give a
		// width of 320; a count or tile size below 1 gives -1 instead.
		super(((columns >= 1) && (tileWidth >= 1)) ? (columns * tileWidth) : -1,
				((rows >= 1) && (tileHeight >= 1)) ? (rows * tileHeight) : -1);
		if (((bitmap.getWidth() % tileWidth) != 0) || ((bitmap.getHeight() % tileHeight) != 0))
			throw new IllegalArgumentException();
		this.columns = columns;
		this.rows = rows;
		
		this.grid = new int[rows][columns];
		// tileCount is one more than the number of tiles, because index 0 is the empty cell; a
		// 128x64 bitmap of 32x32 tiles holds 8 tiles, so tileCount is 9 and tiles 1 to 8 are
		// valid.
		this.init(bitmap, (bitmap.getWidth() / tileWidth) * (bitmap.getHeight() / tileHeight) + 1, tileWidth, tileHeight, true);
	}

	private void init(final Bitmap bitmap, final int tileCount, final int tileWidth,
	      final int tileHeight, final boolean keepTiles) {
		this.tileWidth = tileWidth;
		this.tileHeight = tileHeight;
		this.bitmap = bitmap;
		this.tileCount = tileCount;

		this.srcX = new int[this.tileCount];
		this.srcY = new int[this.tileCount];

		// 0 index is reserved for transparent tile
		if (!keepTiles) {
			for (int i = 0, ylen = this.grid.length; i < ylen; i++)
				for (int j = 0, xlen = this.grid[i].length; j < xlen; j++)
					this.grid[i][j] = 0;

			this.extraTiles = null;
		}

		// calculate an x coordinate and a y coordinate of each frame
		final int imageWidth = bitmap.getWidth();
		final int imageHeight = bitmap.getHeight();
		// Numbering runs left to right, then top to bottom; with 32x32 tiles on a 128-wide bitmap,
		// tile 5 starts at (0,32).
		int index = 1;
		for (int y = 0; y < imageHeight; y += tileHeight)
			for (int x = 0; x < imageWidth; x += tileWidth) {
				this.srcX[index] = x;
				this.srcY[index] = y;
				index++;
			}
	}

	/**
	 * Sets a tile to the specified location in the grid. Index of 0 represents an empty cell.
	 * 
	 * @param column
	 *            the column index of the cell that specifies the first cell in the grid as (0, 0)
	 * @param row
	 *            the row index of the cell that specifies the first cell in the grid as (0, 0)
	 * @param tileIndex
	 *            the index of the tile to set at the specified grid location.
	 * @throws IndexOutOfBoundsException
	 *            if the <code>column</code>, <code>row</code> or
	 *            <code>tileIndex</code> is invalid
	 * @see #resolveTile
	 */
	public void setTile(final int column, final int row, final int tileIndex) {
		if ((column < 0) || (column >= this.columns) || (row < 0) || (row >= this.rows))
			throw new IndexOutOfBoundsException();

		// Zero is always accepted. A positive value must be below tileCount. A negative value
		// needs extraTiles to be set and -tileIndex to be below extraCount.
		if (tileIndex > 0) {
			if (tileIndex >= this.tileCount)
				throw new IndexOutOfBoundsException();
		} else if (tileIndex < 0) {
			if ((this.extraTiles == null) || ((-tileIndex) >= this.extraCount))
				throw new IndexOutOfBoundsException();
		}

		this.grid[row][column] = tileIndex;
	}

	/**
	 * Sets a new tile bitmap for this tiled layer.
	 * 
	 * @param bitmap
	 *            a bitmap that is the tile provider.
	 */
	public void setBitmap(final Bitmap bitmap) {
		// The whole bitmap becomes one tile, numbered 1. When the old bitmap held more than one
		// tile, this clears the grid.
		setTileBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight());
	}

	/**
	 * Sets a new tile bitmap for this tiled layer. If the new bitmap holds fewer tiles than the current one, all grid cell
	 * information is reset to zero.
	 * 
	 * @param bitmap
	 *            a bitmap that is the tile provider.
	 * @param tileWidth
	 *            the width of a single tile
	 * @param tileHeight
	 *            the height of a single tile
	 */
	public void setTileBitmap(final Bitmap bitmap, final int tileWidth, final int tileHeight) {
		if ((tileWidth < 1) || (tileHeight < 1) || ((bitmap.getWidth() % tileWidth) != 0)
		      || ((bitmap.getHeight() % tileHeight) != 0))
			throw new IllegalArgumentException();

		this.setWidth(this.columns * tileWidth);
		this.setHeight(this.rows * tileHeight);

		final int t = (bitmap.getWidth() / tileWidth) * (bitmap.getHeight() / tileHeight);
		// Cells are kept only if the new bitmap holds at least as many tiles as before; going from
		// 8 tiles (tileCount 9) to 6 clears the grid.
		if (t >= this.tileCount - 1)
			this.init(bitmap, t + 1, tileWidth, tileHeight, true);
		else
			this.init(bitmap, t + 1, tileWidth, tileHeight, false);
	}

	@Override
	public final void draw(final Canvas canvas) {
		// Each cell's source is its tile's cached corner. Its destination is offset from the
		// sprite's x and y by column*tileWidth and row*tileHeight, so at (10,5) with 32x32 tiles,
		// row 1, column 2 fills (74,37)-(106,69).
		srcRect=new Rect();
		dstRect=new Rect();
		
		if (canvas == null)
			throw new NullPointerException();
		if (!visible)
			return;
		
		for (int i = 0, ylen = grid.length; i < ylen; i++) {
			for (int j = 0, xlen = grid[i].length; j < xlen; j++) {
				int id = grid[i][j];
				if (id != 0) {
					if (id < 0) {
						id = resolveTile(id);
					}
					srcRect.set(
					            srcX[id],			//left
					            srcY[id],			//top 
					            srcX[id]+tileWidth,			//right
					            srcY[id]+tileHeight);			//bottom
					dstRect.set(x+tileWidth*j,	//left
					            y+tileHeight*i,	//top
					            x+tileWidth*j+tileWidth,	//right
					            y+tileHeight*i+tileHeight);	//bottom
					//draw bitmap
					canvas.drawBitmap(bitmap, srcRect, dstRect, new Paint());
				}
			}
		}
	}
	
	/**
	 * Negates a negative grid value and looks it up in extraTiles; 0, positive values and values
	 * at or beyond extraCount throw.
	 */
	public int resolveTile(int index){
		int i = -index;
		if (extraTiles == null || i <= 0 || i >= extraCount)
			throw new IndexOutOfBoundsException();
		return extraTiles[i];
	}
}
