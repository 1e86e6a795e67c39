/*
 * Caches a row's seven column TextViews so getView can reuse them.
 */
package com.torbeno.android.view;

import android.widget.TextView;

class ViewHolder2 {
    public TextView[] textViews = new TextView[7];
}
