/*
 * Selection listener that ignores both callbacks, so the spinner it is set on reacts to nothing.
 * It keeps the fragment reference but does not use it.
 */
package com.torbeno.android;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;

class EmptyItemSelectedListener implements OnItemSelectedListener {

	final TakeOrderFragment activity;

	EmptyItemSelectedListener(TakeOrderFragment takeOrderAactivity2) {
		activity = takeOrderAactivity2;
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
	
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}
	
}
