/*
 * Dialog button handler that closes the dialog whose button was pressed, whatever button index it
 * receives.
 */
package com.torbeno.android.view;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
	final ParentView parent;

	DismissClickListener(ParentView parent) {
		this.parent = parent;
	}

	public void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.dismiss();
	}
}
