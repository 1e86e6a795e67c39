/*
 * Shows the day picked in the map's date picker on the date button, in the company's date format,
 * then opens the fragment's progress dialog and starts a LocationLoadTask for that day.
 */
package com.torbeno.android;

import android.app.DatePickerDialog;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.torbeno.DateUtils;

import java.util.Calendar;
import java.util.Date;

/** 類別:地圖日期選定後,顯示該日的定位資料 */
class DateSetListener3 implements DatePickerDialog.OnDateSetListener {
	final MapTrackerFragment fragment;
	private final View dateButton;

	DateSetListener3(MapTrackerFragment fragment, View dateButton) {
		this.fragment = fragment;
		this.dateButton = dateButton;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		Calendar c = Calendar.getInstance();
		// DatePicker's month is zero-based, like Calendar's, so it passes through unchanged; the
		// time of day stays at the current clock time until the truncate below.
		c.set(year, monthOfYear, dayOfMonth);
		// Truncating to DATE drops the time of day: day 5 picked at 14:35 becomes day 5 at 00:00.
		Date date = DateUtils.truncate(c.getTime(), Calendar.DATE);
		Log.d(MapTrackerFragment.TAG, "set date=" + date);
		((TextView) dateButton).setText(DateUtils.formatDate(date, fragment.activity.company.getDateFormat()));

		fragment.progressDialog.setTitle(fragment.getText(R.string.MapTracker_dialogMessage1));
		fragment.progressDialog.show();
		// The task gets a server action name and the app code from resources, then the truncated
		// day.
		new LocationLoadTask(fragment).execute(
				fragment.getText(R.string.processUserLoactionByDate).toString(),
				fragment.getText(R.string.app_code).toString(),
				date);
	}
}
