/*
 * Ties the mode tab gallery to MainActivity: selecting a tab enables the go button and switches
 * the active renderer, while a touch either is blocked during lock or, when it drags the strip,
 * stops every animation.
 */
package com.torvitia.android.rolling;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

class GalleryListener implements View.OnTouchListener, AdapterView.OnItemSelectedListener {
	final MainActivity activity;

	GalleryListener(MainActivity act) {
		this.activity = act;
	}

	@Override
	public void onItemSelected(AdapterView parent, View v, int position, long id) {
		activity.btnGo.setEnabled(true);
		MainActivity.accessSelectMode(activity, position);
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
		// ignoring
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean consumed = false;
		if (activity.locked) {
			activity.startLockBlink();
			// Snapping back to the position saved when the lock was engaged undoes any scroll the
			// touch began.
			activity.tabGallery.setSelection(activity.savedPosition);
			// Returning true consumes the touch so the gallery does not scroll while locked.
			consumed = true;
		}
		else {
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				activity.pictureRenderer.stop();
				activity.yesNoRenderer.stop();
				activity.bluffRenderer.stop();
				activity.abcdRenderer.stop();
				break;
			default:
				break;
			}
		}
		return consumed;
	}
}
