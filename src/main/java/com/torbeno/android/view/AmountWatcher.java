/*
 * Validates and persists the amount edit field. The integer part may have at most the configured
 * number of digits, and the fraction at most the company's decimal count. Breaking either rule
 * restores the text captured in beforeTextChanged. The text is then parsed, with empty meaning
 * zero; if it does not parse, an alert is shown and nothing is written. When the parsed value
 * differs from the stored amount, the record is updated, and the row tag, totals, status and the
 * row's text view (formatted by the adapter's amountFormat) are refreshed.
 */
package com.torbeno.android.view;

import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

import com.torbeno.DateUtils;
import com.torbeno.android.R;
import com.torbeno.android.om.OrderCheck;

class AmountWatcher implements TextWatcher {
	
	final OrderCheckAdapter owner;
	
	AmountWatcher(OrderCheckAdapter owner) {
		this.owner = owner;
	}
	
	String previousText;

	@Override
	public void afterTextChanged(Editable s) {
		int SaleDigit = owner.activity.company.getAcDecimal();
		int max_length_amount = owner.activity.getResources()
				.getInteger(R.integer.main_receive_editText1_max_length);
		int dotPos = s.toString().indexOf(".");
		// Example with a maximum of 8: "123456789" has no dot and length 9, so it is rolled back.
		// "123456789.5" has its dot at index 9 and is also rolled back. "12345678.5" passes this
		// check.
		if (dotPos > max_length_amount
				|| (dotPos < 0 && s.toString().length() > max_length_amount)) {
			owner.subdetailEdit.setText(previousText);
			owner.subdetailEdit.setSelection(owner.subdetailEdit.length());

		} else {
			Log.d(OrderCheckAdapter.TAG, "inputAllowDigit=" + SaleDigit);
			// too many decimal digits: restore the previous text
			if ((dotPos != -1)
					&& (((s.toString().length() - dotPos)
							- 1) > SaleDigit)) {
				// Example with two decimals allowed: "12.345" gives 6 - 2 - 1 = 3 fraction digits,
				// more than 2, so the previous text is restored.
				owner.subdetailEdit.setText(previousText);
				owner.subdetailEdit.setSelection(owner.subdetailEdit.length());
			}

			// 送入DB的資料處理
			double d = 0;
			if (!DateUtils.isEmpty(owner.subdetailEdit.getText().toString())) {
				try {
					d = Double.parseDouble(owner.subdetailEdit.getText()
							.toString());
				} catch (NumberFormatException nfe) {
					String msg = owner.activity
							.getResources().getString(
									R.string.takeorderMessage10);
					AlertDialog alert = owner
							.createAlert(
									owner.activity
											.getResources()
											.getString(
													R.string.takeorderMessage1a),
									msg);
					alert.show();

					return;
				}

			} else {
				d = 0;
			}

			ReportPanelState omview = (ReportPanelState)owner.subdetailEdit.getTag();
			if (omview != null) {
				OrderCheck check = new OrderCheck();
				check.setSerialID(omview.getTimestamp());
				check.queryBySerialID(owner.dbSession);
				if (check.getRid() >= 0) {
					double orgAmount = check.getAmount();
					check.setAmount(d);
					// Exact double comparison, so entering "5" over "5.0" parses to the same value
					// and skips the write.
					if (orgAmount != d) {
						check.doUpdate(owner.dbSession);
						if (check.getRid() >= 0) {
							omview.setTotal(d);
							owner.orderFragment.refreshTotals();
							owner.orderFragment.refreshStatus();
							EditSwitchClickListener omv = owner.subdetailSlot;
							omv.getTextView().setText(owner.amountFormat.format(d));
							Log.i(OrderCheckAdapter.TAG, "OrderCheck Amount updated to "+check.getAmount());
						} else {
							Log.w(OrderCheckAdapter.TAG, "OrderCheck Amount update failed!");
						}
					} else {
						Log.i(OrderCheckAdapter.TAG, "Amount not changed, update skipped!");
					}
				} else {
					Log.w(OrderCheckAdapter.TAG, "OrderCheck not found!");
				}
			} else {
				Log.w(OrderCheckAdapter.TAG, "omview is null!");
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		previousText = s.toString(); 
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

}
