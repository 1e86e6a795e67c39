package com.torbeno.android.view;

import android.widget.TextView;

/**
 * The five cells of a write-off row (sub_cancel_row_textView1..5) and the position the row shows.
 */
class RowViews {
	TextView[] textViews = new TextView[5];
	int position;
}
