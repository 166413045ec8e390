/*
 * Shows the about layout full screen with no title bar. Its back button gets an AboutCloseListener
 * bound to this activity, and a tap on it finishes the screen, as SettingActivityTest checks.
 */
package com.torvitia.android.rolling;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature has to come before setContentView, because Android refuses window
		// features once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.about);

		findViewById(R.id.btn_back).setOnClickListener(new AboutCloseListener(this));
	}
}
