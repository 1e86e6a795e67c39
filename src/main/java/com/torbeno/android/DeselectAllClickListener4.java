package com.torbeno.android;

import android.view.View;

class DeselectAllClickListener4 implements View.OnClickListener {
	final QueryNotUploadFragment fragment;

	DeselectAllClickListener4(QueryNotUploadFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		// Unchecks every row, so a following upload click finds nothing selected.
		for (int i = 0; i < fragment.listView.getCount(); i++) {
			fragment.listView.setItemChecked(i, false);
		}
	}

}
