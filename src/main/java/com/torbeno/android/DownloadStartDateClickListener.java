/*
 * Opens a date picker preset from the start-date button's current text, with a shared title and
 * the start-date prompt as its message. DateSetListener2 then writes the chosen date back onto
 * that button.
 */
package com.torbeno.android;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.Button;

class DownloadStartDateClickListener implements View.OnClickListener {
    final DownloadProductsImagesFragment owner;
	private final Button button;
	
	DownloadStartDateClickListener(final DownloadProductsImagesFragment mf2, final Button button) {
		this.owner = mf2;
		this.button = button;
	}

	@Override
	public void onClick(View v) {
		DatePickerDialog datePicker = owner.showDatePicker(button);
		datePicker.setTitle(owner.getString(R.string.downloadProductsImagesMessage1));
		datePicker.setMessage(owner.getString(R.string.downloadProductsImagesTextView1));
		datePicker.show();  
	}
	
}
