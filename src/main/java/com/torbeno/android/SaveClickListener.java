/*
 * Click handler that has the gallery adapter build a delete dialog for the gallery's selected
 * position, titled with the camera_heb_message2 string, and shows it.
 */
package com.torbeno.android;

import android.app.AlertDialog;
import android.view.View;

class SaveClickListener implements View.OnClickListener {

	final CameraHEBGalleryFragment f;

	SaveClickListener(CameraHEBGalleryFragment cameraHEBGalleryFragment) {
		this.f = cameraHEBGalleryFragment;
	}

	@Override
	public void onClick(View v) {
		String title = this.f.getResources().getString(R.string.camera_heb_message2);
		int index = this.f.gallery.getSelectedItemPosition();
		AlertDialog alertDialog = this.f.galleryAdapter.buildDeleteDialog(title, index);
		alertDialog.show();
	}
}
