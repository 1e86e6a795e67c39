/*
 * Carries out the choice made in an order line's long-press menu. Choice 0 finds the line by the
 * record ID of the adapter item at position, deletes it, signals the activity, clears the
 * selection and inputs, and reloads the list. Choice 1 only opens the confirmation, whose buttons
 * are SubDetailConfirmListener and SubDetailCancelListener.
 */
package com.torbeno.android;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.torbeno.android.om.OrderDetail;
import com.torbeno.android.view.HistoryRecord;

/**
 * The long-press menu of an order line (subdetail_delete_move): 0 deletes that line, 1 asks to
 * confirm deleting every line of the order.
 */
class SubDetailDialogListener implements DialogInterface.OnClickListener {

	final SubDetailFragment fragment;

	private final String[] items;
	/**
	 * The adapter position at the time of the long press; items serves only the log line.
	 */
	private final int position;

	SubDetailDialogListener(SubDetailFragment f, String[] items, int position) {
		this.fragment = f;
		this.items = items;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		Log.d(SubDetailFragment.logTag, this.items[id] + " selected! position=" + position);
		switch (id) {
		case 0:
			OrderDetail orderDetail = new OrderDetail();
			HistoryRecord record = (HistoryRecord) fragment.adapter.getItem(position);
			orderDetail.setSerialID(record.getRecordId());
			orderDetail.queryBySerialID(SubDetailFragment.dbHelper);
			// The next step runs only while Rid is 0 or more, checked after the query and again
			// after doDelete.
			if (orderDetail.getRid() >= 0) {
				orderDetail.doDelete(SubDetailFragment.dbHelper);
				if (orderDetail.getRid() >= 0) {
					Log.i(SubDetailFragment.logTag, "order detail deleted successfully!");
					// notify needs the activity's monitor, which this block holds; it wakes a
					// thread waiting on the activity.
					synchronized (fragment.activity) {
						fragment.activity.setDataChanged(true);
						fragment.activity.notify();
					}
					Toast.makeText(fragment.activity,
							fragment.getResources().getString(R.string.subdetailDialogMessage2),
							Toast.LENGTH_LONG).show();
					// The deleted line may have been the selected one.
					fragment.lastSelectedPosition = -1;
					fragment.mainFragment.clearSelection();
					fragment.mainFragment.clearInputs(true);
					fragment.reloadDetails();
				}
			}
			break;
		case 1:
			String title = fragment.getString(R.string.subdetailDialogMessage1);
			String message = fragment.getString(R.string.subdetailDialogMessage3);
			fragment.createConfirmDialog(title, message).show();
			break;
		}

		dialog.dismiss();
	}
}
