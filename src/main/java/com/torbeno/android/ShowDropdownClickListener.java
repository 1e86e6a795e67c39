/*
 * On a click in discount-rate mode, shows the full suggestion list only while suggestInput is
 * empty. With text present, it detaches the adapter instead so no list appears. Outside that mode
 * the click does nothing.
 */
package com.torbeno.android;

import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;

import com.torbeno.DateUtils;

class ShowDropdownClickListener implements OnClickListener {

	final TakeOrderFragment activity;

	ShowDropdownClickListener(TakeOrderFragment takeOrderAactivity2) {
		activity = takeOrderAactivity2;
	}

	@Override
	public void onClick(View arg0) {
		Log.d(TakeOrderFragment.TAG, "et1_1.setOnClickListener enter");
		if (activity.discRateSelected) {
			if (!DateUtils.isEmpty(activity.suggestInput.getText().toString()))
				activity.suggestInput.setAdapter(null);
			else {
				activity.suggestInput.setAdapter(activity.suggestAdapter);
				activity.suggestInput.showDropDown();
			}
		}
	}

}
