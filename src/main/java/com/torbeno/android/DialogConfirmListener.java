/*
 * Positive button of the directory select dialog. It stores the chosen CameraItem in
 * selectedDirectory before takePicture, because createImageFile reads it while naming the marker
 * file.
 */
package com.torbeno.android;

import android.content.DialogInterface;
import android.widget.Spinner;

import com.torbeno.android.view.CameraItem;

class DialogConfirmListener implements DialogInterface.OnClickListener {
	private final Spinner spinner;
	final CameraFragment fragment;

	DialogConfirmListener(CameraFragment paramCameraFragment, Spinner paramSpinner) {
		fragment = paramCameraFragment;
		spinner = paramSpinner;
	}

	public void onClick(DialogInterface dialog, int which) {
		fragment.selectedDirectory = (CameraItem) this.spinner.getSelectedItem();

		fragment.takePicture(1);
		dialog.dismiss();
	}
}
