/*
 * Turns a detected shake into a roll only while the ImageCache shake setting is on; startGame
 * still applies the lock and busy checks.
 */
package com.torvitia.android.rolling;

import com.torvitia.android.rolling.render.ImageCache;
import com.torvitia.android.rolling.sensor.ShakeListener;

class ShakeTriggerListener implements ShakeListener {
	final MainActivity activity;

	ShakeTriggerListener(MainActivity act) {
		activity = act;
	}

	@Override
	public void onShake() {
		if (ImageCache.getInstance().getShakeEnabled()) activity.startGame();
	}
}
