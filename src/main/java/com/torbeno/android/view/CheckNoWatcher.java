/*
 * Persists the check-number edit field. The trimmed text is compared with the keyword cached on
 * the row's ReportPanelState tag. When it differs, or no keyword is cached, the record found by
 * the tag's serial key gets the new number. On success, the tag, the status display and the row's
 * text view are updated. No length limit or rollback applies here.
 */
package com.torbeno.android.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

import com.torbeno.android.om.OrderCheck;

class CheckNoWatcher implements TextWatcher {
	
	final OrderCheckAdapter owner;
	
	CheckNoWatcher(OrderCheckAdapter owner) {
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
		ReportPanelState omview = (ReportPanelState)owner.receiveEdit.getTag();
		// Because of the trim, adding only surrounding spaces leaves the number unchanged and
		// skips the write.
		String orderkey = owner.receiveEdit.getText().toString().trim();
		String oldKey = omview.getKeyword();
		// 檢查是否有改變
		if (oldKey != null && orderkey.equals(oldKey)) {
			Log.d(OrderCheckAdapter.TAG, "CheckNo not changed!");
		} else {

			OrderCheck check = new OrderCheck();
			check.setSerialID(omview.getTimestamp());
			check.queryBySerialID(owner.dbSession);
			if (check.getRid() >= 0) {
				check.setCheckNo(orderkey);
				check.doUpdate(owner.dbSession);
				if (check.getRid() >= 0) {
					omview.setKeyword(orderkey);
					owner.orderFragment.refreshStatus();
					EditSwitchClickListener omv = owner.receiveSlot;
					omv.getTextView().setText(orderkey);
					Log.i(OrderCheckAdapter.TAG, "CheckNo updated to "+check.getCheckNo());
				} else {
					Log.w(OrderCheckAdapter.TAG, "CheckNo update failed!"+check.getCheckNo());
				}
			} else {
				Log.w(OrderCheckAdapter.TAG, "OrderCheck not found!");
			}
		}
	}

}
