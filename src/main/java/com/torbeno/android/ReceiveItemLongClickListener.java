/*
 * On a long press of a check row, stores the row as selectedCheck and shows the dialog from
 * createDialog with type 1. Type 1 matches the check branch that ItemDeleteDialogListener selects
 * by its choice field.
 */
package com.torbeno.android;

import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.torbeno.android.view.ReportPanelState;

class ReceiveItemLongClickListener implements AdapterView.OnItemLongClickListener{

	final OrderFragment owner;
	ReceiveItemLongClickListener(OrderFragment owner){this.owner=owner;}
	
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
	    Log.d(OrderFragment.TAG,"onItemLongClick index="+position);
	    owner.selectedCheck = (ReportPanelState)owner.checkAdapter.getItem(position);
	    String title = owner.getResources().getString(R.string.subdetailDialogMessage1);
	    Dialog dialog = owner.createDialog(title, null,position,1);
	    dialog.show();
	    // Returning true consumes the long press, so no item click follows it.
	    return true;
	}

}
