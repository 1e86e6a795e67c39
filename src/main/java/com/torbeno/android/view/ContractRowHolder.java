/*
 * Holds a row's twenty TextViews, with slot i taken from contractsnd_row_textView(i+1).
 */
package com.torbeno.android.view;

import android.widget.TextView;

class ContractRowHolder {
	public TextView[] textViews = new TextView[20];
}
