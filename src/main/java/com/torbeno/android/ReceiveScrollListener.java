package com.torbeno.android;

import android.util.Log;
import android.widget.AbsListView;

/**
 * When a touch scroll of the list starts, calls checkAdapter.reset, the call that closes that
 * adapter's popup. onScroll and every other scroll state only log.
 */
class ReceiveScrollListener implements AbsListView.OnScrollListener{
	
	final OrderFragment owner;
	
	ReceiveScrollListener(OrderFragment owner){this.owner = owner;}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	    Log.d(OrderFragment.TAG,"onScroll...");
	    
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	    Log.d(OrderFragment.TAG,"scrollState..."+scrollState);
	    if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
	    	owner.checkAdapter.reset();

	}

}
