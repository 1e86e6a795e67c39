/*
 * Handles a pick from the bank suggestion list by fetching the chosen BankItem from the phrase
 * adapter at the clicked position. It only logs the bank number and changes no state.
 */
package com.torbeno.android.view;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

/**
 * Class for implement AdapterView$OnItemClickListener
 *  
 * 
 */
class BankItemClickListener implements AdapterView.OnItemClickListener {
	
	final OrderCheckAdapter owner;
	
	BankItemClickListener(OrderCheckAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Log.d(OrderCheckAdapter.TAG, "position="+position);
		BankItem bankItem = (BankItem)owner.phraseAdapter.getItem(position);
		Log.d(OrderCheckAdapter.TAG, "bankNo="+bankItem.getBankNo());
		
	}

}
