/*
 * Reloads the contract list when the contract type radio changes, passing "1" for the first option
 * and "2" for the second. The form type, customer title, sales code and year are read from the
 * fragment, and the adapter is then refreshed.
 */
package com.torbeno.android;

import android.util.Log;
import android.widget.RadioGroup;

import com.torbeno.android.view.CodeLabelItem;
import com.torbeno.android.view.IndexLabelItem;

class ContractTypeRadioListener implements RadioGroup.OnCheckedChangeListener {
	final ContractSNDFragment fragment;

	ContractTypeRadioListener(ContractSNDFragment mFragment) {
		fragment = mFragment;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		CodeLabelItem salesItem = (CodeLabelItem) fragment.salesSpinner.getSelectedItem();
		String tmps=null;
		// checkedId is the newly checked button, and the isChecked guard loads only for it. Any
		// other id, such as -1 when the group is cleared, returns without refresh or log.
		switch (checkedId) {
			case R.id.contractsnd_radio2:
				tmps = fragment.firstTypeRadio.getText().toString();
				if (fragment.firstTypeRadio.isChecked()) {
					fragment.listAdapter.loadData(fragment.powderRadio.isChecked()? "粉狀":"液態", 
						"1",
						fragment.customer == null? null:fragment.customer.getTitle(), 
						salesItem != null? salesItem.getCode():null, 
						String.valueOf(((IndexLabelItem) fragment.yearSpinner.getSelectedItem()).getIndex()));
				}
				break;
			case R.id.contractsnd_radio3:
				tmps = fragment.secondTypeRadio.getText().toString();
				if (fragment.secondTypeRadio.isChecked()) {
					fragment.listAdapter.loadData(fragment.powderRadio.isChecked()? "粉狀":"液態", 
						"2",
						fragment.customer == null? null:fragment.customer.getTitle(), 
						salesItem != null? salesItem.getCode():null, 
						String.valueOf(((IndexLabelItem) fragment.yearSpinner.getSelectedItem()).getIndex()));
				}
				break;
			default:
				return;
		}
		fragment.listAdapter.notifyDataSetChanged();
		Log.d(ContractSNDFragment.TAG,"onCheckedChanged:"+tmps);
	}
}
