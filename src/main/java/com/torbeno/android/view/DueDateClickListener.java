/*
 * Opens the due-date picker for a row cell; it matches the cash-date listener except for the title
 * and the mode 1 passed to createDatePicker. The adapter's selected flag is cleared first and set
 * again only once a picker is shown. If deleteIfEmpty handles the click, nothing else happens.
 * Otherwise the previous selection is reset and this row is selected.
 */
package com.torbeno.android.view;

import android.app.DatePickerDialog;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.torbeno.android.R;

/**
 * Class for implement OnClickListener
 * 
 * 
 */
class DueDateClickListener implements View.OnClickListener {

	final OrderCheckAdapter owner;
	private final CellViewHolder holder;
	
	DueDateClickListener(OrderCheckAdapter owner, CellViewHolder holder) {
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
					R.string.receive_Message3);
			String message = owner.activity.getResources().getString(
					R.string.receive_Message2);
			// 1: due date picker
			datePicker = owner.createDatePicker(title, message,
					v, omview, 1);
			datePicker.setTitle(title);
			datePicker.setMessage(message);
			datePicker.show();
			
			owner.selected = true;
		}
	}
	
}
