/*
 * Click listener for the Se20 statistics button: it asks the owning fragment's activity to show
 * the fragment FactoryFactory builds for R.id.mainmenu_item51.
 */
package com.torbeno.android;

import android.view.View;

class Se20ButtonClickListener implements View.OnClickListener {

	/**
	 * The fragment whose activity field is read on each click, so the fragment must already be
	 * attached when the button is pressed.
	 */
	final Se20StatisticsFragment f;

	/** ctor */
	Se20ButtonClickListener(Se20StatisticsFragment f) {
		this.f = f;
	}

	@Override
	public void onClick(View v) {
		// Goto the selected fragment
		BaseFragment target = FragmentFactory.newInstance(R.id.mainmenu_item51);
		f.activity.showFragment(target);
	}

}
