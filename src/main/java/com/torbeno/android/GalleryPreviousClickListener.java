/*
 * Moves the gallery selection back by one item; at position 0, the first item, a click does
 * nothing.
 */
package com.torbeno.android;

import android.view.View;
import android.widget.Gallery;

/**
 * 點擊上一筆
 * 
 */
class GalleryPreviousClickListener implements View.OnClickListener {

    final BulletinFragment2 owner;
	private final Gallery gallery;

	GalleryPreviousClickListener(BulletinFragment2 owner, Gallery gallery) {
	    this.owner = owner;
		this.gallery = gallery;
	}

	@Override
	public void onClick(View v) {
		int position = gallery.getSelectedItemPosition();
		if (position != 0) {
			gallery.setSelection(position - 1);
		}
	}

}
