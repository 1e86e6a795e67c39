/*
 * Handles a choice in the stock row dialog built by SubStockFragment.createItemDialog, whose items
 * come from the substock_delete_move array. Choice 0 deletes the selected order stock row and
 * refreshes both the list and the order screen. Choice 1 opens a confirm dialog for deleting every
 * row of the order. The dialog is dismissed whatever was chosen.
 */
package com.torbeno.android;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.torbeno.android.om.OrderStock;

class StockDialogClickListener implements DialogInterface.OnClickListener {

	final SubStockFragment fragment;

	private final String[] items;

	StockDialogClickListener(SubStockFragment f, String[] items) {
		this.fragment = f;
		this.items = items;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		String sel = this.items[id];
		Log.d(SubStockFragment.TAG, sel + " selected!");
		switch (id) {
		case 0:
			OrderStock orderStock = new OrderStock();
			orderStock.setSerialID(fragment.mainFragment.selectedOrderItem.getSerialId());
			// The row is reloaded by serial ID first; a negative rid means it was not found, and
			// then nothing is deleted or refreshed.
			orderStock.queryBySerialID(SubStockFragment.dbHelper);
			if (orderStock.getRid() >= 0) {
				orderStock.doDelete(SubStockFragment.dbHelper);
				if (orderStock.getRid() >= 0) {
					Log.i(SubStockFragment.TAG, "order stock deleted successfully!");
					synchronized(fragment.activity) {
						fragment.activity.setDataChanged(true);
						fragment.activity.notify();
					}
					Toast.makeText(fragment.activity,
							fragment.getResources().getString(
									R.string.subdetailDialogMessage2),
							Toast.LENGTH_LONG).show();
					fragment.adapter.loadData(new String[] {
							fragment.mainFragment.order.getTabletSerialNO(),
							String.valueOf(fragment.mainFragment.order.getOrderID()),
							String.valueOf(fragment.mainFragment.order.getCompanyID())
								});
					fragment.adapter.notifyDataSetChanged();
					// Clearing the selection and the inputs stops the order screen from still
					// showing the deleted row.
					fragment.mainFragment.clearSelection();
					fragment.mainFragment.clearInputs(true);
				}
			}
			break;
		case 1:
			String title = fragment.getString(R.string.subdetailDialogMessage1);
			String message = fragment.getString(R.string.subdetailDialogMessage4);
			fragment.createConfirmDialog(title, message).show();
			break;
		}

		dialog.dismiss();
	}
}
