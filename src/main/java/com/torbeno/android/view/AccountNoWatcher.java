/*
 * Persists the account-number edit field into the stored check record as the user types.
 * beforeTextChanged keeps the old text so that afterTextChanged can roll back input longer than
 * the configured maximum, but only while this field holds focus. Otherwise the row's
 * ReportPanelState tag supplies the serial key and the record is loaded. It is written back only
 * when the number changed, after which the tag, the status display and the row's text view are
 * updated.
 */
package com.torbeno.android.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

import com.torbeno.android.R;
import com.torbeno.android.om.OrderCheck;

class AccountNoWatcher implements TextWatcher {
	
	final OrderCheckAdapter owner;
	
	AccountNoWatcher(OrderCheckAdapter owner) {
		this.owner = owner;
	}
	
	String previousText;

	@Override
	public void afterTextChanged(Editable s) {
		// focusedViewId is kept by EditFocusListener, so this limit is skipped when the text
		// changes while another view has focus.
		if (owner.extraEdit != null && owner.orderFragment.focusedViewId == owner.extraEdit.getId()) {
			int max_length_etAccNo = owner.activity.getResources().getInteger(R.integer.main_receive_etAccNo_max_length);
			if (s.toString().length() > max_length_etAccNo) {
				owner.extraEdit.setText(previousText);
				owner.extraEdit.setSelection(owner.extraEdit.length());
				return;
			}
		}
		ReportPanelState omview = (ReportPanelState)owner.extraEdit.getTag();
		String accountNo = owner.extraEdit.getText().toString();
		if (omview != null) {
			OrderCheck check = new OrderCheck();
			check.setSerialID(omview.getTimestamp());
			check.queryBySerialID(owner.dbSession);
			if (check.getRid() >= 0) {
				String orgAccNo = check.getAccountNo();
				check.setAccountNo(accountNo);
				if ((orgAccNo == null) || (!orgAccNo.equals(accountNo))) {
					check.doUpdate(owner.dbSession);
					if (check.getRid() >= 0) {
						omview.setCustomerNo(accountNo);
						owner.orderFragment.refreshStatus();
						EditSwitchClickListener omv = owner.extraSlot;
						omv.getTextView().setText(accountNo);
					} else {
						Log.w(OrderCheckAdapter.TAG, "OrderCheck AccountNo update failed!");
					}
				} else {
					Log.i(OrderCheckAdapter.TAG, "AccountNo not changed, update skipped!");
				}
			} else {
				Log.w(OrderCheckAdapter.TAG, "OrderCheck not found!");
			}
		} else {
			Log.w(OrderCheckAdapter.TAG, "omview is null!");
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// Snapshot taken before every change; the rollback above restores it.
		previousText = s.toString(); 
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

}
