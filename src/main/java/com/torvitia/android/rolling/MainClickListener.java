/*
 * Handles clicks on the lock, settings and share buttons and on the drawing surface for
 * MainActivity. The lock button is checked first so it can always be toggled; while locked, every
 * other click only blinks the lock tip.
 */
package com.torvitia.android.rolling;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.SurfaceView;
import android.view.View;

class MainClickListener implements View.OnClickListener {

	final MainActivity activity;

	MainClickListener(MainActivity act) {
		this.activity = act;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_lock) {
			if (activity.locked) {
				activity.btnGo.setEnabled(true);
				activity.btnShare.setEnabled(true);
				activity.btnSetting.setEnabled(true);
				activity.adView.setVisibility(View.INVISIBLE);
				activity.btnLock.setBackgroundResource(R.drawable.unlock);
				activity.locked = false;
			}
			else {
				// The current tab is saved so GalleryListener can snap back to it while locked.
				activity.savedPosition = activity.tabGallery
						.getSelectedItemPosition();

				activity.btnGo.setEnabled(false);
				activity.btnShare.setEnabled(false);
				activity.btnSetting.setEnabled(false);
				activity.adView.setVisibility(View.VISIBLE);
				activity.btnLock.setBackgroundResource(R.drawable.lock);
				activity.locked = true;
			}
		}
		else if (activity.locked) {
			activity.startLockBlink();
		}
		else if (v.getId() == R.id.btn_setting) {
			activity.startActivity(new Intent(activity, SettingActivity.class));
		}
		else if (v instanceof SurfaceView) {
			// Doing the alive check under the lock keeps a single TipFlashTask running; clicks
			// during a flash are ignored.
			synchronized (this) {
				if (!(activity.flashThread != null && activity.flashThread
						.isAlive())) {
					activity.flashThread = new Thread(new TipFlashTask(this));
					activity.flashThread.start();
				}
			}
		}
		else if (v.getId() == R.id.btn_share) {
			// The progress dialog is shown before ShareImageTask starts; message 21 from that task
			// dismisses it and opens the share chooser.
			activity.progressDialog = ProgressDialog
					.show(activity, null,
							activity.getString(R.string.screenShot));

			new Thread(new ShareImageTask(this)).start();
		}
	}
}
