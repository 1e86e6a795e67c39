/*
 * Handles a tap on a stock-reply row by fetching that row from the fragment's adapter and showing
 * its note in a short toast.
 */
package com.torbeno.android;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Toast;

import com.torbeno.android.view.HistoryRecord;

class StockReplyItemClickListener implements OnItemClickListener{
	final StockReplyFragment fragment;

	StockReplyItemClickListener(StockReplyFragment frag){
		this.fragment = frag;
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position,long id) {
		Log.d("LikSys", "onItemClick index=" + position);
		// The cast requires the adapter's items to be HistoryRecord; the adapter is read at click
		// time, so reloads by the fragment are seen.
		HistoryRecord rmd = (HistoryRecord) fragment.adapter.getItem(position);
		Toast.makeText(fragment.getActivity().getBaseContext(), "You have click item : " + rmd.getNote(), Toast.LENGTH_SHORT).show();
	}
}
