/*
 * Reloads the contract list whenever a sales entry is selected, sending its code with the current
 * form type, contract type, customer title and year, then refreshes the adapter.
 */
package com.torbeno.android;

import android.view.View;
import android.widget.AdapterView;

import com.torbeno.android.view.CodeLabelItem;
import com.torbeno.android.view.IndexLabelItem;

class SalesSpinnerListener implements AdapterView.OnItemSelectedListener {
	final ContractSNDFragment fragment;

	SalesSpinnerListener(ContractSNDFragment mFragment) {
		fragment = mFragment;
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		CodeLabelItem tmpitem = (CodeLabelItem) arg0.getSelectedItem();
		// The blank first entry is selectable too, so its code goes to loadData like any other.
		fragment.listAdapter.loadData(fragment.powderRadio.isChecked()? "粉狀":"液態", 
				fragment.firstTypeRadio.isChecked()? "1":"2",
				fragment.customer == null? null:fragment.customer.getTitle(), tmpitem.getCode(), 
						String.valueOf(((IndexLabelItem) fragment.yearSpinner.getSelectedItem()).getIndex()));
		fragment.listAdapter.notifyDataSetChanged();
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}
}
