/*
 * Copies the unit chosen in unitSpinner onto the selected product's unit and the selected stock
 * row's label, for whichever of the two are non-null. In price-mark auto mode, for a customer
 * whose getCategory is "Y", the stock row's label is then cleared to null, overriding that copy.
 */
package com.torbeno.android;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;

class UnitSpinnerSelectedListener implements OnItemSelectedListener {

	final TakeOrderFragment activity;

	UnitSpinnerSelectedListener(TakeOrderFragment takeOrderAactivity2) {
		activity = takeOrderAactivity2;
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {

		if (activity.selectedProduct != null) {
			// The value is read from unitSpinner itself, not from the arg0 that fired.
			activity.selectedProduct.setUnit(activity.unitSpinner.getSelectedItem()
					.toString());
		}

		if (activity.selectedStock != null) {
			activity.selectedStock.setLabel(activity.unitSpinner.getSelectedItem()
					.toString());
		}

		// 自動帶入價量標記模式
		if (activity.activity.priceMarkAutoMode) {
			if (activity.customer.getCategory().equals("Y")) {
				if (activity.selectedStock != null) {
					activity.selectedStock.setLabel((String) null);
				}
			}
		}

		Log.d(TakeOrderFragment.TAG,
				"unit selected=" + activity.unitSpinner.getSelectedItem().toString());
	}

	/**
	 * Losing the selection leaves the product and stock row unchanged.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}
	
}
