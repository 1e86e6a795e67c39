/*
 * Opens the fragment's shared date dialog on the date typed in its date field. If the field is
 * empty or its text does not parse with the company's date format, the dialog opens on the date
 * from MainMenuActivity.getCurrentDate() instead.
 */
package com.torbeno.android;

import android.view.View;

import com.torbeno.DateUtils;

import java.util.Calendar;
import java.util.Date;

	class DatePickerClickListener implements View.OnClickListener {
		
		final NotDeliverSNDFragment fragment;

		DatePickerClickListener(NotDeliverSNDFragment fragment) {
			this.fragment = fragment;
		}
		
		@Override
		public void onClick(View v) {
			Date currentDate = MainMenuActivity.getCurrentDate(); 
			Date selectedDate; 
			
			// Assignment inside the condition. A null from parseDate, such as text typed in a
			// different format, sends control to the else branch.
			if (fragment.dateEdit.getText()!=null &&
					(selectedDate = DateUtils.parseDate(fragment.dateEdit.getText().toString(),  fragment.activity.company.getDateFormat())) != null) {
    	        Calendar c = Calendar.getInstance();
    	        c.setTime(selectedDate);

    	        int year = c.get(Calendar.YEAR);
    	        // Calendar.MONTH is zero-based (January is 0), which is the same convention
    	        // updateDate expects, so no adjustment is needed.
    	        int month = c.get(Calendar.MONTH);
    	        int day = c.get(Calendar.DAY_OF_MONTH);

    	        // Move the picker to the entered date
    	        fragment.dateDialog.getDatePicker().updateDate(year, month, day);
    		} else {
    	        Calendar c = Calendar.getInstance();
    	        c.setTime(currentDate);

    	        int year = c.get(Calendar.YEAR);
    	        int month = c.get(Calendar.MONTH);
    	        int day = c.get(Calendar.DAY_OF_MONTH);

    	        // Move the picker to the current date
    	        fragment.dateDialog.getDatePicker().updateDate(year, month, day);
    		}
			
	        // The date is reset on every click, but show is skipped when the dialog is already
	        // visible so it is not shown twice.
	        if (!fragment.dateDialog.isShowing())
	        	fragment.dateDialog.show();
		}
	}
