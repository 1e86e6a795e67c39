/*
 * Selection handler for the photo gallery: it shows the selected photo's file name, clears the
 * activity's status text and has the fragment recycle cached bitmaps away from the visible range.
 */
package com.torbeno.android;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.torbeno.android.view.PhotoItem;

class GallerySelectListener implements AdapterView.OnItemSelectedListener {

	final CameraHEBGalleryFragment f;

	GallerySelectListener(CameraHEBGalleryFragment cameraGalleryFragment) {
		this.f = cameraGalleryFragment;
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int index,
			long id) {
		Log.d(CameraHEBGalleryFragment.TAG, "Gallery onItemClick index=" + index);
		f.photoNameText.setText(((PhotoItem) f.galleryAdapter
				.getItem(index)).getFileName());
		f.activity.statusText.setText("");
		f.recycleOffscreenBitmaps(index);
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
	}
}
