/*
 * Adapter that makes a Gallery look endless: it reports Integer.MAX_VALUE items, and getView maps
 * each position onto the seven tab icons by modulo, sizing each ImageView in density-scaled
 * pixels.
 */
package com.torvitia.android.rolling.view.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.torvitia.android.rolling.R;

public class GalleryAdapter extends BaseAdapter {
	private final DisplayMetrics metrics;
	private final Integer[] iconIds = { R.drawable.tab_ic_yesno,
			R.drawable.tab_ic_abcd, R.drawable.tab_ic_things,
			R.drawable.tab_ic_number, R.drawable.tab_ic_color,
			R.drawable.tab_ic_dice,
			
			
			R.drawable.tab_ic_bluff };
	private final Context context;
	/**
	 * The constructor replaces these defaults through updateSize.
	 */
	int itemWidth = 120;
	int itemHeight = 70;

	public int iconCount() {
		return this.iconIds.length;
	}

	/**
	 * Does not wrap, so position must be below iconCount.
	 */
	public int getIcon(int position) {
		return this.iconIds[position];
	}

	public GalleryAdapter(Context context) {
		this.context = context;

		this.metrics = this.context.getResources().getDisplayMetrics();

		updateSize();

		TypedArray attrs = this.context.obtainStyledAttributes(
				R.styleable.Gallery1);
		attrs.recycle();

	}

	private void updateSize() {

		float density = this.metrics.density;
		// Rounds dp to px: at density 1.5 this gives 80 * 1.5 + .5 = 120.5, so 120, and 45 * 1.5 +
		// .5 = 68.
		itemWidth = (int) (80.0F * density + .5f);
		itemHeight = (int) (density * 45.0F + .5f);
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {

		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = new ImageView(this.context);
		// Position 9 maps to index 2, the things icon; a new view is built on every call.
		imageView.setImageResource(this.iconIds[position % iconIds.length]);
		imageView.setLayoutParams(new Gallery.LayoutParams(itemWidth, itemHeight));
		imageView.setFadingEdgeLength(0);
		return imageView;
	}
}
