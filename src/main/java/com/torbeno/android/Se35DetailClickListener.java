/*
 * Opens the history detail for the highlighted statistics row, or shows an alert when no row is
 * highlighted.
 */
package com.torbeno.android;

import android.os.Bundle;
import android.view.View;

import com.torbeno.android.view.StatisticsItem;

class Se35DetailClickListener implements View.OnClickListener {

	final Se35StatisticsFragment fragment; 

	Se35DetailClickListener(Se35StatisticsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// selectedIndex stays -1 until a row is tapped or preselected.
		if(fragment.selectedIndex == -1){
			String message = fragment.getResources().getString(R.string.se35Statistics_dialogMessage1);
			fragment.createAlertDialog(fragment.getResources().getString(R.string.Message37a), message).show();
			return;
		}
		BaseFragment fragment2 = QueryHistoryFragment2.newInstance23(R.id.mainmenu_item5ra);
		// Customer and row index use the same keys that Se35StatisticsFragment.onCreateView reads,
		// and the selected item is added beside them as a Serializable.
		Bundle bundle = fragment2.getArguments();
		bundle.putSerializable("CustomerBundleKey", fragment.customer);
		bundle.putSerializable("StatisticsBundleKey", (StatisticsItem) fragment.adapter.getItem(fragment.selectedIndex));
		bundle.putInt("PositionBundleKey", fragment.selectedIndex);
		fragment.activity.showFragment(fragment2);
	}
}
