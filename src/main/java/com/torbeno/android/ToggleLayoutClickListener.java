/*
 * Toggles main_takeorder_linearLayout10 on each click: a GONE layout becomes VISIBLE, and any
 * other state, including INVISIBLE, becomes GONE.
 */
package com.torbeno.android;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

class ToggleLayoutClickListener implements OnClickListener {

	final TakeOrderFragment activity;

	ToggleLayoutClickListener(TakeOrderFragment takeOrderAactivity2) {
		activity = takeOrderAactivity2;
	}

	@Override
	public void onClick(View v) {
		LinearLayout layout = (LinearLayout) activity.rootView
				.findViewById(R.id.main_takeorder_linearLayout10);

		if (layout.getVisibility() == View.GONE) {
			layout.setVisibility(View.VISIBLE);
		} else {
			layout.setVisibility(View.GONE);
		}
	}

}
