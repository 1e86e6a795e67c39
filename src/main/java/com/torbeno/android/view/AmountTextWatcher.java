/*
 * Limits what the shared amount editor accepts, and saves accepted amounts to the receive record
 * named by the editor's tag. beforeTextChanged keeps the prior text. afterTextChanged restores
 * that text when a limit is broken. Otherwise it parses the text and, when the amount changed,
 * updates the record and then the row state, totals, status and slot text.
 */
package com.torbeno.android.view;

import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

import com.torbeno.DateUtils;
import com.torbeno.android.R;
import com.torbeno.android.om.OrderReceive;

class AmountTextWatcher implements TextWatcher {

	final ReceiveListAdapter owner;

	AmountTextWatcher (
			final ReceiveListAdapter owner) {
		this.owner = owner;
	}
	
	@Override
	public void afterTextChanged(Editable text) {
		int inputAllowDigit = owner.activity.company.getAcDecimal();
		int inputAmountLength = 
				owner.activity.getResources().
					getInteger(R.integer.main_receive_editText1_max_length);
		// -1 means there is no decimal point, and then the whole text counts against the length
		// limit. With a limit of 8, "123456789" is rolled back, while "12345678.5" passes because
		// the dot sits at index 8, not past it.
		int posDot = text.toString().indexOf(".");
		if ( posDot > inputAmountLength || 
				(posDot < 0 && 
				text.toString().length() > inputAmountLength) ) {
			String restoreText = lastText;
			owner.amountEditText.setText(restoreText);
			owner.amountEditText.setSelection(Math.max(0, restoreText.length() - 1));
		} else {
			Log.d(ReceiveListAdapter.TAG, "inputAllowDigit=" + inputAllowDigit);
			// Counts the digits after the dot. With 2 allowed decimals, "12.345" gives 6 - 2 - 1 =
			// 3, which is over the limit, so the earlier text is restored.
			if ( posDot != -1 && 
					(text.toString().length() - posDot - 1) > inputAllowDigit ) {
				String restoreText = lastText;
				owner.amountEditText.setText(restoreText);
				owner.amountEditText.setSelection(Math.max(0, restoreText.length() - 1));
			}
			// Empty text leaves total at 0, so clearing the field stores an amount of 0.
			double total = 0;
			if ( ! DateUtils.isEmpty(owner.amountEditText.getText().toString()) ) {
				// check textView.getText() is valid
				try {
					total = Double.parseDouble(
							owner.amountEditText.getText().toString());
				} catch ( NumberFormatException e ) {
					String message = 
						owner.hostActivity.getResources().getString(R.string.takeorderMessage10);
					AlertDialog dialog = 
						owner.createErrorDialog(
								owner.hostActivity.getResources().getString(R.string.takeorderMessage1a), 
								message);
					dialog.show();
					return;
				}
			} 

			// update OrderReceive
			ReportViewState omview = 
				(ReportViewState) owner.amountEditText.getTag();
			if ( omview != null ) {
				OrderReceive oc = new OrderReceive();
				oc.setSerialID(omview.getTimestamp());
				oc.queryBySerialID(owner.dbSession);
				// A negative rid means no record matched the serial ID. After doUpdate, the same
				// test signals a failed write.
				if ( oc.getRid() >= 0 ) {
					double old = oc.getAmount();
					oc.setAmount(total);
					if ( old != total ) {
						oc.doUpdate(owner.dbSession);
						if ( oc.getRid() >= 0 ) {
							omview.setTotal(total);
							owner.receiveFragment.refreshTotals();
							owner.receiveFragment.refreshStatus();
							owner.amountSlot.getView().setText(
									owner.numberFormat.format(total));
							Log.i(ReceiveListAdapter.TAG, 
									"OrderReceive Amount updated to " 
									+ oc.getAmount());	}
						else
							Log.w(ReceiveListAdapter.TAG, 
									"OrderReceive Amount update failed!");
					} else
						Log.i(ReceiveListAdapter.TAG, 
							"Amount not changed, update skipped!");
				}
				else
					Log.w(ReceiveListAdapter.TAG, 
							"OrderReceive not found!");
			} else {
				Log.w(ReceiveListAdapter.TAG, "omview is null!");
			}
		}
	}

	/**
	 * The editor's full text, captured just before each change and used as the value to roll back
	 * to.
	 */
	String lastText;
	
	@Override
	public void beforeTextChanged(
			CharSequence text, int start, int count, 
			int after) 
	{
		lastText = text.toString();
	}

	@Override
	public void onTextChanged(
			CharSequence text, int start, int before, 
			int count) 
	{
		
	}

}
