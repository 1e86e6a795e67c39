/*
 * Click handler for CameraHEBFragment's project list: it moves the selection mark to the clicked
 * row, shows or hides the remark field, and on a repeat click of a project that has files opens
 * its gallery.
 */
package com.torbeno.android;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.torbeno.android.view.ProjectInfo;

class ItemClickListener implements AdapterView.OnItemClickListener {

	final CameraHEBFragment f;

	ItemClickListener(CameraHEBFragment listFragment) {
		this.f = listFragment;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int index, long id) {
		Log.d(CameraHEBFragment.TAG, "onItemClick index=" + index);
		// A second click on the selected project opens its gallery
		boolean to_gallery = index == this.f.lastSelectedPosition;
		// The previous row's mark is cleared before the clicked row is marked, so this handler
		// leaves only the clicked project selected.
		if (this.f.lastSelectedPosition != -1) {
			ProjectInfo selectedPi = (ProjectInfo) this.f.adapter
					.getItem(this.f.lastSelectedPosition);
			selectedPi.setSelected(false);
		}
		this.f.lastSelectedPosition = index;
		Object o = this.f.adapter.getItem(index);
		ProjectInfo pi = (ProjectInfo) o;
		pi.setSelected(true);
		this.f.selectedItem = pi;
		this.f.adapter.notifyDataSetChanged();
		String remark = pi.getRemark();
		if (remark != null) {
			this.f.statusText.setVisibility(View.VISIBLE);
			this.f.remarkEdit.setVisibility(View.VISIBLE);
			this.f.remarkEdit.setText(remark);
		} else {
			this.f.statusText.setVisibility(View.GONE);
			this.f.remarkEdit.setVisibility(View.GONE);
			this.f.remarkEdit.setText("");
		}
		if (pi.isHasFiles() && to_gallery) {
			Log.d(CameraHEBFragment.TAG, "show gallery...");
			BaseFragment newContent = CameraHEBGalleryFragment
					.newInstance4(R.id.mainmenu_item5d);
			// The project is added to the arguments newInstance4 created; CameraHEBGalleryFragment
			// returns to the list if it finds none.
			newContent.getArguments().putSerializable(
					"CameraHEBFragment.ProjectKey", pi);
			this.f.activity.showFragment(newContent);
		}
	}
}
