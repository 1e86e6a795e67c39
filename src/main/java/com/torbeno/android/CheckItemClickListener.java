/*
 * Moves the receive list's selection to the tapped row. It clears loaded on the previous row, sets
 * it on the new one, and stores the row in selectedReceive. ReceiveNoteWatcher and
 * ItemDeleteDialogListener read that field.
 */
package com.torbeno.android;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torbeno.android.view.ReportViewState;

class CheckItemClickListener implements AdapterView.OnItemClickListener {
	
	final OrderFragment owner;
	
	CheckItemClickListener(OrderFragment owner){this.owner=owner;}
	
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	    Log.d("LikSys","onItemClick index="+position);
	    // The bounds check skips a stale index left after a reload shrank the list.
	    if(owner.receiveSelectedPosition!=ListView.INVALID_POSITION && owner.receiveSelectedPosition<owner.receiveAdapter.getCount())
	    {
	      ReportViewState state = (ReportViewState)owner.receiveAdapter.getItem(owner.receiveSelectedPosition);
	      state.setLoaded(false);	      
	    }	    
	    owner.receiveSelectedPosition = position;
	    ReportViewState state=(ReportViewState)owner.receiveAdapter.getItem(position);
	    state.setLoaded(true);
	    owner.selectedReceive = state;
	    
	    if(parent!=null)
	      parent.requestFocusFromTouch();
	    // Redraws the rows so both changed loaded flags show.
	    owner.receiveAdapter.notifyDataSetChanged();	    
	}

}
