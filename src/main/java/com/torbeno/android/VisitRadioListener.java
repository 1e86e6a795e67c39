package com.torbeno.android;

import android.util.Log;
import android.widget.RadioGroup;

/**
 * Reloads the customers of the current account and company when a visit radio button becomes
 * checked: those to visit (BeVisit "Y"), those not to (BeVisit "N"), or all.
 */
class VisitRadioListener implements RadioGroup.OnCheckedChangeListener {
	final InputScreen fragment;

	VisitRadioListener (InputScreen pIS) {
		this.fragment = pIS;
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		String visit = null;
		switch ( checkedId ) {
		case R.id.addvisitcustomer_radio0:
			visit = fragment.radioYes.getText().toString();
			// The isChecked test means a reload happens only for the button now checked.
			if ( fragment.radioYes.isChecked() ) {
				fragment.adapter.loadData(fragment.activity.account.getAccountNo(), String.valueOf(fragment.activity.company.getCompanyID()), "Y", 
						(fragment.activity.useAltCode)?"2":"1");
			}
			break;
		case R.id.addvisitcustomer_radio1:
			visit = fragment.radioNo.getText().toString();
			if ( fragment.radioNo.isChecked() ) {
				fragment.adapter.loadData(fragment.activity.account.getAccountNo(), String.valueOf(fragment.activity.company.getCompanyID()), "N",
						(fragment.activity.useAltCode)?"2":"1");
			}
			break;
		case R.id.addvisitcustomer_radio2:
			visit = fragment.radioOther.getText().toString();
			if ( fragment.radioOther.isChecked() ) {
				// The third button filters on no visit flag and always passes "1", even when
				// useAltCode would give "2".
				fragment.adapter.loadData(fragment.activity.account.getAccountNo(), String.valueOf(fragment.activity.company.getCompanyID()), null,"1");
			}
			break;
		// A cleared group (checkedId -1) or an unknown id returns without refreshing the view.
		default:
			return;
		}
		fragment.refreshView();
		fragment.adapter.notifyDataSetChanged();
		Log.d(InputScreen.TAG,"onCheckedChanged:" +visit);
	}

}
