/*
 * On a long press of a receive row, stores the row as selectedReceive and shows the dialog from
 * createDialog with type 2. Type 2 matches the receive branch that ItemDeleteDialogListener
 * selects by its choice field.
 */
package com.torbeno.android;

import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.torbeno.android.view.ReportViewState;

class CheckItemLongClickListener implements AdapterView.OnItemLongClickListener{

	final OrderFragment owner;
	
	CheckItemLongClickListener(OrderFragment owner){this.owner=owner;}
	
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
	    Log.d(OrderFragment.TAG,"onItemLongClick index="+position);
	    owner.selectedReceive = (ReportViewState)owner.receiveAdapter.getItem(position);
	    String title = owner.getResources().getString(R.string.subdetailDialogMessage1);
	    Dialog dialog = owner.createDialog(title, null,position,2);
	    dialog.show();
	    // Returning true consumes the long press, so no item click follows it.
	    return true;
	}

}
