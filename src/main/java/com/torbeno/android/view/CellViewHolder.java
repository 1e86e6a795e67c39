package com.torbeno.android.view;

import android.widget.TextView;

/**
 * holds 7 cells in a row.
 * 
 * 
 */
class CellViewHolder {
	public TextView[] views = new TextView[7];
	/**
	 * Row index, logged by the cell click listeners.
	 */
	public int index;
}
