/*
 * Handles a date picked in the fragment's dialog. It writes the date into the date field in the
 * company's format, then reloads the list adapter for the account, the company, the spinner's
 * selected code and that date, and tells the list to refresh.
 */
package com.torbeno.android;

import android.app.DatePickerDialog;
import android.util.Log;
import android.widget.DatePicker;

import com.torbeno.DateUtils;
import com.torbeno.android.view.CodeLabelItem2;

import java.util.Calendar;
import java.util.Date;

class DateSetListener implements DatePickerDialog.OnDateSetListener {

	final DeliverSNDFragment fragment;

	DateSetListener(DeliverSNDFragment fragment) {
		this.fragment = fragment;
	}

	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		Log.d(DeliverSNDFragment.TAG, "original date="
				+ fragment.dateEdit.getText());

		// Calendar.getInstance starts at now, so only the date parts are replaced and the time of
		// day stays current. monthOfYear is zero-based, like Calendar.MONTH.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, monthOfYear);
		calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		Date date = calendar.getTime();

		Log.d(DeliverSNDFragment.TAG, "set date="
				+ DateUtils.formatDate(date, fragment.activity.company
						.getDateFormat()));
		fragment.dateEdit.setText(DateUtils.formatDate(date, fragment.activity.company
				.getDateFormat()));

		// 依選擇的條件重新查詢
		CodeLabelItem2 codeLabelItem = (CodeLabelItem2) fragment.kindSpinner.getSelectedItem();
		// The date filter is read back from the field, so loadData gets the formatted text rather
		// than the Date.
		fragment.listAdapter.loadData(fragment.activity.account.getAccountNo(),
				String.valueOf(fragment.activity.company.getCompanyID()), codeLabelItem.getCode(),
				fragment.dateEdit.getText().toString());
		fragment.listAdapter.notifyDataSetChanged();
	}
}
