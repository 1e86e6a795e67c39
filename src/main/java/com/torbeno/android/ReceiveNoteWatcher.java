/*
 * Saves the note typed for the selected receive row. After each edit it loads the OrderReceive
 * whose serial ID is the row's timestamp. It writes the text only when it differs from the stored
 * note. On success it sets the row's title to the note and redraws the receive list, keeping the
 * database and the visible row in step.
 */
package com.torbeno.android;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

import com.torbeno.android.om.OrderReceive;

class ReceiveNoteWatcher implements TextWatcher {

	final OrderFragment owner;
	ReceiveNoteWatcher(OrderFragment p){owner=p;}
	
	public void afterTextChanged(Editable s) {
	    Log.d(OrderFragment.TAG,"canceletNote afterTextChanged called...");
	    String newNote = s.toString();
	    // Without a selected row, edits are not saved anywhere.
	    if(owner.selectedReceive!=null)
	    {
	      OrderReceive receive = new OrderReceive();
	      receive.setSerialID(owner.selectedReceive.getTimestamp());
	      receive.queryBySerialID(OrderFragment.dbHelper);
	      if(receive.getRid()>=0)
	      {
	        // A null stored note counts as "", so an empty field over a null note skips the
	        // update.
	        String oldNote = (receive.getNote()==null)?"":receive.getNote();
	        Log.d(OrderFragment.TAG,"old note="+receive.getNote());
	        receive.setNote(newNote);
	        if(!oldNote.equals(newNote))
	        {
	          receive.doUpdate(OrderFragment.dbHelper);
	          if(receive.getRid()>=0)
	          {
	            owner.selectedReceive.setReportTitle(newNote);
	            owner.receiveAdapter.notifyDataSetChanged();
	            Log.i(OrderFragment.TAG, "OrderReceive note updated to "+receive.getNote());
	          }else
	          {
	            Log.w(OrderFragment.TAG, "OrderReceive note update failed!");
	          }
	        }else
	          Log.i(OrderFragment.TAG, "note not changed, update skipped!");
	      }else
	        Log.w(OrderFragment.TAG, "OrderReceive not found!");
	    }
	}

	/**
	 * Only afterTextChanged is used; this and onTextChanged stay empty to satisfy TextWatcher.
	 */
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

}
