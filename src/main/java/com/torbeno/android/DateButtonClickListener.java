/*
 * Opens a date picker when the date button is tapped. It takes a title and message from the
 * fragment's string resources and asks the fragment to build a dialog that starts at the date the
 * button shows, then shows it.
 */
package com.torbeno.android;

import android.app.DatePickerDialog;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

/** 類別:日期按鈕觸發之執行動作 */
class DateButtonClickListener implements View.OnClickListener {
	final MapTrackerFragment fragment;
	
	DateButtonClickListener(MapTrackerFragment ma){
		this.fragment =ma;
	}

	@Override
	public void onClick(View view) {
		// The cast to TextView holds because this listener is set only on the Button that
		// initViews finds.
		Log.d(MapTrackerFragment.TAG, "item is clicked! "+ ((TextView)view).getText() );			

		String title = fragment.getString(R.string.MapTracker_textView4);
		String message = fragment.getString(R.string.MapTracker_Message3);
		
		DatePickerDialog datePickerDialog = fragment.createDatePickerDialog(title, message,view);
		datePickerDialog.setTitle(title);
		datePickerDialog.setMessage(message);
		datePickerDialog.show();			
	}
}
