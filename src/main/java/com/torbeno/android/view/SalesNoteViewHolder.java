/*
 * Caches a sales note row's two cells: index 0 for the note, 1 for the issue time.
 */
package com.torbeno.android.view;

import android.widget.TextView;

class SalesNoteViewHolder {
	public TextView[] cells;

	public SalesNoteViewHolder()
	{
		cells = new TextView[2];
	}
}
