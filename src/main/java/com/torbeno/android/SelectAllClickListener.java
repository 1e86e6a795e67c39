package com.torbeno.android;

import android.view.View;

class SelectAllClickListener implements View.OnClickListener {
	final CameraFtnUploadFragment fragment;

	SelectAllClickListener(CameraFtnUploadFragment cameraFtnUploadFragment) {
		fragment = cameraFtnUploadFragment;
	}

	@Override
	public void onClick(View view) {
		// Checks every row; the upload reads these checked positions.
		for (int i = 0; i < fragment.listView.getCount(); i++) {
			fragment.listView.setItemChecked(i, true);
		}
	}

}
