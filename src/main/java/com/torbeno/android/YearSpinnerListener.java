/*
 * Reloads the contract list whenever a year entry is selected, sending its index as a string with
 * the current form type, contract type, customer title and sales code, then refreshes the adapter.
 */
package com.torbeno.android;

import android.view.View;
import android.widget.AdapterView;

import com.torbeno.android.view.CodeLabelItem;
import com.torbeno.android.view.IndexLabelItem;

class YearSpinnerListener implements AdapterView.OnItemSelectedListener {
	final ContractSNDFragment fragment;

	YearSpinnerListener(ContractSNDFragment mFragment) {
		fragment = mFragment;
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		IndexLabelItem tmpitem = (IndexLabelItem) arg0.getSelectedItem();
		// Contract type is "1" only while the first type radio is checked, otherwise "2".
		fragment.listAdapter.loadData(fragment.powderRadio.isChecked()? "粉狀":"液態", 
				fragment.firstTypeRadio.isChecked()? "1":"2",
				fragment.customer == null? null:fragment.customer.getTitle(), 
						((CodeLabelItem) fragment.salesSpinner.getSelectedItem()).getCode(),
						String.valueOf(tmpitem.getIndex()));
		fragment.listAdapter.notifyDataSetChanged();
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}
}
