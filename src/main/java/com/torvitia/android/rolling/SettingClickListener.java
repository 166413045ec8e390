/*
 * Routes SettingActivity's clicks by view id: back finishes, special flips the shake setting,
 * about and support open their screens, and share shows a progress dialog before
 * ShareScreenshotTask prepares the picture off the main thread.
 */
package com.torvitia.android.rolling;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;

class SettingClickListener implements View.OnClickListener {

	final SettingActivity activity;

	SettingClickListener(SettingActivity act) {
		activity = act;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			activity.finish();
		}
		else if (v.getId() == R.id.btn_special) {
			activity.toggleSpecial(v);
		} 
		else if (v.getId() == R.id.btn_share) {
			activity.progressDialog = ProgressDialog.show(activity,
					null, activity.getResources().getString(R.string.screenShot));
			new Thread(new ShareScreenshotTask(this)).start();
		} 
		else if (v.getId() == R.id.btn_about) {
			activity.startActivity(new Intent(activity, AboutActivity.class));
		} 
		else if (v.getId() == R.id.btn_support) {
			activity.startActivity(new Intent(activity, SupportActivity.class));
		} 
	}
}
