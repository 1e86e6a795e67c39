package com.torbeno.android.view;

import android.widget.TextView;

/**
 * Cached cells of one row. The array size must equal the adapter's column count.
 */
class RowHolder2 {

	// The cells of a row
	public TextView cells[] = new TextView[15];

}
