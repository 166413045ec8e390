/*
 * Background startup for MainActivity: records first-launch data, waits for the surface, visits
 * every mode once, then posts -1 so the main thread finishes startup.
 */
package com.torvitia.android.rolling;

import android.os.Message;

import java.util.Calendar;
import java.util.UUID;

class StartupTask implements Runnable {
	final MainActivity activity;

	StartupTask(MainActivity act) {
		activity = act;
	}

	@Override
	public void run() {
		// check if app is first-launched
		if (activity.prefs.getString("uuid", "1").equalsIgnoreCase("1")) {
			// A stored "1" counts as no uuid yet, so a random uuid and the current time in ms are
			// saved on first launch.
			activity.prefs.edit()
					.putString("uuid", UUID.randomUUID().toString()).commit();
			activity.prefs.edit()
					.putLong("loginTime", Calendar.getInstance().getTimeInMillis())
					.commit();
		}

		try {
			// let renderers initiate
			Thread.sleep(800);
			while (activity.glSurfaceView.getHolder().isCreating()) {
				Thread.sleep(10);
			}
			// takes time for rendering
			Thread.sleep(100);

			// travels all the modes just for ease of first rendering of all items.
			for (int i = 0; i < activity.tabAdapter.iconCount(); i++) {
				// Each mode gets 800 ms; with 6 icons this takes at least 800 + 100 + 6 × 800 =
				// 5700 ms.
				MainActivity.accessSelectMode(activity, i);
				Thread.sleep(800);
			}

		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Sent even after an interruption, so the welcome view is always removed.
		Message.obtain(activity.messageHandler, -1).sendToTarget();
	}
}
