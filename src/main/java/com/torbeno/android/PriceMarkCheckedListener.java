/*
 * Saves a change of the price-mark check box to the stored order detail of the selected stock row,
 * then refreshes the detail list. It acts only on the "datail" tab, with a stock row selected and
 * defaultMode true. In every case it sets defaultMode back to true at the end, so a cleared flag
 * suppresses only one change.
 */
package com.torbeno.android;

import android.util.Log;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.torbeno.android.om.OrderDetail;

class PriceMarkCheckedListener implements OnCheckedChangeListener {

	final TakeOrderFragment activity;

	PriceMarkCheckedListener(TakeOrderFragment takeOrderAactivity2) {
		activity = takeOrderAactivity2;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Log.d(TakeOrderFragment.TAG, "onCheckedChanged=" + isChecked);

		if (activity.currentTab.equals("datail") && activity.selectedStock != null
				&& activity.defaultMode) {
			OrderDetail pmOrderDetail = new OrderDetail();
			// The stock row's getRecordId is used as the serial ID to load the detail; a negative
			// getRid afterwards means no record was found.
			pmOrderDetail.setSerialID(activity.selectedStock.getRecordId());
			pmOrderDetail.queryBySerialID(TakeOrderFragment.dbHelper);
			if (pmOrderDetail.getRid() >= 0) {

				if (activity.priceMarkShown) {
					// Checked stores 1 and unchecked stores null. When price marks are hidden, the
					// loaded value is kept and only the update runs.
					pmOrderDetail.setPriceMark(isChecked ? 1
							: null);
				}

				pmOrderDetail.doUpdate(TakeOrderFragment.dbHelper);

				// getRid is checked again after doUpdate to detect a failed update.
				if (pmOrderDetail.getRid() >= 0) {
					// ---- update current list

					activity.selectedStock
							.setPriority(pmOrderDetail.getPriceMark());

					// On this tab currentFragment is cast to SubDetailFragment, whose adapter
					// redraws the row with the new priority.
					if (activity.currentTab.equals("datail")) {
						((SubDetailFragment) activity.currentFragment).adapter
								.notifyDataSetChanged();
					}

					Log.i(TakeOrderFragment.TAG, "PriceMark updated to "
							+ pmOrderDetail.getPriceMark());

				} else {
					Log.w(TakeOrderFragment.TAG, "PriceMark update failed "
							+ pmOrderDetail.getPriceMark());
				}
			} else {
				Log.i(TakeOrderFragment.TAG, "PriceMark not found!");
			}

		} else {
			Log.i(TakeOrderFragment.TAG, "do nothing!");
		}

		activity.defaultMode = true;

	}
}
