/*
 * Positive button handler for message dialogs; it acts on nothing, so the dialog just closes by
 * AlertDialog's default behaviour.
 */
package com.torbeno.android.view;

import android.content.DialogInterface;

class PositiveClickListener implements DialogInterface.OnClickListener {
	final SubAddProductsAdapter adapter;

	PositiveClickListener(SubAddProductsAdapter mainActivityAdapter) {
		adapter = mainActivityAdapter;
	}

	public void onClick(DialogInterface dialogInterface, int i) {
	}
	
}
