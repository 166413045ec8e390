/*
 * Blinks the lock tip on a background thread by posting show and hide messages to the main handler
 * every 300 ms.
 */
package com.torvitia.android.rolling;

import android.os.Message;

class LockBlinkTask implements Runnable {
	final MainActivity activity;

	LockBlinkTask(MainActivity act) {
		activity = act;
	}

	@Override
	public void run() {
		for (int i = 0; i < 6; i++) {
			// Even passes post 16 (show) and odd ones 15 (hide), so six passes give three blinks
			// over about 1.8 s and end hidden.
			if (i % 2 == 1) {
				Message.obtain(activity.messageHandler, 15).sendToTarget();
			}
			else {
				Message.obtain(activity.messageHandler, 16).sendToTarget();
			}
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
