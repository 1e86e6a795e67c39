/*
 * Holds the single TextView of a project row, filled by ProjectListAdapter.getView.
 */
package com.torbeno.android.view;

import android.widget.TextView;

class ProjectViewHolder {
	public TextView[] textViews = new TextView[1];
}
