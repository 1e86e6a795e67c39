/*
 * Handles the receive statistics back button by asking FragmentFactory for the fragment mapped to
 * R.id.mainmenu_item51 and showing it.
 */
package com.torbeno.android;

import android.view.View;

class ReceiveStatisticsNavListener implements View.OnClickListener {
	final ReceiveStatisticsFragment owner;
	
	ReceiveStatisticsNavListener(ReceiveStatisticsFragment context){
		this.owner = context;
	}

	@Override
	public void onClick(View v) {		
		BaseFragment newFragment = FragmentFactory.newInstance(R.id.mainmenu_item51);			
		owner.activity.showFragment(newFragment);
	}

}
