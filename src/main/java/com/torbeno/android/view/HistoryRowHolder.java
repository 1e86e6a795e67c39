/*
 * Caches the twelve cell views of one recycled sell-history row.
 */
package com.torbeno.android.view;

import android.widget.TextView;

class HistoryRowHolder {
	public TextView[] cells = new TextView[12];
}
