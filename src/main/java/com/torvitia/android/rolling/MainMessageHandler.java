/*
 * Turns the numbered messages sent to MainActivity.messageHandler into UI changes on the main
 * thread; the codes cover go button frames, tip visibility, startup, sharing and the apk update,
 * and any other code is ignored.
 */
package com.torvitia.android.rolling;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.torvitia.android.rolling.net.VersionChecker;
import com.torvitia.android.rolling.net.VisitCounter;

import java.io.File;

class MainMessageHandler extends Handler {

	final MainActivity activity;

	MainMessageHandler(MainActivity act) {
		activity = act;
	}

	@Override
	public void dispatchMessage(Message msg) {
		switch (msg.what) {
		// regular messages
		case 0: 
			// Code 0 re-enables the go button that startGame disabled and restores its selector
			// background.
			activity.btnGo.setEnabled(true);
			activity.btnGo.setBackgroundResource(R.drawable.sel_go);
			break;
		// Codes 1 to 5 show go button frames go_0 to go_4 in that order.
		case 1:
			activity.btnGo.setBackgroundResource(R.drawable.go_0);
			break;
		case 2:
			activity.btnGo.setBackgroundResource(R.drawable.go_1);
			break;
		case 3:
			activity.btnGo.setBackgroundResource(R.drawable.go_2);
			break;
		case 4:
			activity.btnGo.setBackgroundResource(R.drawable.go_3);
			break;
		case 5:
			activity.btnGo.setBackgroundResource(R.drawable.go_4);
			break;
		// 11 and 12 hide and show the go and shake tips together, as posted alternately by
		// TipFlashTask.
		case 11: {
			activity.tipGo.setVisibility(View.INVISIBLE);
			activity.tipShakeLeft.setVisibility(View.INVISIBLE);
			activity.tipShakeRight.setVisibility(View.INVISIBLE);
			activity.tipShakeTop.setVisibility(View.INVISIBLE);
		}
			break;
		case 12: {
			activity.tipGo.setVisibility(View.VISIBLE);
			activity.tipShakeLeft.setVisibility(View.VISIBLE);
			activity.tipShakeRight.setVisibility(View.VISIBLE);
			activity.tipShakeTop.setVisibility(View.VISIBLE);
		}
			break;
		case 15:
			activity.tipLock.setVisibility(View.INVISIBLE);
			break;
		case 16:
			activity.tipLock.setVisibility(View.VISIBLE);
			break;
		// Code 100 reports a network failure; the progress dialog is closed first if one was ever
		// shown.
		case 100: {
			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
			}
			Toast.makeText(activity,
					activity.getResources().getString(R.string.networkerror),
					2).show();
		}
			break;
		case -1: {
			// Code -1 is the last step of StartupTask: mode 0 is selected and the welcome view
			// hidden before the visit count and version check start.
			MainActivity.accessSelectMode(activity, 0);
			activity.welcomeBody.setVisibility(View.GONE);

			// visit statistics
			(new VisitCounter(activity.prefs)).start();

			// check new version
			(new VersionChecker(activity.getResources().getString(
					R.string.version), activity.messageHandler)).start();
		}
			break;
		case 21: {
			// Code 21 comes from ShareImageTask, which sets activity.shareUri before posting it.
			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
				Intent share = new Intent(android.content.Intent.ACTION_SEND);
				share.setType("image/png");
				share.putExtra(Intent.EXTRA_STREAM, activity.shareUri);
				share.putExtra(Intent.EXTRA_SUBJECT, "Rolling");
				share.putExtra(
						Intent.EXTRA_TEXT,
						activity.getResources().getString(R.string.shareSmall));
				activity.startActivity(Intent.createChooser(share,
						activity.getTitle()));
			}
		}
			break;
		// version checker
		case 51: {
			if (msg.obj instanceof String) {
				MainActivity.accessShowUpdateDialog(activity, (String) msg.obj);
			}
		}
			break;
		// progress notifying of apk downloading
		case 53: {
			// With a payload of 40 the text reads the download string, then 40, then the percent
			// string.
			activity.progressDialog.setMessage(activity.getResources()
					.getString(R.string.download)
					+ msg.obj
					+ activity.getResources().getString(R.string.percent));
		}
			break;
		case 54: {
			activity.progressDialog.dismiss();
			// Code 54 carries the downloaded apk File for installApk.
			MainActivity.accessInstallApk(activity, (File) msg.obj);
		}
			break;
		case 55: {
			activity.progressDialog.dismiss();
			Toast.makeText(
					activity,
					activity.getResources().getString(R.string.downloadFailed),
					2).show();
		}
			break;
		default:
			break;
		}
	}
}
