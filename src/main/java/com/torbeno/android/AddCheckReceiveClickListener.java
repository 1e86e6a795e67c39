/*
 * Handles the add button of the list backed by receiveAdapter, mirroring AddCheckClickListener for
 * OrderReceive rows. An empty-keyword row 0 is reopened through a posted ClickFirstEditRunnable.
 * Otherwise a row is inserted for the selected order, the list is reloaded and
 * FocusFirstEditRunnable is posted to focus row 0. receiveSelectedPosition and the loaded flags
 * are shared with CheckItemClickListener.
 */
package com.torbeno.android;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.torbeno.DateUtils;
import com.torbeno.android.om.OrderReceive;
import com.torbeno.android.view.ReportViewState;

class AddCheckReceiveClickListener implements View.OnClickListener {
	
	final OrderFragment owner;
	
	AddCheckReceiveClickListener(OrderFragment owner){this.owner = owner;}
	
	/**
	 * Adds a receive row. If row 0's keyword is empty (DateUtils.isEmpty), row 0 is reopened
	 * for input instead and nothing is inserted.
	 */
	public void onClick(View v) {
	    // reset closes the check list's popup, matching what ItemTouchClickListener does for that
	    // adapter.
	    owner.checkAdapter.reset();
	    
	    if(owner.receiveSelectedPosition!=ListView.INVALID_POSITION && owner.receiveSelectedPosition<owner.receiveAdapter.getCount())
	    {
	      ReportViewState state = (ReportViewState)owner.receiveAdapter.getItem(owner.receiveSelectedPosition);
	      state.setLoaded(false);	      
	    }
	    
	    if(owner.receiveAdapter.getCount()>0)
	    {
	      owner.receiveSelectedPosition = 0;
	      ReportViewState item = (ReportViewState)owner.receiveAdapter.getItem(0);
	      if(DateUtils.isEmpty(item.getKeyword()))
	      {
	        ViewGroup vg = item.getContainer();
	        Log.d(OrderFragment.TAG,"vg="+vg);
	        owner.receiveAdapter.notifyDataSetChanged();
	        if(vg!=null)
	        	owner.handler.post(new ClickFirstEditRunnable(this,vg));
	        return;
	      }
	    }
	    
	    OrderReceive receive = new OrderReceive();
	    receive.setOrdersSerialID(owner.selectedOrder.getSerialID());
	    receive.setCompanyID(owner.selectedOrder.getCompanyID());
	    receive.setCustomerID(owner.selectedOrder.getCustomerID());
	    // Only a first receive row gets the customer's number; later rows start empty. Example:
	    // with 0 rows custNo is customerInfo.getCustomerNO(), and with 2 rows it is "".
	    String custNo = (owner.receiveAdapter.getCount()==0)?owner.customerInfo.getCustomerNO():"";
	    receive.setCustNo(custNo);
	    receive.doInsert(OrderFragment.dbHelper);
	    // A non-negative rid is taken as a successful insert and is the only case that reloads and
	    // focuses the list.
	    if(receive.getRid()>=0)
	    {
	      String[] params = new String[1];
	      params[0] = String.valueOf(owner.selectedOrder.getSerialID());
	      owner.receiveAdapter.loadData(params);
	      owner.receiveAdapter.notifyDataSetChanged();
	      owner.handler.post(new FocusFirstEditRunnable(this));
	    }
	    owner.refreshTotals();
	  }

}
