/*
 * Holds a DateFolderAdapter row's date TextView so recycled rows skip the lookup.
 */
package com.torbeno.android.view;

import android.widget.TextView;

class DateFolderViewHolder {
	public TextView dateText;  
}
