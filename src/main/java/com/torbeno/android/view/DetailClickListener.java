/*
 * Opens the barcode dialog when a detail row's barcode column is tapped. The record is looked up
 * by the holder's row index at click time, so a recycled row opens the record it currently shows.
 */
package com.torbeno.android.view;

import android.app.Dialog;
import android.view.View;

class DetailClickListener implements View.OnClickListener {
    final OrderDetailAdapter adapter;
	private final DetailViewHolder holder;

	DetailClickListener(OrderDetailAdapter adapter, DetailViewHolder holder) {
		this.adapter = adapter;
        this.holder = holder;
	}

    @Override
    public void onClick(View arg0) {
        HistoryRecord mdl = (HistoryRecord) adapter.items.get(holder.rowIndex);
        String searchString = mdl.getBranch();
        Dialog dialog = adapter.noteDialog.showBarcodeDialog(searchString);
        dialog.show();
    }
}
