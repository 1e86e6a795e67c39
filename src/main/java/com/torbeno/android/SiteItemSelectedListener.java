/*
 * Reloads the upload list when the user picks another date in the spinner, rebuilding
 * customerPictures and the adapter and checking every row. The first callback after the view is
 * created is ignored through skipNextSelection.
 */
package com.torbeno.android;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.torbeno.android.view.ProjectItem;
import com.torbeno.android.view.SiteItem;

class SiteItemSelectedListener implements AdapterView.OnItemSelectedListener {
	final CameraFtnUploadFragment fragment;

	SiteItemSelectedListener(CameraFtnUploadFragment cameraFtnUploadFragment) {
		fragment = cameraFtnUploadFragment;
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int i, long id) {
		Log.d(CameraFtnUploadFragment.TAG, "onItemClick index=" + i);
		// Only the one flagged callback is ignored; the flag is then cleared so that later picks
		// reload.
		if (fragment.skipNextSelection) {
			fragment.skipNextSelection = false;
		} else {
			SiteItem item = (SiteItem)fragment.folderAdapter.getItem(i);
			// customerPictures and the adapter are replaced together, because UploadClickListener
			// indexes customerPictures by list position.
			fragment.customerPictures = fragment.loadCustomerPictures(item.getDate());
			fragment.adapter = new ArrayAdapter<ProjectItem>(
			fragment.activity,
			android.R.layout.select_dialog_multichoice,
			fragment.customerPictures);
			fragment.listView.setAdapter(fragment.adapter);
			for (int j = 0; j < fragment.listView.getCount(); j++) {
				fragment.listView.setItemChecked(j, true);
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
	}
}
