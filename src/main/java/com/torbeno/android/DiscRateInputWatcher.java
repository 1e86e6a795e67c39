/*
 * Switches the suggestion dropdown of suggestInput on or off as text changes. While discount-rate
 * input is allowed and selected, typed text in suggestInput detaches the adapter so no list pops
 * up. Empty text, or focus on another field, reattaches suggestAdapter. The other two callbacks do
 * nothing.
 */
package com.torbeno.android;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

import com.torbeno.DateUtils;

class DiscRateInputWatcher implements TextWatcher {

	final TakeOrderFragment activity;

	DiscRateInputWatcher(TakeOrderFragment takeOrderAactivity2) {
		activity = takeOrderAactivity2;
	}

	@Override
	public void afterTextChanged(Editable arg0) {

		// These lines only log the state that the branch below depends on.
		Log.d(TakeOrderFragment.TAG, "currentInputFocus=" + activity.currentFocusId);
		Log.d(TakeOrderFragment.TAG, "et1_1.getId()=" + activity.suggestInput.getId());
		Log.d(TakeOrderFragment.TAG, "s.toString()=" + arg0.toString());
		Log.d(TakeOrderFragment.TAG, "isInputDiscRateAllowed=" + activity.discRateLayout);
		Log.d(TakeOrderFragment.TAG, "isDiscRateSelected=" + activity.discRateSelected);
		Log.d(TakeOrderFragment.TAG, "Constant.isEmpty(arg0.toString())="
				+ DateUtils.isEmpty(arg0.toString()));

		// Both discRateLayout and discRateSelected must be true; otherwise the adapter is left
		// unchanged.
		if (activity.discRateLayout && activity.discRateSelected)
			if (activity.currentFocusId == activity.suggestInput.getId() && !DateUtils.isEmpty(arg0.toString())) {
				// Each setAdapter call is guarded so it runs only when the adapter actually
				// changes.
				if (activity.suggestInput.getAdapter() != null) {
					activity.suggestInput.setAdapter(null);
				}
				Log.d(TakeOrderFragment.TAG, "set");
			} else {
				if (activity.suggestInput.getAdapter() == null)
					activity.suggestInput.setAdapter(activity.suggestAdapter);
			}

	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {
	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

	}

}
