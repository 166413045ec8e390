/*
 * Flashes the go and shake tips by alternately posting 12 (show) and 11 (hide) every 300 ms; six
 * passes give three flashes and leave them hidden.
 */
package com.torvitia.android.rolling;

import android.os.Message;

class TipFlashTask implements Runnable {
	final MainClickListener owner;

	TipFlashTask(MainClickListener listener) {
		owner = listener;
	}

	@Override
	public void run() {
		for (int i = 0; i < 6; i++) {
			if (i % 2 == 1) {
				Message.obtain(owner.activity.messageHandler, 11).sendToTarget();
			}
			else {
				Message.obtain(owner.activity.messageHandler, 12).sendToTarget();
			}
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
