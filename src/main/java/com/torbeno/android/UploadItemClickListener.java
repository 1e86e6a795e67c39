/*
 * Shows a short toast naming the tapped upload row.
 */
package com.torbeno.android;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.torbeno.android.view.UploadItem;

class UploadItemClickListener implements AdapterView.OnItemClickListener {

	final OrderUploadFragment fragment;
	
	UploadItemClickListener(OrderUploadFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Log.d(OrderUploadFragment.TAG, "onItemClick index="+position);
		// The position is used directly on fragment.adapter, which is the adapter bound to this
		// list, so the item matches the tapped row.
		UploadItem selectedItem = (UploadItem) fragment.adapter.getItem(position); 

		Toast.makeText(
				fragment.getActivity().getBaseContext(),
               "You have selected item : " + selectedItem.getDisplayText(),
               Toast.LENGTH_SHORT).show();
	}
}
