/*
 * Reacts to a price-type choice in DeliverSNDFragment's spinner. It reloads the list adapter with
 * the account number, the company ID, the chosen code and the delivery date text, then tells the
 * list to redraw.
 */
package com.torbeno.android;

import android.view.View;
import android.widget.AdapterView;

import com.torbeno.android.view.CodeLabelItem2;

/**
 * 銷貨簽單spinner選挻監聽類別
 */
class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener{
	final DeliverSNDFragment owner;
	
	SpinnerSelectionListener(final DeliverSNDFragment mf2) {
		owner = mf2;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {
		CodeLabelItem2 priceType = (CodeLabelItem2) parent.getSelectedItem();
		//當deliverDate有值時再把方式一起set進去
		if(owner.dateEdit.getText() != null){
			owner.listAdapter.loadData(owner.activity.account.getAccountNo(), String.valueOf(owner.activity.company.getCompanyID()), priceType.getCode(), owner.dateEdit.getText().toString());
		}
		else{
			owner.listAdapter.loadData(owner.activity.account.getAccountNo(), String.valueOf(owner.activity.company.getCompanyID()), priceType.getCode(), null);
		}
		// Notifies the adapter after loadData so the list redraws with the newly loaded rows.
		owner.listAdapter.notifyDataSetChanged();		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
