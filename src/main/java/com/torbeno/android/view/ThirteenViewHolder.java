/*
 * Caches the thirteen cell TextViews of one SE22 statistics row, indexed by column.
 */
package com.torbeno.android.view;

import android.widget.TextView;

/**
 * SE22统计行的ViewHolder
 */
class ThirteenViewHolder {
	public TextView[] textViews;

	public ThirteenViewHolder() {
		super();
		textViews = new TextView[13];

	}

}
