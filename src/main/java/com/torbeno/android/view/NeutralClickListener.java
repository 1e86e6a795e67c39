/*
 * Neutral button handler for the barcode dialog; its empty body leaves closing to AlertDialog's
 * default behaviour on a button press.
 */
package com.torbeno.android.view;

import android.content.DialogInterface;

class NeutralClickListener implements DialogInterface.OnClickListener {
	final SubAddProductsAdapter adapter;

	NeutralClickListener(SubAddProductsAdapter mainActivityAdapter) {
		adapter = mainActivityAdapter;
	}

	public void onClick(DialogInterface dialogInterface, int i) {
	}
	
}
