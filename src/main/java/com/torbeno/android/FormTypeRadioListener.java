/*
 * Reloads the contract list when the form type switches between powder and liquid, keeping the
 * current contract type, customer title, sales code and year. It also swaps which five of the
 * fragment's optional header columns are visible. The split matches the one setupContent applies
 * at startup, so a change to one must be mirrored in the other.
 */
package com.torbeno.android;

import android.util.Log;
import android.view.View;
import android.widget.RadioGroup;

import com.torbeno.android.view.CodeLabelItem;
import com.torbeno.android.view.IndexLabelItem;

class FormTypeRadioListener implements RadioGroup.OnCheckedChangeListener {
	final ContractSNDFragment fragment;

	FormTypeRadioListener(ContractSNDFragment mFragment) {
		fragment = mFragment;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		CodeLabelItem salesItem = (CodeLabelItem) fragment.salesSpinner.getSelectedItem();
		String tmps=null;
		switch (checkedId) {
			case R.id.contractsnd_radio0:
				tmps = fragment.powderRadio.getText().toString();
				if (fragment.powderRadio.isChecked()) {
					// Contract type falls back to "2" whenever the first type radio is not
					// checked; customer title and sales code become null when missing.
					fragment.listAdapter.loadData("粉狀", 
						fragment.firstTypeRadio.isChecked()? "1":"2",
						fragment.customer == null? null:fragment.customer.getTitle(), 
						salesItem != null? salesItem.getCode():null,
						String.valueOf(((IndexLabelItem) fragment.yearSpinner.getSelectedItem()).getIndex()));
					// Powder shows headers 10 to 14 and hides 15 to 19, while the other columns
					// keep their current visibility.
					fragment.headerText10.setVisibility(View.VISIBLE);
					fragment.headerText11.setVisibility(View.VISIBLE);
					fragment.headerText12.setVisibility(View.VISIBLE);
					fragment.headerText13.setVisibility(View.VISIBLE);
					fragment.headerText14.setVisibility(View.VISIBLE);
					fragment.headerText15.setVisibility(View.GONE);
					fragment.headerText16.setVisibility(View.GONE);
					fragment.headerText17.setVisibility(View.GONE);
					fragment.headerText18.setVisibility(View.GONE);
					fragment.headerText19.setVisibility(View.GONE);
				}
				break;
			case R.id.contractsnd_radio1:
				tmps = fragment.liquidRadio.getText().toString();
				if (fragment.liquidRadio.isChecked()) {
					fragment.listAdapter.loadData("液態", 
						fragment.firstTypeRadio.isChecked()? "1":"2",
						fragment.customer == null? null:fragment.customer.getTitle(), 
						salesItem != null? salesItem.getCode():null, 
						String.valueOf(((IndexLabelItem) fragment.yearSpinner.getSelectedItem()).getIndex()));
					// Liquid is the reverse: headers 10 to 14 hidden, 15 to 19 shown.
					fragment.headerText10.setVisibility(View.GONE);
					fragment.headerText11.setVisibility(View.GONE);
					fragment.headerText12.setVisibility(View.GONE);
					fragment.headerText13.setVisibility(View.GONE);
					fragment.headerText14.setVisibility(View.GONE);
					fragment.headerText15.setVisibility(View.VISIBLE);
					fragment.headerText16.setVisibility(View.VISIBLE);
					fragment.headerText17.setVisibility(View.VISIBLE);
					fragment.headerText18.setVisibility(View.VISIBLE);
					fragment.headerText19.setVisibility(View.VISIBLE);
				}
				break;
			// Any other id, including -1 when the group is cleared, skips the refresh and the log.
			default:
				return;
		}
		fragment.listAdapter.notifyDataSetChanged();
		Log.d(ContractSNDFragment.TAG,"onCheckedChanged:"+tmps);
	}
}
