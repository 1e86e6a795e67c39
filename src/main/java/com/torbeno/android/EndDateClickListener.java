/*
 * Opens a date picker for the end-date button of SalesStatisticsFragment2, seeded from the
 * button's current text through createDatePicker and titled with the end-date string.
 */
package com.torbeno.android;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.Button;

class EndDateClickListener implements View.OnClickListener
{
	final SalesStatisticsFragment2 owner;
	private final Button endDateButton;

	EndDateClickListener(SalesStatisticsFragment2 dialog, Button button)
	{
		owner = dialog;
		endDateButton = button;
	}

	public void onClick(View v)
	{
		String title = owner.getResources().getString(R.string.ZFS_salesStatisticsTextView3);
		String message = owner.getResources().getString(R.string.ZFS_salesStatisticsTextView5);
		// Title and message are set on the returned dialog here, because createDatePicker does not
		// apply them itself.
		DatePickerDialog temp = owner.createDatePicker(title, message, endDateButton);
		temp.setTitle(title);
		temp.setMessage(message);
		temp.show();
	}
}
