/*
 * Caches the sixteen row cells, indexed in se35_statistics_row field order.
 */
package com.torbeno.android.view;

import android.widget.TextView;

class StatisticsViewHolder {
    public TextView[] textViews = new TextView[16];
}
