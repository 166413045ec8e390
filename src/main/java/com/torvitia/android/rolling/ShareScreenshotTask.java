/*
 * Runs SettingActivity.shareScreenshot on whatever thread starts it, keeping the media store
 * insert off the main thread.
 */
package com.torvitia.android.rolling;

class ShareScreenshotTask implements Runnable {
	final SettingClickListener owner;

	ShareScreenshotTask(SettingClickListener listener) {
		owner = listener;
	}
	
	@Override
	public void run() {
		owner.activity.shareScreenshot();
	}
}
