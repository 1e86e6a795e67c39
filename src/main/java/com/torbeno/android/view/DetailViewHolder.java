/*
 * Caches one detail row's 17 column views and the list position it currently shows.
 */
package com.torbeno.android.view;

import android.widget.TextView;

class DetailViewHolder {
	public TextView[] textViews;
	public int rowIndex;
	
	public DetailViewHolder() {
		textViews = new TextView[17];
    }
}
