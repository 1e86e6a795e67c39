/*
 * Holds the company-name TextView of a recycled CompanyListAdapter row.
 */
package com.torbeno.android.view;

import android.widget.TextView;

class CompanyViewHolder {
	public TextView nameView;
}
