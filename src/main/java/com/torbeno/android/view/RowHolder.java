package com.torbeno.android.view;

import android.widget.TextView;

/** column holder */
class RowHolder {
	
	/** each column view */
	public TextView[] views = new TextView[13];
}
