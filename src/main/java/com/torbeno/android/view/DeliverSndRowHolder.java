/*
 * Caches the 17 TextViews of one delivery row, indexed by the column numbers used in columnOrder
 * and columnWidths.
 */
package com.torbeno.android.view;

import android.widget.TextView;

class DeliverSndRowHolder {
	public TextView[] textViews = new TextView[17];
}
