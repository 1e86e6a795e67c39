/*
 * Handles the capture button: while no list item is selected it shows an alert and returns, and
 * otherwise it starts the camera with request code 1, the code that the fragment's
 * onActivityResult checks.
 */
package com.torbeno.android;

import android.view.View;

class CameraFtnCaptureClickListener implements View.OnClickListener {
    final CameraFtnFragment fragment;

    CameraFtnCaptureClickListener(CameraFtnFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.selectedPosition == -1) {
            String title = fragment.getResources().getString(R.string.Message37a);
            String message = fragment.getResources().getString(R.string.camera_ftn_message1);
            (fragment.createAlertDialog(title, message)).show();
            return;
        }
        fragment.takePicture(1);
    }
}
