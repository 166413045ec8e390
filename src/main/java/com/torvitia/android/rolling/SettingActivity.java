/*
 * Settings screen whose back, shake toggle, share, about and support buttons all go through one
 * SettingClickListener. Sharing runs off the main thread: shareScreenshot stores a bundled demo
 * picture in the media store, keeps its path and posts the result to SettingsShareHandler, which
 * opens the share chooser. onPause removes that path. The shake toggle lives in the ImageCache
 * singleton, so MainActivity's shake listener sees the change.
 */
package com.torvitia.android.rolling;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.torvitia.android.rolling.render.ImageCache;

import java.io.File;

public class SettingActivity extends Activity {
	private ImageButton btnSpecial, btnBack, btnAbout, btnSupport, btnShare;
	ProgressDialog progressDialog;

	private final Handler shareHandler = new SettingsShareHandler(this);

	/**
	 * Path of the picture inserted by shareScreenshot, deleted and reset in onPause; null when
	 * nothing is pending.
	 */
	String screenshotPath = null;

	/**
	 * Runs on the ShareScreenshotTask thread; the progress dialog shown before it is dismissed by
	 * the handler.
	 */
	final void shareScreenshot() {
		Bitmap src = BitmapFactory.decodeResource(getResources(),
				R.drawable.share_demo);

		String url = MediaStore.Images.Media.insertImage(getContentResolver(), src, null,
				null);

		// null when the picture could not be stored: the text is shared alone
		Uri screenshotUri = url == null ? null : Uri.parse(url);

		screenshotPath = url == null ? null : screenshotUri.getPath();

		Message.obtain(shareHandler, 0, screenshotUri).sendToTarget();
	}

	/**
	 * Flips the shake setting and shows its new state on the pressed button: on becomes off with
	 * btn_off, off becomes on with btn_on.
	 */
	final void toggleSpecial(View buttonView) {
		if (ImageCache.getInstance().getShakeEnabled()) {
			ImageCache.getInstance().setShakeEnabled(false);
			buttonView.setBackgroundResource(R.drawable.btn_off);
		}
		else {
			ImageCache.getInstance().setShakeEnabled(true);
			buttonView.setBackgroundResource(R.drawable.btn_on);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// no title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// indicate fullscreen
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.setting);

		SettingClickListener clickListener = new SettingClickListener(this);

		btnBack = (ImageButton) this.findViewById(R.id.btn_back);
		btnBack.setOnClickListener(clickListener);

		btnSpecial = (ImageButton) this.findViewById(R.id.btn_special);
		btnSpecial.setOnClickListener(clickListener);

		btnShare = (ImageButton) this.findViewById(R.id.btn_share);
		btnShare.setOnClickListener(clickListener);

		btnAbout = (ImageButton) this.findViewById(R.id.btn_about);
		btnAbout.setOnClickListener(clickListener);

		btnSupport = (ImageButton) this.findViewById(R.id.btn_support);
		btnSupport.setOnClickListener(clickListener);
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (screenshotPath != null) {
			File f = new File(screenshotPath);
			if (f.exists()) {
				f.delete();
			}
			screenshotPath = null;
		}
	}

	@Override
	protected void onResume() {
		// Writing back the value just read leaves ImageCache unchanged; the point is to sync
		// btnSpecial with a setting that MainActivity may have reset.
		super.onResume();

		// refresh special
		if (ImageCache.getInstance().getShakeEnabled()) {
			ImageCache.getInstance().setShakeEnabled(true);
			btnSpecial.setBackgroundResource(R.drawable.btn_on);
		}
		else {
			ImageCache.getInstance().setShakeEnabled(false);
			btnSpecial.setBackgroundResource(R.drawable.btn_off);
		}
	}
}
