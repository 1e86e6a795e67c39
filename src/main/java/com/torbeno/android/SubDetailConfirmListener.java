package com.torbeno.android;

import android.content.DialogInterface;
import android.util.Log;

import com.torbeno.android.om.OrderDetail;

/**
 * Positive button of the delete-all confirmation: deletes every line of the order, keyed by
 * company, tablet serial and order ID, then reloads the list.
 */
class SubDetailConfirmListener implements DialogInterface.OnClickListener {

	final SubDetailFragment fragment;

	SubDetailConfirmListener(SubDetailFragment f) {
		this.fragment = f;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		OrderDetail orderDetail = new OrderDetail();
		orderDetail.setCompanyID(fragment.mainFragment.order.getCompanyID());
		orderDetail.setTabletSerialNO(fragment.mainFragment.order.getTabletSerialNO());
		orderDetail.setOrderID(fragment.mainFragment.order.getOrderID());
		orderDetail.deleteOrderDetailByOrdersKey(SubDetailFragment.dbHelper);
		Log.i(SubDetailFragment.logTag, "OrderDetail deleted!");

		synchronized (fragment.activity) {
			fragment.activity.setDataChanged(true);
			fragment.activity.notify();
		}
		fragment.lastSelectedPosition = -1;
		fragment.mainFragment.clearSelection();
		fragment.mainFragment.clearInputs(true);
		fragment.reloadDetails();
		dialog.dismiss();
	}
}
