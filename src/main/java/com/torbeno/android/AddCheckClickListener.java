/*
 * Handles the add button of the list backed by checkAdapter. If row 0 has no keyword, it reopens
 * that row. Otherwise it inserts a new OrderCheck for the selected order and reloads the list.
 * Both paths reach row 0 through a Runnable posted on owner.handler, so the click on it runs on a
 * later turn of the queue, after this handler returns. It shares checkSelectedPosition and the
 * rows' loaded flags with ReceiveItemClickListener, clearing the flag on the old row and moving
 * the selection to 0.
 */
package com.torbeno.android;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.torbeno.android.om.OrderCheck;
import com.torbeno.android.view.BankItem;
import com.torbeno.android.view.ReportPanelState;
import com.torbeno.DateUtils;

class AddCheckClickListener implements View.OnClickListener {
	
	final OrderFragment owner;
	
	AddCheckClickListener(OrderFragment owner){this.owner = owner;}
	
	/**
	 * Adds a check row. If row 0's keyword is empty (DateUtils.isEmpty), row 0 is reopened for
	 * input instead and nothing is inserted.
	 */
	public void onClick(View v) {
		// refresh closes the receive list's open popup, the same call ItemTouchClickListener makes
		// when a tap falls outside it.
		owner.receiveAdapter.refresh();
	    // INVALID_POSITION means no row is selected, and the count check skips a position left
	    // behind after the list shrank.
	    if(owner.checkSelectedPosition!=ListView.INVALID_POSITION && owner.checkSelectedPosition<owner.checkAdapter.getCount())
	    {
	      ReportPanelState state = (ReportPanelState)owner.checkAdapter.getItem(owner.checkSelectedPosition);
	      state.setLoaded(false);	      
	    }
	    
	    if(owner.checkAdapter.getCount()>0)
	    {
	      owner.checkSelectedPosition = 0;
	      ReportPanelState item = (ReportPanelState)owner.checkAdapter.getItem(0);
	      if(DateUtils.isEmpty(item.getKeyword()))
	      {
	        ViewGroup vg = item.getContainer();
	        Log.d(OrderFragment.TAG,"vg="+vg);
	        owner.checkAdapter.notifyDataSetChanged();
	        if(vg!=null)
	        	owner.handler.post(new ClickFirstChildRunnable(this,vg));
	        return;
	      }
	    }
	    OrderCheck check = new OrderCheck();
	    check.setOrdersSerialID(owner.selectedOrder.getSerialID());
	    check.setCompanyID(owner.selectedOrder.getCompanyID());
	    check.setCustomerID(owner.selectedOrder.getCustomerID());
	    check.setCheckNo("");
	    // Bank and account default to the customer's default bank (CustBank IsDefault "Y"). They
	    // stay unset when the customer has none.
	    if(owner.checkAdapter.phraseAdapter!=null)
	    {
	      BankItem bankItem = owner.checkAdapter.phraseAdapter.getDefaultBank();
	      if(bankItem!=null)
	      {
	        check.setBank(bankItem.getBankName());
	        check.setAccountNo(bankItem.getBankNo());
	      }
	    }
	    check.doInsert(OrderFragment.dbHelper);
	    // A negative rid is taken as a failed insert, so the list is not reloaded, though totals
	    // are still refreshed below.
	    if(check.getRid()>=0)
	    {
	      owner.checkAdapter.loadData(new String[]{String.valueOf(owner.selectedOrder.getSerialID())});
	      owner.checkAdapter.notifyDataSetChanged();
	      owner.handler.post(new FocusFirstChildRunnable(this));
	    }
	    owner.refreshTotals();
	}

}
