/*
 * Advances the gallery selection by one item and stops at the last one.
 */
package com.torbeno.android;

import android.view.View;
import android.widget.Gallery;

import com.torbeno.android.view.BaseListAdapter;

/**
 * 點擊下一筆
 * 
 */
class GalleryNextClickListener implements View.OnClickListener {

    final BulletinFragment2 owner;
	private final Gallery gallery;
	private final BaseListAdapter adapter;

	GalleryNextClickListener(
			BulletinFragment2 owner, Gallery gallery, BaseListAdapter adapter) {
	    this.owner = owner;
		this.gallery = gallery;
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		int position = gallery.getSelectedItemPosition();
		// With 5 items, position 4 stays put and position 2 moves to 3. For an empty adapter both
		// sides are -1, because a gallery with no selection reports -1, so nothing moves.
		if (position != adapter.getCount() - 1) {
			gallery.setSelection(position + 1);
		}
	}

}
