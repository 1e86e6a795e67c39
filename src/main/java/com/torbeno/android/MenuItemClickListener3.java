/*
 * Click listener that has the sales statistics fragment's activity show the fragment
 * FragmentFactory builds for R.id.mainmenu_item51.
 */
package com.torbeno.android;

import android.view.View;

class MenuItemClickListener3 implements View.OnClickListener {

	final SalesStatisticsFragment f;

	/** ctor */
	MenuItemClickListener3(SalesStatisticsFragment f) {
		this.f = f;
	}

	@Override
	public void onClick(View v) {
		BaseFragment target = FragmentFactory.newInstance(R.id.mainmenu_item51);
		f.activity.showFragment(target);
	}

}
