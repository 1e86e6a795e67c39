/*
 * Handles a unit picked from a dialog list. items supplies the logged label and units the
 * PrdtUnits at the same index, while type chooses the action. "add" adds the unit to the product
 * list, "datail" adds it as an order detail, and any other type only dismisses the dialog.
 */
package com.torbeno.android;

import android.content.DialogInterface;
import android.util.Log;

import com.torbeno.android.om.PrdtUnits;

import java.util.List;

class UnitSelectDialogListener implements DialogInterface.OnClickListener {

	final TakeOrderFragment activity;
	private final String[] items;
	private final String type;
	/**
	 * Untyped list; each entry is cast to PrdtUnits and must line up with items by index.
	 */
	private final List units;

	UnitSelectDialogListener(TakeOrderFragment takeOrderAactivity2, String[] items, String type, List units) {
		activity = takeOrderAactivity2;
		this.items = items;
		this.type = type;
		this.units = units;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		String unit = items[which];

		Log.d(TakeOrderFragment.TAG, unit + " selected!");

		if (type.equals("add")) {
			activity.addProductToList((PrdtUnits) units.get(which));
		} else if (type.equals("datail")) {
			activity.addOrderDetail((PrdtUnits) units.get(which));
		}

		dialog.dismiss();
	}

}
