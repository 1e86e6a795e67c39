/*
 * Confirms deletion of all stock rows for the current order. It deletes by the order's company,
 * tablet serial and order keys, then reloads the stock list with those same keys. It then wakes a
 * thread waiting on the activity for changed data.
 */
package com.torbeno.android;

import android.content.DialogInterface;
import android.util.Log;

import com.torbeno.android.om.OrderStock;

class DeleteOrderClickListener implements DialogInterface.OnClickListener {

	final SubStockFragment fragment;

	DeleteOrderClickListener(SubStockFragment f) {
		this.fragment = f;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		OrderStock orderStock = new OrderStock();
		orderStock.setCompanyID(fragment.mainFragment.order.getCompanyID());
		orderStock.setTabletSerialNO(fragment.mainFragment.order.getTabletSerialNO());
		orderStock.setOrderID(fragment.mainFragment.order.getOrderID());
		orderStock.deleteOrderStockByOrdersKey(SubStockFragment.dbHelper);
		// A non-negative rid after the delete is treated as success. Otherwise the list and the
		// data flag stay untouched and the dialog just closes.
		if (orderStock.getRid() >= 0) {
			Log.i(SubStockFragment.TAG, "OrderDetail deleted!");
			fragment.adapter.loadData(new String[] {
					fragment.mainFragment.order.getTabletSerialNO(),
					String.valueOf(fragment.mainFragment.order.getOrderID()),
					String.valueOf(fragment.mainFragment.order.getCompanyID())
						});
			fragment.adapter.notifyDataSetChanged();

			synchronized(fragment.activity) {
				fragment.activity.setDataChanged(true);
				fragment.activity.notify();
			}
		}
		dialog.dismiss();
	}
}
