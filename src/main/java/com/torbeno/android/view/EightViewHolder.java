/*
 * Caches the eight cell TextViews of one SE20 statistics row.
 */
package com.torbeno.android.view;

import android.widget.TextView;

/**
 * SE20统计行的ViewHolder
 */
class EightViewHolder {
	public TextView[] textViews;

	public EightViewHolder() {
		super();
		textViews = new TextView[8];
 	}

}
