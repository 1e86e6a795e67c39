/*
 * Holds the 15 TextViews of one stock reply row, indexed by column.
 */
package com.torbeno.android.view;

import android.widget.TextView;

class StockReplyViewHolder {
	public TextView[] views = new TextView[15];
}
