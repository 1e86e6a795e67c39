/*
 * Handles a click on a row's end-date cell. It first removes any empty record. Only if none was
 * removed does it put the shared editors back, select the row and open a date picker of kind 2,
 * whose choice becomes the stored end date.
 */
package com.torbeno.android.view;

import android.app.DatePickerDialog;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.torbeno.android.R;

class CashDateClickListener2 implements View.OnClickListener {
	
	final ReceiveListAdapter owner;
	private final RowViews holder;

	CashDateClickListener2(
			final ReceiveListAdapter owner, 
			final RowViews holder) {
		this.owner = owner;
		this.holder = holder;
	}
	
	@Override						
	public void onClick(View v) {	
		Log.d(ReceiveListAdapter.TAG, "item is clicked! " 						
				+ ((TextView)v).getText()					
				+ ",index=" + holder.position);

		owner.busy = false;
		owner.receiveFragment.editChecker.checkEditable(v);
		if ( !owner.deleteEmptyRecord(v) ) {
			owner.refresh();

			owner.selectItem(v);

			ReportViewState item = (ReportViewState) v.getTag();
			final String title = 
				owner.hostActivity.getResources().
					getString(R.string.receive_Message4) ;
			final String message = 
				owner.hostActivity.getResources().
					getString(R.string.receive_Message2) ;
			DatePickerDialog dialog = 
				owner.createDatePickerDialog(
						title, message, v, item, 2);
			// set title
			dialog.setTitle(title);
			// set message
			dialog.setMessage(message);
			dialog.show();
			
			// show() does not block, so busy turns true while the picker is still open.
			owner.busy = true;
		}
	}
}
