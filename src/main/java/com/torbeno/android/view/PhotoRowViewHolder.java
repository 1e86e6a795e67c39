/*
 * Holds thirteen TextView slots for one row, all null until a row fills them.
 */
package com.torbeno.android.view;

import android.widget.TextView;

class PhotoRowViewHolder {
	public TextView[] textViews = new TextView[13];  
}
