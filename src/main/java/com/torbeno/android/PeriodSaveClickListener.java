/*
 * Validates the typed upload period, saves it to the activity's private preferences, passes it to
 * the activity's upload scheduler and then shows the hint text.
 */
package com.torbeno.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

class PeriodSaveClickListener implements View.OnClickListener {

	final SetAutoUploadPeriodFragment fragment; 
	private final EditText input;
	
	PeriodSaveClickListener(SetAutoUploadPeriodFragment fragment, EditText input) {
		this.fragment = fragment;
		this.input = input;
	}
	
	@Override
	public void onClick(View view) {
		try {
			// Empty, non-numeric or out-of-int-range text throws NumberFormatException and ends in
			// the catch alert, with nothing saved.
			int period = Integer.parseInt(input.getText().toString());
			// Zero passes; only negative values are refused, and they leave the stored value
			// unchanged.
			if(period < 0){
				fragment.createAlertDialog(fragment.getString(R.string.setHistoryPeriodTitle1), fragment.getString(R.string.setHistoryPeriodMessage3)).show();
				return;
			}
			
			SharedPreferences preferences = fragment.activity.getPreferences(Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			// Same preferences and key that SetAutoUploadPeriodFragment reads, with a default of
			// 30, when it fills the field.
			editor.putInt("SetAutoUploadPeriodFragment.PeriodKey", period);
			editor.commit();
			
			fragment.activity.uploadScheduler.setInterval(period);
			fragment.hintView.setVisibility(View.VISIBLE);
		} catch (NumberFormatException e) {
			Log.e(SetAutoUploadPeriodFragment.TAG, "invalid input");
			fragment.createAlertDialog(fragment.getString(R.string.downloadProductsImagesMessage2), fragment.getString(R.string.setHistoryPeriodMessage1)).show();
		}
	}

}
