/*
 * Caches the three TextViews of a fee-style row and the list position last bound to it by getView.
 */
package com.torbeno.android.view;

import android.widget.TextView;

class FeeRowHolder {
	public TextView[] textViews = new TextView[3];
	public int position;
}
