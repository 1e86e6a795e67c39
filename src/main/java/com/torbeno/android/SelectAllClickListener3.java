/*
 * Marks every row of the owner fragment's image list as checked, so the next upload sends all of
 * them.
 */
package com.torbeno.android;

import android.view.View;

class SelectAllClickListener3 implements View.OnClickListener {
	final ImageUploadFragment owner;

	SelectAllClickListener3(ImageUploadFragment fragment) {
		owner = fragment;
	}

	public void onClick(View view) {
		for (int i = 0; i < owner.imageList.getCount(); i++) {
			owner.imageList.setItemChecked(i, true);
		}
	}
}
