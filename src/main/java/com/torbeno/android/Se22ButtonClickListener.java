/*
 * Click listener for the Se22 statistics button: it makes the owning fragment's activity show the
 * fragment FragmentFactory creates for R.id.mainmenu_item51.
 */
package com.torbeno.android;

import android.view.View;

class Se22ButtonClickListener implements View.OnClickListener {

	/**
	 * Its activity is read at click time, so the fragment must still be attached when the button
	 * is pressed.
	 */
	final Se22StatisticsFragment f;

	/** ctor */
	Se22ButtonClickListener(Se22StatisticsFragment f) {
		this.f = f;
	}

	@Override
	public void onClick(View v) {
		// Goto the selected fragment
		BaseFragment target = FragmentFactory.newInstance(R.id.mainmenu_item51);
		f.activity.showFragment(target);
	}

}
