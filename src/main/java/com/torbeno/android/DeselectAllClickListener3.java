/*
 * Clears the check mark on every row of the owner fragment's image list when its deselect-all
 * button is tapped.
 */
package com.torbeno.android;

import android.view.View;

class DeselectAllClickListener3 implements View.OnClickListener {
	final ImageUploadFragment owner;

	DeselectAllClickListener3(ImageUploadFragment fragment) {
		owner = fragment;
	}

	public void onClick(View view) {
		for (int i = 0; i < owner.imageList.getCount(); i++) {
			owner.imageList.setItemChecked(i, false);
		}
	}
}
