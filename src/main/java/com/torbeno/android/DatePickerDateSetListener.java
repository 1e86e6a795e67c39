/*
 * Receives the date chosen in the picker, writes it into the fragment's date field in the company
 * format, and reloads the list filtered by that date and the currently selected sales code.
 */
package com.torbeno.android;

import android.app.DatePickerDialog;
import android.util.Log;
import android.widget.DatePicker;

import com.torbeno.DateUtils;
import com.torbeno.android.view.LabelItem;

import java.util.Calendar;
import java.util.Date;

class DatePickerDateSetListener implements DatePickerDialog.OnDateSetListener {

	final NotDeliverSNDFragment fragment;
	
	DatePickerDateSetListener(NotDeliverSNDFragment fragment) {
		this.fragment = fragment;
	}
	
	public void onDateSet(DatePicker view, int year_x, int monthOfYear, int dayOfMonth) {
		Log.d(NotDeliverSNDFragment.TAG, "original date=" +fragment.dateEdit.getText());
		// The calendar starts at the present moment, so only year, month and day are replaced and
		// the time of day is kept. The month is zero-based, as the picker delivers it.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, year_x);
		c.set(Calendar.MONTH, monthOfYear);
		c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		Date date = c.getTime();
		Log.d(NotDeliverSNDFragment.TAG, "set date=" +DateUtils.formatDate(date, fragment.activity.company.getDateFormat()));
		
		fragment.dateEdit.setText(DateUtils.formatDate(date, fragment.activity.company.getDateFormat()));
		// The sales filter comes from the spinner. The date filter is the field text just written,
		// so loadData always gets the company-formatted string.
		LabelItem selectedLabelItem = (LabelItem) fragment.salesSpinner.getSelectedItem(); 
		fragment.adapter.loadData(fragment.activity.account.getAccountNo(), String.valueOf(fragment.activity.company.getCompanyID()), selectedLabelItem.getCode(), fragment.dateEdit.getText().toString());
		// Needed after loadData so the ListView redraws with the reloaded rows.
		fragment.adapter.notifyDataSetChanged();
	}
}
