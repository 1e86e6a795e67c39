/*
 * Unchecks every row of the fragment's upload list on click; UploadClickListener reads this
 * checked state to pick customers.
 */
package com.torbeno.android;

import android.view.View;

class DeselectAllClickListener implements View.OnClickListener {
	final CameraFtnUploadFragment fragment;

	DeselectAllClickListener(CameraFtnUploadFragment cameraFtnUploadFragment) {
		fragment = cameraFtnUploadFragment;
	}

	@Override
	public void onClick(View view) {
		for (int i = 0; i < fragment.listView.getCount(); i++) {
			fragment.listView.setItemChecked(i, false);
		}
	}

}
