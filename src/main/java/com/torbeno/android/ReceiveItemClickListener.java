/*
 * Moves the check list's selection to the tapped row. It clears loaded on the previous row, sets
 * it on the new one, and stores the row in selectedCheck. CheckNoteWatcher and
 * ItemDeleteDialogListener read that field.
 */
package com.torbeno.android;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torbeno.android.view.ReportPanelState;

class ReceiveItemClickListener implements AdapterView.OnItemClickListener {

	final OrderFragment owner;	
	ReceiveItemClickListener(OrderFragment p){owner=p;}
	
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	    Log.d("LikSys","onItemClick index="+position);
	    // The bounds check skips a stale index left after a reload shrank the list.
	    if(owner.checkSelectedPosition!=ListView.INVALID_POSITION && owner.checkSelectedPosition<owner.checkAdapter.getCount())
	    {
	      ReportPanelState state = (ReportPanelState)owner.checkAdapter.getItem(owner.checkSelectedPosition);
	      state.setLoaded(false);	      
	    }
	    owner.checkSelectedPosition = position;
	    ReportPanelState state=(ReportPanelState)owner.checkAdapter.getItem(position);
	    state.setLoaded(true);
	    owner.selectedCheck = state;

	    if(parent!=null)
	      parent.requestFocusFromTouch();
	    // Redraws the rows so both changed loaded flags show.
	    owner.checkAdapter.notifyDataSetChanged();
	}

}
