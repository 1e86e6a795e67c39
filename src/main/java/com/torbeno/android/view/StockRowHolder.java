/*
 * Caches the four cell views of one recycled order-stock row.
 */
package com.torbeno.android.view;

import android.widget.TextView;

class StockRowHolder {
	public TextView[] cells = new TextView[4];
}
