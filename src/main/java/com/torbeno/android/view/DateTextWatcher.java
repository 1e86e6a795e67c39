package com.torbeno.android.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

import com.torbeno.android.om.OrderReceive;

/**
 * Saves the trimmed customer number (CustNo, the first cell) to the OrderReceive of the row being
 * edited in the adapter's dateEditText.
 */
class DateTextWatcher implements TextWatcher {

	final ReceiveListAdapter owner;

	DateTextWatcher(ReceiveListAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		ReportViewState omview = (ReportViewState) owner.dateEditText.getTag();
		String custNo = owner.dateEditText.getText().toString().trim();
		// keyword holds the last saved CustNo; the database is written only when the text differs.
		String oldKey = omview.getKeyword();
		if (oldKey != null && custNo.equals(oldKey)) {
			Log.d(ReceiveListAdapter.TAG, "CustNo not changed!");
		} else {
			OrderReceive receive = new OrderReceive();
			receive.setSerialID(omview.getTimestamp());
			receive.queryBySerialID(owner.dbSession);
			if (receive.getRid() >= 0) {
				receive.setCustNo(custNo);
				receive.doUpdate(owner.dbSession);
				if (receive.getRid() >= 0) {
					omview.setKeyword(custNo);
					owner.receiveFragment.refreshStatus();
					owner.dateSlot.getView().setText(custNo);
					Log.i(ReceiveListAdapter.TAG, "CustNo updated to " + receive.getCustNo());
				} else {
					Log.w(ReceiveListAdapter.TAG, "CustNo update failed!" + receive.getCustNo());
				}
			} else {
				Log.w(ReceiveListAdapter.TAG, "OrderReceive not found!");
			}
		}
	}
}
