/*
 * Handles the support screen's back and send buttons; send copies both fields into the activity,
 * rejects blank feedback, and otherwise clears the form, confirms and hands the activity to
 * FeedbackSender on a new thread.
 */
package com.torvitia.android.rolling;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

class SupportClickListener implements View.OnClickListener {

	final SupportActivity activity;

	SupportClickListener(SupportActivity act) {
		activity = act;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			// finish
			activity.finish();
		} 
		else if (v.getId() == R.id.btn_support) {
			activity.contacts = ((EditText) activity.findViewById(R.id.contacts))
					.getText().toString();
			activity.feedback = ((EditText) activity.findViewById(R.id.feedback))
					.getText().toString();
			// Whitespace-only input such as three spaces trims to length 0 and shows the empty
			// tip; nothing is sent.
			if (activity.feedback == null
					|| activity.feedback.trim().length() == 0) {
				Toast.makeText(
						activity,
						activity.getResources().getString(R.string.emptyTip),
						2).show();
			}
			else {
				((EditText)activity.findViewById(R.id.contacts)).getText().clear();
				((EditText)activity.findViewById(R.id.feedback)).getText().clear();
				
				// The success toast appears before FeedbackSender starts, so it does not reflect
				// the send result.
				Toast.makeText(
						activity,						
						activity.getResources().getString(R.string.feedbackSucceed),
						2).show();

				activity.findViewById(R.id.adview).setVisibility(View.GONE);

				(new Thread(new FeedbackSender(activity))).start();
			}
		} 
	}
}
