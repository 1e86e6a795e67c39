/*
 * Camera button handler: with no project selected it shows an alert, because createPhotoFile needs
 * the selected row; otherwise it starts a capture with request code 1, the only code
 * onActivityResult handles.
 */
package com.torbeno.android;

import android.app.AlertDialog;
import android.view.View;

class PhotoClickListener implements View.OnClickListener {

	final CameraHEBFragment f;

	PhotoClickListener(CameraHEBFragment cameraFragment) {
		this.f = cameraFragment;
	}

	@Override
	public void onClick(View v) {
		if (this.f.lastSelectedPosition == -1) {
			String button = this.f.getResources().getString(R.string.Message37a);
			String title = this.f.getResources().getString(R.string.camera_heb_message1);
			AlertDialog alertDialog = this.f.createAlertDialog(button,title);
			alertDialog.show();
		} else {
			this.f.takePhoto(1);
		}
	}
}
