/*
 * Back button for the RP101 statistics screen: on click it shows the fragment FragmentFactory
 * creates for R.id.mainmenu_item51.
 */
package com.torbeno.android;

import android.view.View;

class Rp101StatisticsNavListener implements View.OnClickListener {
	final Rp101StatisticsFragment owner;
	
	Rp101StatisticsNavListener(Rp101StatisticsFragment context){
		this.owner = context;
	}

	@Override
	public void onClick(View v) {
		BaseFragment newFragment = FragmentFactory.newInstance(R.id.mainmenu_item51);
		owner.activity.showFragment(newFragment);
	}

}
