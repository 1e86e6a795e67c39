/*
 * Caches a supplier row's text views; only index 0 is filled.
 */
package com.torbeno.android.view;

import android.widget.TextView;

class SupplierViewHolder {
	public TextView[] textViews;
	
	public SupplierViewHolder() {
        textViews = new TextView[2];
    }
}
