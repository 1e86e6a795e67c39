/*
 * Caches one row's eight TextView cells, indexed as SalesStatisticsAdapter fills them.
 */
package com.torbeno.android.view;

import android.widget.TextView;

class SalesStatisticsHolder {
    public TextView[] cells = new TextView[8];
}
