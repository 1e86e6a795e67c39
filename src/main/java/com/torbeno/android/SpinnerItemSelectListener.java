/*
 * Switches the gallery to the date of the folder picked in the spinner. It reloads the thumbnails
 * for the company and that date, then selects the first photo and shows its name, or clears the
 * name when the folder is empty.
 */
package com.torbeno.android;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.torbeno.DateUtils;
import com.torbeno.android.view.ImageInfo;
import com.torbeno.android.view.SiteItem;

class SpinnerItemSelectListener implements AdapterView.OnItemSelectedListener {
	final CameraFragment fragment;

	SpinnerItemSelectListener(CameraFragment paramCameraFragment) {
		fragment = paramCameraFragment;
	}

	public void onNothingSelected(AdapterView<?> paramAdapterView) {}

	public void onItemSelected(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
		Log.d(CameraFragment.TAG, "onItemClick index=" + paramInt);

		// Only the SiteItem's date is used, formatted with the same DateFileFormat as in
		// setupViews.
		SiteItem localSiteItme = (SiteItem) fragment.spinnerAdapter.getItem(paramInt);

		fragment.thumbnailAdapter.loadData(new String[] { String.valueOf(fragment.activity.company.getCompanyID()), DateUtils.DateFileFormat.format(localSiteItme.getDate()) });
		fragment.thumbnailAdapter.notifyDataSetChanged();

		if (fragment.thumbnailAdapter.getCount() > 0) {
			// The gallery is reset to position 0 because the old selection index may exceed the
			// new folder's count.
			fragment.gallery.setSelection(0);
			fragment.itemNameView.setText(((ImageInfo) fragment.thumbnailAdapter.getItem(0)).getFileName());
		} else {
			fragment.itemNameView.setText("");
		}
	}
}
