/*
 * Dialog button listener whose onClick is empty, so a press does nothing beyond the dialog's own
 * handling.
 */
package com.torbeno.android.view;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
	
	final OrderCheckAdapter owner;
	
	DialogDismissListener(OrderCheckAdapter owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}

}
