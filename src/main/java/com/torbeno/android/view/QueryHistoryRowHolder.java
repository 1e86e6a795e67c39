/*
 * Caches a history row's seven TextViews so a recycled row needs no lookups.
 */
package com.torbeno.android.view;

import android.widget.TextView;

class QueryHistoryRowHolder {

	public TextView[] cells = new TextView[7];
	
}
