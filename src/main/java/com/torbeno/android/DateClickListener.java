/*
 * Click handler that opens MainActivity's date picker preset to the date in its date text, parsed
 * with the company's date format; if parsing yields null, MainMenuActivity's current date is used.
 */
package com.torbeno.android;

import android.view.View;

import com.torbeno.DateUtils;

import java.util.Calendar;
import java.util.Date;

class DateClickListener implements View.OnClickListener {

	final MainActivity f;

	DateClickListener(MainActivity takeorderFragment) {
		this.f = takeorderFragment;
	}

	@Override
	public void onClick(View v) {
		Date now = MainMenuActivity.getCurrentDate();
		Date dt = now;
		if (this.f.dateText.getText() != null) {
			dt = DateUtils.parseDate(this.f.dateText.getText().toString(),this.f.activity.company.getDateFormat());
			if (dt == null)
				dt = now;
		}
		Calendar cd = Calendar.getInstance();
		cd.setTime(dt);
		int year = cd.get(Calendar.YEAR);
		int month = cd.get(Calendar.MONTH);
		int day = cd.get(Calendar.DAY_OF_MONTH);
		// Calendar.MONTH is zero-based, as DatePicker.updateDate expects, so the month passes
		// through unchanged.
		this.f.datePickerDialog.getDatePicker().updateDate(year, month, day);
		if (!this.f.datePickerDialog.isShowing())
			this.f.datePickerDialog.show();
	}
}
