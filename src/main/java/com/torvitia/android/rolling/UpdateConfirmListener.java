/*
 * Starts the apk download when the user accepts the update and shows a progress dialog at 0
 * percent.
 */
package com.torvitia.android.rolling;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.torvitia.android.rolling.net.ApkDownloader;

class UpdateConfirmListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	String apkUrl;

	public UpdateConfirmListener(MainActivity act, String apkUrl) {
		activity = act;
		this.apkUrl = apkUrl;
	}

	/**
	 * The downloader starts before progressDialog is assigned, but messageHandler was created on
	 * the main thread, so its codes 53 to 55 are handled only after this click callback returns
	 * and find the dialog set.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		(new ApkDownloader(activity.messageHandler, apkUrl, activity.getFilesDir())).start();
		dialog.dismiss();
		activity.progressDialog = ProgressDialog.show(activity,
				null,
				activity.getResources().getString(R.string.download) + 0
						+ activity.getResources().getString(R.string.percent));
	}

}
