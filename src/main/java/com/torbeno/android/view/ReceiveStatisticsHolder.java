/*
 * Caches one row's four TextView cells, indexed as ReceiveStatisticsAdapter fills them.
 */
package com.torbeno.android.view;

import android.widget.TextView;

class ReceiveStatisticsHolder {
    public TextView[] cells = new TextView[4];
}
