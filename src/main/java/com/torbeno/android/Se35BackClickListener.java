/*
 * Leaves the statistics screen for the fragment that FragmentFactory builds for the
 * mainmenu_item51 menu id.
 */
package com.torbeno.android;

import android.view.View;

class Se35BackClickListener implements View.OnClickListener {

	final Se35StatisticsFragment fragment; 

	Se35BackClickListener(Se35StatisticsFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		BaseFragment newFragment = FragmentFactory.newInstance(R.id.mainmenu_item51);
		fragment.activity.showFragment(newFragment);
	}
}
