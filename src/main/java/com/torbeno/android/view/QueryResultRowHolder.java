/*
 * Holds up to thirteen cell TextViews for one result row.
 */
package com.torbeno.android.view;

import android.widget.TextView;

class QueryResultRowHolder {

	public TextView[] cells = new TextView[13];
	
}
