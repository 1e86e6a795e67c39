package com.torbeno.android;

import android.util.Log;
import android.view.View;

class ItemTouchClickListener implements View.OnClickListener {
	
	final OrderFragment owner;
	
	ItemTouchClickListener(OrderFragment owner){this.owner=owner;}

	/**
	 * Closes each open popup unless the tap fell inside it. The check list is tested by its
	 * selected flag, the receive list by busy.
	 */
	public void onClick(View v) {
		Log.d(OrderFragment.TAG,"et1 onClick called");
   	  //判断弹出菜单的显示状态
   	  if(owner.receiveAdapter.busy)
   	  {
   		  if(!owner.receiveAdapter.isInsidePopup(v))
   			  owner.receiveAdapter.refresh();
   	  }
   	  if(owner.checkAdapter.selected)
   	  {
   		  if(!owner.checkAdapter.isInsidePopup(v))
   			  owner.checkAdapter.reset();
   	  }
	}

}
