/*
 * Caches the one TextView of a phrase row so a recycled view skips the lookup.
 */
package com.torbeno.android.view;

import android.widget.TextView;

class PhraseRowHolder {
	public TextView[] textViews = new TextView[1];
}
