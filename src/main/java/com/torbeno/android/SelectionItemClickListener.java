/*
 * Moves the row highlight on InputScreen's list to the tapped row and stores that row as its
 * selection.
 */
package com.torbeno.android;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.torbeno.android.view.InputScreenItem;

class SelectionItemClickListener implements AdapterView.OnItemClickListener {

	final InputScreen fragment; 
	private final int headerCount;
	
	SelectionItemClickListener(InputScreen fragment, int headerCount) {
		this.fragment = fragment;
		this.headerCount = headerCount;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		Log.d(InputScreen.TAG, "onItemClick index=" + index);
		if(fragment.selectedIndex != -1 && fragment.selectedIndex < fragment.adapter.getCount()){
			((InputScreenItem)fragment.adapter.getItem(fragment.selectedIndex)).setHighlighted(false);
		}
		// List positions include header views; with headerCount 2, position 5 becomes adapter
		// index 3.
		fragment.selectedIndex = index-headerCount;
		// A position past the last item is still stored but highlights nothing.
		if(fragment.selectedIndex < fragment.adapter.getCount()){
			((InputScreenItem)fragment.adapter.getItem(fragment.selectedIndex)).setHighlighted(true);
		}
		// Redraws the rows so both the cleared and the new highlight show.
		fragment.adapter.notifyDataSetChanged();
	}
	
}
