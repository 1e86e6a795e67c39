/*
 * Opens the statistics screen for a query-history fragment's customer: fills the arguments from
 * Se35StatisticsFragment.newInstance24 with the fragment's customer and position, then shows that
 * fragment through the host activity.
 */
package com.torbeno.android;

import android.os.Bundle;
import android.view.View;

class QueryHistoryV3ClickListener implements View.OnClickListener{
	final QueryHistoryFragment2 fragment;
	
	QueryHistoryV3ClickListener(QueryHistoryFragment2 fragment){
		this.fragment=fragment;
	}
	@Override
	public void onClick(View v) {
	  	// 傳遞客戶代號以便查詢
	  	BaseFragment fragment24 = Se35StatisticsFragment.newInstance24(R.id.mainmenu_item5r);
	  	Bundle args = fragment24.getArguments();
	  	args.putSerializable("CustomerBundleKey", fragment.customer);
	  	args.putInt("PositionBundleKey", fragment.position);
		fragment.activity.showFragment(fragment24);  
	}
}
