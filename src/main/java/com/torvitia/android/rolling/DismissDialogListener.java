/*
 * Dialog button handler that only dismisses the dialog; the stored MainActivity and the clicked
 * button index are never used.
 */
package com.torvitia.android.rolling;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	DismissDialogListener(MainActivity act) {
		activity = act;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
