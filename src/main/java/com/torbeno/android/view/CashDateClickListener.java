/*
 * Opens the cash-date picker for a row cell. It clears the adapter's selected flag, runs the edit
 * check, and stops if deleteIfEmpty handled the click. Otherwise it resets the previous selection,
 * selects this row, and shows a picker built by createDatePicker in mode 2 with the cell's
 * ReportPanelState tag. The selected flag becomes true again only on that path.
 */
package com.torbeno.android.view;

import android.app.DatePickerDialog;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.torbeno.android.R;

class CashDateClickListener implements View.OnClickListener {
	
	final OrderCheckAdapter owner;
	private final CellViewHolder holder;
	
	CashDateClickListener(OrderCheckAdapter owner, CellViewHolder holder) {
		this.owner = owner;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		Log.d(OrderCheckAdapter.TAG, "item is clicked! "
				+ ((TextView) v).getText() + ",index=" + holder.index);
		owner.selected = false;
		owner.orderFragment.editChecker.checkEditable(v);
		if (owner.deleteIfEmpty(v)) {
			
		} else {
			owner.reset();
			
			owner.selectRow(v);

			ReportPanelState omview = (ReportPanelState)v.getTag();
			DatePickerDialog datePicker = null;
			String title = owner.activity.getResources().getString(
					R.string.receive_Message4);
			String message = owner.activity.getResources().getString(
					R.string.receive_Message2);
			// 2: cash date picker
			datePicker = owner.createDatePicker(title, message,
					v, omview, 2);
			datePicker.setTitle(title);
			datePicker.setMessage(message);
			datePicker.show();
			
			owner.selected = true;
		}
	}

}
