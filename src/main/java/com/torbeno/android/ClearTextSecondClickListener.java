/*
 * Clears the text of whichever EditText currentFocusId points to and refocuses it; any other kind
 * of view, or no view, is ignored.
 */
package com.torbeno.android;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

class ClearTextSecondClickListener implements OnClickListener {

	final TakeOrderFragment activity;

	ClearTextSecondClickListener(TakeOrderFragment takeOrderAactivity2) {
		activity = takeOrderAactivity2;				
	}

	@Override
	public void onClick(View arg0) {

		View v = activity.rootView.findViewById(activity.currentFocusId);
		if (v instanceof EditText) {
			EditText cv = (EditText) v;

			cv.setText("");
			cv.requestFocus();
		}
	}
}
