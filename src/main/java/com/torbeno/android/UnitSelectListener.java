/*
 * Dialog button handler that adds the unit given at construction as an order detail, whichever
 * button was pressed. It does not dismiss the dialog itself.
 */
package com.torbeno.android;

import android.content.DialogInterface;

import com.torbeno.android.om.PrdtUnits;

class UnitSelectListener implements DialogInterface.OnClickListener {

	final TakeOrderFragment activity;
	private final PrdtUnits units;

	UnitSelectListener(TakeOrderFragment takeOrderAactivity2, PrdtUnits units) {
		activity = takeOrderAactivity2;
		this.units = units;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		activity.addOrderDetail(units);

	}
}
