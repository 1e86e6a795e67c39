/*
 * Saves the note typed for the selected check row. After each edit it loads the OrderCheck whose
 * serial ID is the row's timestamp. It writes the text only when it differs from the stored note.
 * On success it sets the row's title to the note and redraws the check list, so the database and
 * the visible row stay in step.
 */
package com.torbeno.android;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

import com.torbeno.android.om.OrderCheck;

class CheckNoteWatcher implements TextWatcher {

	final OrderFragment owner;
	CheckNoteWatcher(OrderFragment p){owner=p;}
	
	public void afterTextChanged(Editable s) {
	    Log.d(OrderFragment.TAG,"checketNote afterTextChanged called...");
	    String newNote = s.toString();
	    // Without a selected row, edits are not saved anywhere.
	    if(owner.selectedCheck!=null)
	    {
	      OrderCheck check = new OrderCheck();
	      check.setSerialID(owner.selectedCheck.getTimestamp());
	      check.queryBySerialID(OrderFragment.dbHelper);
	      if(check.getRid()>=0)
	      {
	        // A null stored note counts as "", so an empty field over a null note skips the
	        // update.
	        String oldNote = (check.getNote()==null)?"":check.getNote();
	        Log.d(OrderFragment.TAG,"old note="+check.getNote());
	        check.setNote(newNote);
	        if(!oldNote.equals(newNote))
	        {
	          check.doUpdate(OrderFragment.dbHelper);
	          if(check.getRid()>=0)
	          {
	            owner.selectedCheck.setReportTitle(newNote);
	            owner.checkAdapter.notifyDataSetChanged();
	            Log.i(OrderFragment.TAG, "OrderCheck note updated to "+check.getNote());
	          }else
	          {
	            Log.w(OrderFragment.TAG, "OrderCheck note update failed!");
	          }
	        }else
	          Log.i(OrderFragment.TAG, "note not changed, update skipped!");
	      }else
	        Log.w(OrderFragment.TAG, "OrderCheck not found!");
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
