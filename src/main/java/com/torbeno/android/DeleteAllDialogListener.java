/*
 * Dialog button handler for deleting every row of the selected order. Type 1 deletes the check
 * rows and type 2 the receive rows, then that list is reloaded. It then dismisses the dialog,
 * refreshes totals and status, sets the activity's data-changed flag and wakes a thread waiting on
 * the activity.
 */
package com.torbeno.android;

import android.content.DialogInterface;

import com.torbeno.android.om.OrderCheck;
import com.torbeno.android.om.OrderReceive;

class DeleteAllDialogListener implements DialogInterface.OnClickListener {

	final OrderFragment owner;
	private final int type;
	
	DeleteAllDialogListener(OrderFragment owner,int type){this.owner=owner;this.type=type;}
	
	public void onClick(DialogInterface dialog, int which) {
	    // A type other than 1 or 2 deletes nothing, but the steps after this branch still run.
	    if(type==1)
	    {
	      OrderCheck check = new OrderCheck();
	      check.setOrdersSerialID(owner.selectedOrder.getSerialID());
	      check.deleteByOrdersSerialID(OrderFragment.dbHelper);
	      owner.checkAdapter.loadData(new String[]{String.valueOf(owner.selectedOrder.getSerialID())});
	      owner.checkAdapter.notifyDataSetChanged();
	      
	    }else if(type==2)
	    {
	      OrderReceive receive = new OrderReceive();
	      receive.setOrdersSerialID(owner.selectedOrder.getSerialID());
	      receive.deleteByOrdersSerialID(OrderFragment.dbHelper);
	      owner.receiveAdapter.loadData(new String[]{String.valueOf(owner.selectedOrder.getSerialID())});
	      owner.receiveAdapter.notifyDataSetChanged();
	    }
	    
	    dialog.dismiss();
	    owner.refreshTotals();
	    owner.refreshStatus();
	    // notify needs the activity's monitor; setDataChanged is set under the same lock first.
	    synchronized (owner.activity) {
          owner.activity.setDataChanged(true);
          // notify wakes one thread waiting on owner.activity's monitor, if any is waiting.
          owner.activity.notify();
	    }
	}

}
