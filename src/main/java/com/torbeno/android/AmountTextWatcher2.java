/*
 * Keeps an amount entry within limits as the user types. beforeTextChanged saves the old text in
 * the fragment's prevText. afterTextChanged puts that saved text back into barCodeInput when the
 * new text has more than five digits before the dot, or more decimals than the company's
 * getNsuprDecimal allows. It then enables, disables or clears the price-mark check box depending
 * on whether any text is present.
 */
package com.torbeno.android;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

import com.torbeno.DateUtils;

class AmountTextWatcher2 implements TextWatcher {

	/**
	 * Fragment whose fields hold the input, the saved text and the check box that this watcher
	 * reads and writes.
	 */
	final TakeOrderFragment activity;

	AmountTextWatcher2(TakeOrderFragment takeOrderAactivity2) {
		activity = takeOrderAactivity2;
	}

	@Override
	public void afterTextChanged(Editable arg0) {
		Log.d(TakeOrderFragment.TAG, "afterTextChanged:" + arg0);

		// indexOf returns -1 when there is no dot, which the checks below use to tell whole
		// numbers from decimals.
		int dotLoc = arg0.toString().indexOf(".");

		// more than 5 integer digits: restore the previous text
		if (dotLoc > 5 || (dotLoc < 0 && arg0.toString().length() > 5)) {
			// Example: "123456" has no dot and length 6, and "123456.1" has dotLoc 6, so both are
			// rolled back; setSelection then puts the caret at the end.
			activity.barCodeInput.setText(activity.prevText);
			activity.barCodeInput.setSelection(activity.barCodeInput.getText().length());
			return;
		}

		Log.d(TakeOrderFragment.TAG,
				"getNsuprDecimal=" + activity.activity.company.getNsuprDecimal());

		// Decimals are length - dotLoc - 1; with getNsuprDecimal 2, "12.345" gives 6 - 2 - 1 = 3 >
		// 2, so the prior text returns. This branch does not return, so the price-mark step still
		// runs.
		if (dotLoc != -1
				&& arg0.toString().length() - dotLoc - 1 > activity.activity.company
						.getNsuprDecimal()) {
			activity.barCodeInput.setText(activity.prevText);
			activity.barCodeInput.setSelection(activity.barCodeInput.getText().length());
		}

		if (activity.priceMarkShown) {
			// With price marks shown, an empty amount unchecks and disables the box, and any text
			// enables it again.
			if (DateUtils.isEmpty(arg0.toString())) {
				activity.priceMarkCheck.setChecked(false);
				activity.priceMarkCheck.setEnabled(false);
			} else {
				if (!activity.priceMarkCheck.isEnabled()) {
					activity.priceMarkCheck.setEnabled(true);
				}

				// 自動帶入價量標記模式
				if (activity.activity.priceMarkAutoMode) {
					// In auto mode, a customer whose getCategory is "Y" keeps the box disabled
					// even when an amount is entered.
					if (activity.customer.getCategory().equals("Y")) {
						activity.priceMarkCheck.setEnabled(false);
					}
				}
			}
		}

	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {
		// Saved before each change so that afterTextChanged can restore it.
		activity.prevText = arg0.toString();
		Log.d(TakeOrderFragment.TAG, "beforeTextChanged:" + arg0 + ",start=" + arg1
				+ ",count=" + arg2 + ",after=" + arg3);
	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		Log.d(TakeOrderFragment.TAG, "onTextChanged:" + arg0 + ",start=" + arg1
				+ ",before=" + arg2 + ",count=" + arg3);
	}

}
