/*
 * Positive-button handler for error dialogs. Its body is empty, so a press only closes the dialog.
 */
package com.torbeno.android.view;

import android.content.DialogInterface;

class OkClickListener implements DialogInterface.OnClickListener {
	
	final ReceiveListAdapter owner;

	OkClickListener(final ReceiveListAdapter owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
