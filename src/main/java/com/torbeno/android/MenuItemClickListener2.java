/*
 * Opens the fragment that FragmentFactory builds for the R.id.mainmenu_item51 id, shown through
 * the InputScreen's activity.
 */
package com.torbeno.android;

import android.view.View;

class MenuItemClickListener2 implements View.OnClickListener {

	final InputScreen owner;
	MenuItemClickListener2(InputScreen p){owner=p;}
	
	public void onClick(View v) {
		BaseFragment fragment = FragmentFactory.newInstance(R.id.mainmenu_item51);
		owner.activity.showFragment(fragment);		
	}

}
