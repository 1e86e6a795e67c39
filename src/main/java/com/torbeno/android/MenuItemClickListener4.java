/*
 * Replaces the screen's content with the fragment that FragmentFactory builds for mainmenu_item51.
 */
package com.torbeno.android;

import android.view.View;

class MenuItemClickListener4 implements View.OnClickListener
{
	final SalesStatisticsFragment2 owner;

	MenuItemClickListener4(SalesStatisticsFragment2 instance)
	{
		owner = instance;
	}

	public void onClick(View v)
	{
		BaseFragment fragment = FragmentFactory.newInstance(R.id.mainmenu_item51);
		owner.activity.showFragment(fragment);
	}
}
