/*
 * Closes the about screen when its attached view is clicked by finishing the owning AboutActivity.
 */
package com.torvitia.android.rolling;

import android.view.View;

class AboutCloseListener implements View.OnClickListener {

	final AboutActivity activity;

	AboutCloseListener(AboutActivity act) {
		this.activity = act;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
