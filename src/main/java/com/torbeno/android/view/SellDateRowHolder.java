/*
 * Caches the one label TextView of a sale-date row, stored as the row view's tag.
 */
package com.torbeno.android.view;

import android.widget.TextView;

class SellDateRowHolder {

	public TextView label;

}
