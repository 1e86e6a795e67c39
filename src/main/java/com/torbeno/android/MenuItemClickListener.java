/*
 * Each click creates a new fragment for the mainmenu_item5a id through FragmentFactory and has the
 * activity show it.
 */
package com.torbeno.android;

import android.view.View;

class MenuItemClickListener implements View.OnClickListener {
	
	final MainMenuActivity activity;
	MenuItemClickListener(MainMenuActivity m){
		activity = m;
	}
	public void onClick(View v) {
		BaseFragment fragment = FragmentFactory.newInstance(R.id.mainmenu_item5a);
        activity.showFragment(fragment);
	}
	
}
