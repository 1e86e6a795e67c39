/*
 * Responds to a tap on a row of the fragment's image list by logging the row index and showing a
 * short toast with that image's file name.
 */
package com.torbeno.android;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.torbeno.android.view.ImageInfo;

class ImageItemClickListener implements AdapterView.OnItemClickListener {
	final ImageUploadFragment owner;

	ImageItemClickListener(ImageUploadFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index,
			long id) {
		Log.d(ImageUploadFragment.TAG, "onItemClick index=" + index);
		// The index is the adapter position, so the item is read straight from the owner's current
		// imageAdapter.
		ImageInfo item = (ImageInfo) owner.imageAdapter.getItem(index);
		Toast.makeText(owner.getActivity().getBaseContext(),
				"You have selected item : " + item.getFileName(),
				Toast.LENGTH_SHORT).show();
	}
}
