/*
 * Handles a pick from a row's item menu. Index 0 deletes the row and index 1 opens the note
 * dialog. choice selects the list: 1 uses selectedCheck and the check list, 2 uses selectedReceive
 * and the receive list. A delete rebuilds the record's key from the selected row's state and looks
 * the record up before deleting it. Then it reloads the list and updates totals, status and the
 * activity's changed flag, whether or not the delete happened.
 */
package com.torbeno.android;

import android.app.Dialog;
import android.content.DialogInterface;
import android.util.Log;

import com.torbeno.android.om.OrderCheck;
import com.torbeno.android.om.OrderReceive;

class ItemDeleteDialogListener implements DialogInterface.OnClickListener {

	final OrderFragment owner;
	private final String[] items;
	private final int choice;
	
	ItemDeleteDialogListener(OrderFragment p,String[] values,int type){owner=p;items=values;choice=type;}
	
	public void onClick(DialogInterface dialog, int which) {
        // The 'which' argument contains the index position
        // of the selected item
        String text = items[which];
        Log.d(OrderFragment.TAG,text+" selected!");
        // Any index other than 0 or 1 only dismisses the menu.
        switch(which){
        case 0://删除
          // Both a selected row and the matching choice are needed; a null selection makes the
          // delete a no-op.
          if(owner.selectedCheck!=null && choice == 1)
          {
            OrderCheck check = new OrderCheck();
            // The row state's page index carries the company ID, its page count the customer ID
            // and its keyword the check number. These three are the only fields set before
            // findByKey.
            check.setCompanyID(owner.selectedCheck.getPageIndex());
            check.setCustomerID(owner.selectedCheck.getPageCount());
            check.setCheckNo(owner.selectedCheck.getKeyword());
            check.findByKey(OrderFragment.dbHelper);
            if(check.getRid()>=0)
            {
              check.doDelete(OrderFragment.dbHelper);
              if(check.getRid()>=0)
                Log.i(OrderFragment.TAG, "OrderCheck deleted!,CheckNo="+check.getCheckNo());
              else
                Log.w(OrderFragment.TAG, "OrderCheck delete failed!,CheckNo="+check.getCheckNo());
            }else
              Log.w(OrderFragment.TAG, "OrderCheck not found!,CheckNo="+check.getCheckNo());
            // Reloads even when the record was not found, so the list shows what the database
            // holds.
            String[] params = new String[1];
            params[0] = String.valueOf(owner.selectedOrder.getSerialID());
            owner.checkAdapter.loadData(params);
            owner.checkAdapter.notifyDataSetChanged();
            owner.refreshTotals();
            owner.refreshStatus();
            // notify needs the activity's monitor; setDataChanged is set under the same lock so the
            // waiting thread sees it.
            synchronized (owner.activity) {
                owner.activity.setDataChanged(true);
                owner.activity.notify();
            }
          }
          
          // This separate if (not else) runs only for choice 2, so one pick never deletes from
          // both lists.
          if(owner.selectedReceive!=null && choice == 2)
          {
            OrderReceive receive = new OrderReceive();
            // Same key scheme as the check branch, with the keyword as CustNo.
            receive.setCompanyID(owner.selectedReceive.getPageIndex());
            receive.setCustomerID(owner.selectedReceive.getPageCount());
            receive.setCustNo(owner.selectedReceive.getKeyword());            
            receive.findByKey(OrderFragment.dbHelper);
            if(receive.getRid()>=0)
            {
              receive.doDelete(OrderFragment.dbHelper);
              if(receive.getRid()>=0)
                Log.i(OrderFragment.TAG, "OrderReceive deleted!,CustNo="+receive.getCustNo());
              else
                Log.w(OrderFragment.TAG, "OrderReceive delete failed!,CustNo="+receive.getCustNo());
            }else
              Log.w(OrderFragment.TAG, "OrderReceive not found!,CustNo="+receive.getCustNo());
            String[] params = new String[1];
            params[0] = String.valueOf(owner.selectedOrder.getSerialID());
            owner.receiveAdapter.loadData(params);
            owner.receiveAdapter.notifyDataSetChanged();
            owner.refreshTotals();
            owner.refreshStatus();
            // Same flag-then-notify step under the activity's lock as in the check branch.
            synchronized (owner.activity) {
                owner.activity.setDataChanged(true);
                owner.activity.notify();
            }
          }          
          break;
        case 1://备注
          {
          String mTitle = owner.getString(R.string.subdetailDialogMessage1);
          String msg = owner.getString(R.string.subdetailDialogMessage4);
          // The three-argument createDialog gets choice, the list type (1 check, 2 receive),
          // rather than a row position.
          Dialog dialogEdit = owner.createDialog(mTitle,msg,choice);
          dialogEdit.show();
          break;
          }
        }
        // The menu is dismissed in every case, including after the note dialog has been shown.
        dialog.dismiss();
	}

}
