/*
 * Moves the bulletin gallery to the index chosen in the spinner, except that a bulletinPosition
 * stored in the fragment's arguments takes over once.
 */
package com.torbeno.android;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

import com.torbeno.android.view.BaseListAdapter;
import com.torbeno.android.view.BulletinGalleryItem;

/**
 * spinner選定時Gallery的selection也跟著換
 *
 */
class BulletinSpinnerSelectListener implements AdapterView.OnItemSelectedListener {
	
	final BulletinFragment2 owner;
	private final BaseListAdapter spinnerAdapter;

	BulletinSpinnerSelectListener(BulletinFragment2 owner, BaseListAdapter spinnerAdapter) {
		this.owner = owner;
		this.spinnerAdapter = spinnerAdapter;
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, final int index, long id) {
		Log.d(BulletinFragment2.TAG,  "onItemClick index=" + index);
	    final BulletinGalleryItem item = (BulletinGalleryItem) spinnerAdapter.getItem(index);
		Bundle args = owner.getArguments();
		// A bulletinPosition of -1 (missing) or 0 keeps the spinner's index. Any other value, say
		// 3, selects gallery item 3 and is removed from the arguments, so later spinner choices
		// are followed again.
		int bulletinPosition = args.getInt("bulletinPosition", -1);
		int i = index;
		if (bulletinPosition != -1 && bulletinPosition != 0) {
			Log.d(BulletinFragment2.TAG, "bulletinPosition=" + bulletinPosition);
			args.remove("bulletinPosition");
			i = bulletinPosition;
		}
		Gallery bulletinGallery = (Gallery) owner.rootView.findViewById(R.id.bulletin_gallery_gallery1);
		bulletinGallery.setSelection(i);
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
	}

}
