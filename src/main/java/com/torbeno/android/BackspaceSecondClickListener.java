/*
 * Removes one character before the caret in the EditText whose id is currentFocusId, then
 * refocuses it. Views of other types, empty text and a caret at 0 are left alone.
 */
package com.torbeno.android;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

class BackspaceSecondClickListener implements OnClickListener {

	final TakeOrderFragment activity;

	BackspaceSecondClickListener(TakeOrderFragment takeOrderAactivity2) {
		activity = takeOrderAactivity2;
	}

	@Override
	public void onClick(View arg0) {
		View v = activity.rootView.findViewById(activity.currentFocusId);
		if (v instanceof EditText) {
			EditText cv = (EditText) v;

			int chCount = cv.getText().length();
			// The caret offset is the start of any selection, so a selected range is not deleted
			// as a whole.
			int curofs = cv.getSelectionStart();

			if (chCount == 0 || curofs == 0) {
				return;
			}

			// Example: "abc" with the caret at 3 gives "ab" + "" = "ab", and the caret stays at
			// the end, at 2.
			String pre = cv.getText().toString().substring(0, curofs - 1);
			String post = cv.getText().toString()
					.substring(curofs, chCount);
			cv.setText(pre + post);
			cv.setSelection(pre.length());

			cv.requestFocus();

		}
	}

}
