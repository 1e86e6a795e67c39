/*
 * Handles the date picked in SalesStatisticsFragment's picker. It formats the date with the
 * company date format, stores it as lastSelectedDate, shows it on the date button, and reloads the
 * fragment's adapter for that day.
 */
package com.torbeno.android;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import com.torbeno.DateUtils;

import java.util.Calendar;
import java.util.Date;

class SalesStatisticsDateSetListener implements DatePickerDialog.OnDateSetListener {

	private final View view;
	final SalesStatisticsFragment fragment;

	SalesStatisticsDateSetListener(SalesStatisticsFragment fragment, View view) {
		this.fragment = fragment;
		this.view = view;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		// The field holds the date button; the DatePicker parameter of the same name only shadows
		// it.
		Button dateButton = (Button) this.view;
		Calendar calendar = Calendar.getInstance();
		// Only year, month and day are set, so the time of day stays that of now. The month
		// arrives zero-based, as Calendar.MONTH expects.
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DAY_OF_MONTH, day);
		Date date = calendar.getTime();
		fragment.lastSelectedDate = DateUtils.formatDate(date, fragment.activity.company.getDateFormat());
		dateButton.setText(DateUtils.formatDate(date, fragment.activity.company.getDateFormat()));

		// The third argument is the button's formatted text, not the Date.
		fragment.adapter.loadData(new String[] { fragment.activity.account.getAccountNo(), String.valueOf(fragment.activity.company.getNsamtDecimal()), dateButton.getText().toString() });
		fragment.adapter.notifyDataSetChanged();
	}

}
