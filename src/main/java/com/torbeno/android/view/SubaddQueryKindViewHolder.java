/*
 * Holds the single TextView of a classification row.
 */
package com.torbeno.android.view;

import android.widget.TextView;

class SubaddQueryKindViewHolder {
	public TextView[] views = new TextView[1];
}
