/*
 * Opens the delete/upload dialog for the photo a gallery view shows, reading the position from the
 * holder at click time so recycled views use the position from their latest bind.
 */
package com.torbeno.android.view;

import android.app.AlertDialog;
import android.util.Log;
import android.view.View;

import com.torbeno.android.R;

class PhotoClickListener2 implements View.OnClickListener {
	final CameraGalleryAdapter owner;
	private final PhotoViewHolder holder;
	PhotoClickListener2(CameraGalleryAdapter owner, PhotoViewHolder holder) {
		this.owner = owner;
		this.holder = holder;
	}
	@Override
	public void onClick(View v) {
		Log.d(owner.TAG, "holder.position=" + holder.position);
		AlertDialog dialog = owner.createActionDialog(owner.activity.getResources().getString(R.string.cameraMessage1a), holder.position);
		dialog.show();
	}
}
