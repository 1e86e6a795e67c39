/*
 * Persists the bank-name edit field into the stored check record. Over-long input is rolled back
 * while the field has focus, as in the account-number watcher. The typed text is first tried as a
 * phrase key of kind 12; on a hit, the field is replaced by the phrase description. The record is
 * then loaded by the row tag's serial key and gets the bank name and any matching account number.
 * It is written when the name changed, after which the tag, status, bank slot text and the row's
 * account-number cell are updated.
 */
package com.torbeno.android.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbeno.DateUtils;
import com.torbeno.android.R;
import com.torbeno.android.om.OrderCheck;
import com.torbeno.android.om.Phrase;

class BankNameWatcher implements TextWatcher {
	
	final OrderCheckAdapter owner;

	BankNameWatcher(OrderCheckAdapter owner) {
		this.owner = owner;
	}
	
	String previousText;

	@Override
	public void afterTextChanged(Editable s) {
		if (owner.phraseEdit != null && owner.orderFragment.focusedViewId == owner.phraseEdit.getId()) {
			int max_length_etBank = owner.activity.getResources().getInteger(R.integer.main_receive_etBank_max_length);
			if (s.toString().length() > max_length_etBank) {
				owner.phraseEdit.setText(previousText);
				owner.phraseEdit.setSelection(owner.phraseEdit.length());
				return;
			}
		}
		ReportPanelState omview = (ReportPanelState)owner.phraseEdit.getTag();
		// 付款銀行Autocomplete的部分
		String bankName = owner.phraseEdit.getText().toString();
		Phrase phrase = new Phrase();
		phrase.setPhkindNO(12);
		phrase.setPhraseNO(bankName);
		phrase.findByKey(owner.dbSession);
		if (phrase.getRid() >= 0) {
			bankName = phrase.getPhraseDESC();
			// Setting the text fires this watcher again with the description as input, so the
			// nested call repeats the lookup and the save.
			owner.phraseEdit.setText(bankName);
		}
		Log.d(OrderCheckAdapter.TAG, "bankName="+bankName);
		if (omview != null) {
			OrderCheck check = new OrderCheck();
			check.setSerialID(omview.getTimestamp());
			check.queryBySerialID(owner.dbSession);
			if (check.getRid() >= 0) {
				String orgBankName = check.getBank();
				// An empty name is stored as null, and a null bank also clears the account number
				// below. A name matching a BankItem copies that item's bank number into the
				// account number.
				check.setBank(DateUtils.isEmpty(bankName)?null:bankName);
				BankItem item = owner.phraseAdapter.findBankByName(check.getBank());
				if (item != null) {
					check.setAccountNo(item.getBankNo());
				}
				if (check.getBank() == null) {
					check.setAccountNo(null);
				}
				if (!bankName.equals(orgBankName)) {
					check.doUpdate(owner.dbSession);
					if (check.getRid() >= 0) {
						omview.setCustomerName(bankName);
						omview.setCustomerNo(check.getAccountNo());
						owner.orderFragment.refreshStatus();

						EditSwitchClickListener omv = owner.bankSlot;
						omv.getTextView().setText(bankName);

						ViewGroup vg = (ViewGroup)owner.phraseEdit.getParent();
						int id = R.id.sub_check_row_textView6;
						// indexOfChild looks up the account-number cell by id within the same row.
						int i = owner.indexOfChild(vg, id);
						if (i != -1 && vg.getChildAt(i) instanceof TextView) {
							TextView tv = (TextView)vg.getChildAt(i);
							tv.setText(omview.getCustomerNo());
							Log.d(OrderCheckAdapter.TAG, "tv.getText()="+tv.getText());
						}
						Log.i(OrderCheckAdapter.TAG, "OrderCheck bankName updated to "+check.getBank());
					} else {
						Log.w(OrderCheckAdapter.TAG, "OrderCheck bankName update failed!");
					}
				} else {
					Log.i(OrderCheckAdapter.TAG, "bankName not changed, update skipped!");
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
		previousText = s.toString(); 
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

}
