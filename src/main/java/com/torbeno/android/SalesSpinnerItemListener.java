/*
 * Reloads the fragment's list each time a sales entry is chosen, filtering by that entry's code
 * and the date field's current text.
 */
package com.torbeno.android;

import android.view.View;
import android.widget.AdapterView;

import com.torbeno.android.view.LabelItem;

class SalesSpinnerItemListener implements AdapterView.OnItemSelectedListener {

	final NotDeliverSNDFragment fragment;
	
	SalesSpinnerItemListener(NotDeliverSNDFragment fragment) {
		this.fragment = fragment;
	}
	
	public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
		LabelItem selectedLabelItem = (LabelItem) parentView.getSelectedItem(); 
		// When the field text is null, the date filter is null. Choosing the leading blank entry
		// passes the code "".
		if (fragment.dateEdit.getText()!=null)
			fragment.adapter.loadData(fragment.activity.account.getAccountNo(), String.valueOf(fragment.activity.company.getCompanyID()), selectedLabelItem.getCode(), fragment.dateEdit.getText().toString());
		else
			fragment.adapter.loadData(fragment.activity.account.getAccountNo(), String.valueOf(fragment.activity.company.getCompanyID()), selectedLabelItem.getCode(), null);
		// Required after loadData so the ListView redraws.
		fragment.adapter.notifyDataSetChanged();
	}

	/**
	 * Clearing the selection leaves the current list as it is.
	 */
	public void onNothingSelected(AdapterView<?> parentView) {
	}
}
