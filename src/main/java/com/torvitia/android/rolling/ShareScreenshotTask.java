package com.torvitia.android.rolling;

class ShareScreenshotTask implements Runnable {
	final SettingClickListener owner;

	ShareScreenshotTask(SettingClickListener act) {
		owner = act;
	}
	
	@Override
	public void run() {
		owner.activity.shareScreenshot();
	}
}
