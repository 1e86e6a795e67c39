/*
 * Clears the check mark on every row of the order upload list, so a following upload click finds
 * no selected orders.
 */
package com.torbeno.android;

import android.view.View;

class DeselectAllClickListener4 implements View.OnClickListener {
	final OrderUploadFragment fragment;

	DeselectAllClickListener4(OrderUploadFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		for (int i = 0; i < fragment.listView.getCount(); i++) {
			fragment.listView.setItemChecked(i, false);
		}
	}

}
