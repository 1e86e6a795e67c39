/*
 * Switches the order screen to the main_takeorder_linearLayout13 panel by showing it and hiding
 * linearLayout11 and linearLayout12. The clicked view is ignored, and this listener offers no way
 * back.
 */
package com.torbeno.android;

import android.view.View;
import android.view.View.OnClickListener;

class TakeOrderLayoutSwitchListener implements OnClickListener{

	final TakeOrderFragment activity;

	TakeOrderLayoutSwitchListener(TakeOrderFragment takeOrderAactivity2) {
		activity = takeOrderAactivity2;
	}

	@Override
	public void onClick(View arg0) {
		
		activity.rootView.findViewById(R.id.main_takeorder_linearLayout13).setVisibility(View.VISIBLE);
		activity.rootView.findViewById(R.id.main_takeorder_linearLayout11).setVisibility(View.GONE);
		activity.rootView.findViewById(R.id.main_takeorder_linearLayout12).setVisibility(View.GONE);
	}

}
