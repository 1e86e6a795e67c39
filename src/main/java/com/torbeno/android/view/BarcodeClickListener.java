/*
 * On click, looks up the ProductItem at the holder's current position, which getView refreshes on
 * each bind, and shows the adapter's barcode dialog for its barcode.
 */
package com.torbeno.android.view;

import android.view.View;

class BarcodeClickListener implements android.view.View.OnClickListener {
	final SubAddProductsAdapter adapter;

	private final ViewHolder holder;
	

	BarcodeClickListener(SubAddProductsAdapter mainActivityAdapter, ViewHolder holder) {
		adapter = mainActivityAdapter;
		this.holder = holder;
	}

	public void onClick(View v) {

		String Barcode = ((ProductItem) adapter.items.get(holder.position)).getBarCode();

		adapter.showBarcodeDialog(Barcode).show();
	}
}
