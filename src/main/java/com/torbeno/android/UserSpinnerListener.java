/*
 * When a user is picked in the spinner, shows the fragment's horizontal progress dialog and starts
 * a LocationLoadTask for that user and the date on the date button. That date is parsed with the
 * company date format. Clearing the selection does nothing.
 */
package com.torbeno.android;

import android.app.ProgressDialog;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.torbeno.DateUtils;

import java.util.Date;

/** 類別:要求群組成員定位資料上傳的監聽事件裡面各項動作 */
class UserSpinnerListener implements AdapterView.OnItemSelectedListener {
	final MapTrackerFragment fragment;
	
	UserSpinnerListener(MapTrackerFragment ma){
		fragment=ma;
	}

	@Override
	public void onItemSelected(AdapterView adapterView,
			View view, int position, long row_id) {
		fragment.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);			
		fragment.progressDialog.setTitle( fragment.getText(R.string.MapTracker_dialogMessage1) );
		fragment.progressDialog.show();
		
		Date selectedDate= DateUtils.parseDate(fragment.dateButton.getText().toString(), fragment.activity.company.getDateFormat());
		Log.d(MapTrackerFragment.TAG, "btn1date="+ selectedDate);
		
		// Receives the same path resource and app code that onStart passes, plus the parsed date,
		// which is null if the button text does not match the format.
		new LocationLoadTask(fragment).execute( 
				fragment.getText(R.string.processUserLoactionByDate ).toString(),
				fragment.getText(R.string.app_code).toString(),
				selectedDate);		
	}
	@Override
	public void onNothingSelected(AdapterView adapterView) {			
	}
}
