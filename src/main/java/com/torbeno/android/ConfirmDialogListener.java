package com.torbeno.android;

import android.app.Fragment;
import android.content.DialogInterface;

import com.torbeno.android.om.OrderDetail;

class ConfirmDialogListener implements
		DialogInterface.OnClickListener {

	final TakeOrderFragment activity;
	private final OrderDetail detail;
	private final Fragment fragment;

	ConfirmDialogListener(TakeOrderFragment takeOrderAactivity2, OrderDetail detail, Fragment fragment) {
		activity = takeOrderAactivity2;
		this.detail = detail;
		this.fragment = fragment;
	}

	/**
	 * which is ignored, so any button given this listener saves the detail the user confirmed.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {

		activity.saveOrderDetail(detail, fragment);
	}

}
