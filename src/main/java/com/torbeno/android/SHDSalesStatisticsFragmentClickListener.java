/*
 * When tapped, shows the fragment that FragmentFactory builds for mainmenu_item51 through the
 * owning fragment's activity.
 */
package com.torbeno.android;

import android.view.View;

class SHDSalesStatisticsFragmentClickListener implements View.OnClickListener {

	final SHDSalesStatisticsFragment fragment;

	SHDSalesStatisticsFragmentClickListener(SHDSalesStatisticsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		BaseFragment newFragment = FragmentFactory.newInstance(R.id.mainmenu_item51);
		fragment.activity.showFragment(newFragment);
	}
}
