/*
 * Opens the delete dialog for the photo a gallery view shows. It reads the holder's position at
 * click time, so a recycled view targets the item it was last bound to.
 */
package com.torbeno.android.view;

import android.util.Log;
import android.view.View;

import com.torbeno.android.R;

class PhotoClickListener implements View.OnClickListener {
	final PhotoGalleryAdapter owner;
	private final PhotoViewHolder holder;
	
	PhotoClickListener(PhotoGalleryAdapter parent, PhotoViewHolder holder) {
		owner = parent;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		Log.d(owner.logTag, "holder.position="+holder.position);
		owner.buildDeleteDialog(owner.activity.getResources().getString(R.string.camera_heb_message2), holder.position).show();
	}

}
