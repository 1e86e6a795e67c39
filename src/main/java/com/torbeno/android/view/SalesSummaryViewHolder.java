/*
 * Caches a summary row's eight cells, index 0 to 7 for textView1 to textView8.
 */
package com.torbeno.android.view;

import android.widget.TextView;

class SalesSummaryViewHolder {
	public TextView[] cells;

	public SalesSummaryViewHolder()
	{
		cells = new TextView[8];
	}
}
