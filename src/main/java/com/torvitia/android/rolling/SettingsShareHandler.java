/*
 * Opens the share chooser for SettingActivity when ShareScreenshotTask reports back. Every message
 * is treated as that report: super.dispatchMessage runs first, then the progress dialog is closed
 * and msg.obj is sent as the image stream with the long share text.
 */
package com.torvitia.android.rolling;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

class SettingsShareHandler extends Handler {
	final SettingActivity activity;

	SettingsShareHandler(SettingActivity act) {
		activity = act;
	}

	@Override
	public void dispatchMessage(Message msg) {
		super.dispatchMessage(msg);
		activity.progressDialog.dismiss();
		Intent share = new Intent(android.content.Intent.ACTION_SEND);
		share.setType("image/png");
		share.putExtra(Intent.EXTRA_STREAM, (Uri)msg.obj);
		share.putExtra(Intent.EXTRA_SUBJECT, "Rolling");
		share.putExtra(
				Intent.EXTRA_TEXT,
				activity.getResources().getString(R.string.shareBig));
		activity.startActivity(Intent.createChooser(share,
				activity.getTitle()));
	}
}
