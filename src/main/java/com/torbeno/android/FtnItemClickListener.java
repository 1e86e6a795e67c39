/*
 * Only logs the tapped row's index and customer name; it changes no selection or fragment state.
 */
package com.torbeno.android;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.torbeno.android.view.ProjectItem;

class FtnItemClickListener implements AdapterView.OnItemClickListener {
	final CameraFtnUploadFragment fragment;

	FtnItemClickListener(CameraFtnUploadFragment cameraFtnUploadFragment) {
		fragment = cameraFtnUploadFragment;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int index, long id) {
		Log.d(CameraFtnUploadFragment.TAG, "onItemClick index=" + index);
        // The adapter's item at this index is the matching ProjectItem from customerPictures.
        ProjectItem item = (ProjectItem) fragment.adapter.getItem(index);
        Log.i(CameraFtnUploadFragment.TAG, "You have selected item : " + item.getName());
	}
}
