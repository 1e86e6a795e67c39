/*
 * Moves the row highlight to the tapped statistics row and records that row as the fragment's
 * selection.
 */
package com.torbeno.android;

import android.view.View;
import android.widget.AdapterView;

import com.torbeno.android.view.StatisticsItem;

class Se35ItemClickListener implements AdapterView.OnItemClickListener {

	final Se35StatisticsFragment fragment; 

	Se35ItemClickListener(Se35StatisticsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The bounds check skips clearing when the old index no longer fits the adapter.
		if(fragment.selectedIndex != -1 && fragment.selectedIndex < fragment.adapter.getCount()){
			((StatisticsItem)fragment.adapter.getItem(fragment.selectedIndex)).setHighlighted(false);
		}
		fragment.selectedIndex = position;
		((StatisticsItem)fragment.adapter.getItem(fragment.selectedIndex)).setHighlighted(true);
		// Redraws the list so both highlight changes show.
		fragment.adapter.notifyDataSetChanged();
	}
}
