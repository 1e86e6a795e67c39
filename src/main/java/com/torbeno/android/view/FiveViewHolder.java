/*
 * Holds five row cell TextViews and an int index.
 */
package com.torbeno.android.view;

import android.widget.TextView;

/**
 * 五个TextView的ViewHolder
 */
class FiveViewHolder {
	public TextView[] textViews = new TextView[5];
	public int index;
}
