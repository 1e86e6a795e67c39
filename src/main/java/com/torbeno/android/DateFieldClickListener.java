/*
 * Opens the owning fragment's shared date picker when its date field is clicked. The picker is
 * preset to the field's date when that text parses with the company's date format, and to the
 * app's current date otherwise.
 */
package com.torbeno.android;

import android.view.View;

import com.torbeno.DateUtils;

import java.util.Calendar;
import java.util.Date;

class DateFieldClickListener implements View.OnClickListener {

	final DeliverSNDFragment fragment;

	DateFieldClickListener(DeliverSNDFragment fragment) {
		this.fragment = fragment;
	}

	public void onClick(View v) {
		Date defaultDate = MainMenuActivity.getCurrentDate();
		Date date = null;
		String dateText = null;
		// 如果有資料的話, 設定為資料的日期
		if (fragment.dateEdit.getText() != null) {
			dateText = fragment.dateEdit.getText().toString();
			date = DateUtils.parseDate(dateText, fragment.activity.company.getDateFormat());
			if (date != null) {
				defaultDate = date;
			}
		}

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(defaultDate);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH); // Note: zero based!
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		fragment.datePickerDialog.getDatePicker().updateDate(year, month, day);
		// The isShowing check keeps a repeat click from calling show on a dialog already on
		// screen; the picker's date is still updated.
		if (!fragment.datePickerDialog.isShowing()) {
			fragment.datePickerDialog.show();
		}
	}
}
