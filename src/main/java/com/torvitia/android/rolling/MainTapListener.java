/*
 * Blinks the lock tip when the app body is tapped while locked; unlocked taps do nothing.
 */
package com.torvitia.android.rolling;

import android.view.View;

class MainTapListener implements View.OnClickListener {

	final MainActivity activity;

	MainTapListener(MainActivity act) {
		this.activity = act;
	}

	@Override
	public void onClick(View v) {
		if (activity.locked) {
			activity.startLockBlink();
		}
	}
}
