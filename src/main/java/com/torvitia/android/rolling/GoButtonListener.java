/*
 * Starts a roll when the go button is clicked, using the same startGame path as a shake.
 */
package com.torvitia.android.rolling;

import android.view.View;

class GoButtonListener implements View.OnClickListener {
	final MainActivity activity;

	GoButtonListener(MainActivity act) {
		this.activity = act;
	}

	@Override
	public void onClick(View v) {
		activity.startGame();		
	}
}
