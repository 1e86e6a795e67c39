/*
 * Toggles the bank field's suggestion list on click. When the field has text, the adapter is
 * detached so no suggestions appear. When the field is empty, the phrase adapter is attached and
 * its drop-down is opened.
 */
package com.torbeno.android.view;

import android.util.Log;
import android.view.View;

import com.torbeno.DateUtils;

/**
 * Class for implement OnClickListener
 *  
 * 
 */
class BankFieldClickListener implements android.view.View.OnClickListener {

	final OrderCheckAdapter owner;

	BankFieldClickListener(OrderCheckAdapter owner) {
		this.owner = owner;
	}
	@Override
	public void onClick(View v) {
		Log.d(OrderCheckAdapter.TAG, "etBank.setOnClickListener enter");
		if (!DateUtils.isEmpty(owner.phraseEdit.getText().toString())) {
			owner.phraseEdit.setAdapter(null);
		} else {
			owner.phraseEdit.setAdapter(owner.phraseAdapter);
			owner.phraseEdit.showDropDown();
		}
	}

}
