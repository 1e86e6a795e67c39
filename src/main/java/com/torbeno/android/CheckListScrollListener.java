/*
 * When a touch scroll of the list starts, calls receiveAdapter.refresh, the call that closes that
 * adapter's popup. onScroll and every other scroll state only log.
 */
package com.torbeno.android;

import android.util.Log;
import android.widget.AbsListView;

class CheckListScrollListener implements AbsListView.OnScrollListener{
	
	final OrderFragment owner;
	
	CheckListScrollListener(OrderFragment owner){this.owner = owner;}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	    Log.d(OrderFragment.TAG,"onScroll...");
	    
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	    Log.d(OrderFragment.TAG,"scrollState..."+scrollState);
	    if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
	    	owner.receiveAdapter.refresh();
	}

}
