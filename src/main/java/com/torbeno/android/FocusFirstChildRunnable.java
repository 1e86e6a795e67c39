/*
 * Run after a check row is inserted and the list reloaded. It tints the hint text of each EditText
 * in row 0's container blue. Then it clicks the first child and shows the soft keyboard for it. If
 * the container is null, nothing is done.
 */
package com.torbeno.android;

import android.util.Log;
import android.view.ViewGroup;
import android.widget.EditText;

import com.torbeno.android.view.ReportPanelState;

class FocusFirstChildRunnable implements Runnable {

	final AddCheckClickListener owner;
	
	FocusFirstChildRunnable(AddCheckClickListener p){owner=p;}
	
	public void run() {
	    // Reads row 0, so the adapter must hold at least one item when this runs.
	    ReportPanelState item = (ReportPanelState)owner.owner.checkAdapter.getItem(0);          
	    ViewGroup vg = item.getContainer();
	    Log.d(OrderFragment.TAG,"vg="+vg);
	    if(vg!=null)
	    {
	      for(int i=0;i<vg.getChildCount();i++)
	      {
	        if(vg.getChildAt(i) instanceof EditText)
	        {
	          ((EditText)vg.getChildAt(i)).setHintTextColor(owner.owner.getResources().getColor(R.color.blue));
	        }
	      }    
	      vg.getChildAt(0).performClick();
	      owner.owner.inputMethodManager.showSoftInput(vg.getChildAt(0), 0);
	    }
	}
}
