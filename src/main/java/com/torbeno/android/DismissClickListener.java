/*
 * Closes the dialog when the negative button of the delete-all confirmation dialog is pressed, and
 * does nothing else.
 */
package com.torbeno.android;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

	final SubStockFragment fragment;

	DismissClickListener(SubStockFragment f) {
		this.fragment = f;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
