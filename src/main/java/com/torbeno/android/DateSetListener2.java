/*
 * Writes the date picked in a DatePickerDialog back onto a button, formatted with the owning
 * fragment's serverDate pattern, so the button text can later be parsed with the same pattern.
 */
package com.torbeno.android;

import android.app.DatePickerDialog;
import android.util.Log;
import android.widget.Button;
import android.widget.DatePicker;

import com.torbeno.DateUtils;

import java.util.Calendar;
import java.util.Date;

class DateSetListener2 implements DatePickerDialog.OnDateSetListener {
    final DownloadProductsImagesFragment owner;
	private final Button button;
	
	DateSetListener2(final DownloadProductsImagesFragment mf2, final Button button) {
		this.owner = mf2;
		this.button = button;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		Log.d(DownloadProductsImagesFragment.tag, "original date=" + button.getText());
		// The Calendar starts at the current moment, and only year, month (zero-based, as the
		// picker gives it) and day are replaced, so the time of day stays that of the pick.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, year);
		c.set(Calendar.MONTH, monthOfYear);
		c.set(Calendar.DATE, dayOfMonth);
		Date date = c.getTime();
		Log.d(DownloadProductsImagesFragment.tag, "set date=" + DateUtils.formatDate(date, owner.serverDate));
		button.setText(DateUtils.formatDate(date, owner.serverDate));
	}
	
}
