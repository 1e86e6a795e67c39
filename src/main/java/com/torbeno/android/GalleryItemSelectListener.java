/*
 * On each gallery selection, shows the selected photo's file name, clears the status line and
 * recycles bitmaps of thumbnails more than one position outside the visible range.
 */
package com.torbeno.android;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.torbeno.android.view.ImageInfo;

class GalleryItemSelectListener implements AdapterView.OnItemSelectedListener {
	final CameraFragment fragment;

	GalleryItemSelectListener(CameraFragment paramCameraFragment) {
		fragment = paramCameraFragment;
	}

	public void onNothingSelected(AdapterView<?> paramAdapterView) {}

	public void onItemSelected(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
		Log.d(CameraFragment.TAG, "Gallery onItemClick index=" + paramInt);

		// The index comes from the same adapter the gallery displays, so it lies within the
		// adapter's count.
		fragment.itemNameView.setText(((ImageInfo) fragment.thumbnailAdapter.getItem(paramInt)).getFileName());

		fragment.activity.statusText.setText("");

		fragment.recycleOffscreenThumbnails(paramInt);
	}
}
