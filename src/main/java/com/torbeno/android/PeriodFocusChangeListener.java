/*
 * Hides the saved-setting hint as soon as the period field gains focus; PeriodSaveClickListener
 * shows it again after a save.
 */
package com.torbeno.android;

import android.view.View;

class PeriodFocusChangeListener implements View.OnFocusChangeListener {

	final SetAutoUploadPeriodFragment fragment; 

	PeriodFocusChangeListener(SetAutoUploadPeriodFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(hasFocus)
			fragment.hintView.setVisibility(View.INVISIBLE);
	}
}
