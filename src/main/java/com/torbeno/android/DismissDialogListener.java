/*
 * Dialog button handler whose only action is to dismiss the dialog; owner is stored but never
 * read.
 */
package com.torbeno.android;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

	final OrderFragment owner;
	
	DismissDialogListener(OrderFragment owner){this.owner=owner;}
	
	public void onClick(DialogInterface dialog, int which) {
	    dialog.dismiss();
	
	}

}
