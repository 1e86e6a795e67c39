/*
 * Handles a long press on a stock-reply row the same way as a tap: it fetches the row from the
 * fragment's adapter and shows its note in a short toast with a long-click message.
 */
package com.torbeno.android;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Toast;

import com.torbeno.android.view.HistoryRecord;

class StockReplyItemLongClickListener implements OnItemLongClickListener{
	final StockReplyFragment fragment;

	StockReplyItemLongClickListener(StockReplyFragment frag){
		this.fragment = frag;
	}

	
	@Override
	public boolean onItemLongClick(AdapterView parent, View v, int position,
			long id) {
		Log.d("LikSys", "onItemLongClick index=" + position);
		HistoryRecord rmd = (HistoryRecord) fragment.adapter.getItem(position);
		// getActivity() returns null once the fragment is detached, so this needs the fragment to
		// still be attached.
		Toast.makeText(fragment.getActivity().getBaseContext(), "You have long click item : " + rmd.getNote(), Toast.LENGTH_SHORT).show();
		
		// Returning true consumes the long press, so the item click listener does not also fire
		// for it.
		return true;
	}
	
}
