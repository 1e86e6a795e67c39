/*
 * Checks every row of the order upload list, so a following upload click considers all rows and
 * queues those that pass its checks.
 */
package com.torbeno.android;

import android.view.View;

class SelectAllClickListener4 implements View.OnClickListener {
	final OrderUploadFragment fragment;

	SelectAllClickListener4(OrderUploadFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		for (int i = 0; i < fragment.listView.getCount(); i++) {
			fragment.listView.setItemChecked(i, true);
		}
	}

}
