/*
 * Opens the feedback form full screen with no title bar and keeps the "visit" preferences open for
 * it. One SupportClickListener handles both the back and the send buttons. ServerTest shows that
 * sending posts the uuid from these preferences with the form, and that back finishes the screen.
 */
package com.torvitia.android.rolling;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

public class SupportActivity extends Activity {
	SharedPreferences preferences;
	String contacts, feedback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.support);

		// the uuid that StartupTask keeps
		preferences = getSharedPreferences("visit", MODE_PRIVATE);

		// preferences is opened before the listener exists, so it is in place by the time any
		// button click reaches the listener.
		SupportClickListener clickListener = new SupportClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(clickListener);
		findViewById(R.id.btn_support).setOnClickListener(clickListener);
	}
}
