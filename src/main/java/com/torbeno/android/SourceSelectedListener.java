/*
 * Reloads the fragment's image list whenever a date folder is chosen in the spinner, querying by
 * company ID and the folder's date in DateFileFormat, then refreshes the list and enables upload
 * only if images were found.
 */
package com.torbeno.android;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.torbeno.DateUtils;
import com.torbeno.android.view.SiteItem;

class SourceSelectedListener implements AdapterView.OnItemSelectedListener {
	final ImageUploadFragment owner;

	SourceSelectedListener(ImageUploadFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int index,
			long id) {
		Log.d(ImageUploadFragment.TAG, "onItemClick index=" + index);
		SiteItem item = (SiteItem) owner.sourceAdapter.getItem(index);
		owner.imageAdapter.loadData(new String[] { String.valueOf(owner.activity.company.getCompanyID()), DateUtils.DateFileFormat.format(item.getDate())});
		// Makes the list redraw with the reloaded data; the count check below reads that same
		// data.
		owner.imageAdapter.notifyDataSetChanged();
		if (owner.imageAdapter.getCount() == 0){ //相簿內若無圖檔
			owner.uploadButton.setEnabled(false);  //設置上傳按鍵不可使用
		}else{
			owner.uploadButton.setEnabled(true);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
