/*
 * Handles a choice in the photo delete dialog built by PhotoGalleryAdapter. Option 0 deletes the
 * file, drops its cached bitmap, reloads the adapter from its saved user and folder, and reselects
 * a nearby photo. Any other choice, or a failed delete, changes nothing, and the dialog is
 * dismissed in every case.
 */
package com.torbeno.android.view;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;

class DeleteOptionListener implements DialogInterface.OnClickListener {
	final PhotoGalleryAdapter owner;
	private final String[] options;
	private final File file;
	private final int position;
	
	DeleteOptionListener(PhotoGalleryAdapter parent, String[] options, File file, int position) {
		owner = parent;
		this.options = options;
		this.file = file;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String selected = options[which];
		Log.d(owner.logTag, selected+" selected!");
		switch (which) {
		case 0:
			if (file.exists() && file.delete()) {
				Log.i(owner.logTag, file.getName()+" deleted!");

				// The key is read before loadData replaces items, because position points at the
				// deleted photo only in the old list.
				String key = ((PhotoItem) owner.items.get(position)).getFileName();
				Bitmap bmp = (Bitmap) owner.getBitmapCache().get(key);
				if ( bmp != null ) {
					bmp.recycle();
					owner.getBitmapCache().remove(key);
					Log.i(owner.logTag, "key="+key+ " removed from cache!");
				}
				
				owner.loadData(owner.userId, owner.folderPath);
				owner.notifyDataSetChanged();
				// Keeps the same index if it still exists, else moves to the new last one:
				// deleting position 4 of 5 photos leaves 4, so index 3 is selected.
				if (owner.getCount() >0) {
					if (position < owner.getCount()) {
						owner.gallery.setSelection(position);
						owner.titleText.setText(((PhotoItem) owner.items.get(position)).getFileName());
					} else {
						owner.gallery.setSelection(owner.getCount()-1);
						owner.titleText.setText(((PhotoItem) owner.items.get(owner.getCount()-1)).getFileName());
					}
				} else {
					owner.titleText.setText("");
				}
			}
			break;
		default:
			break;
		}
		
		dialog.dismiss();
	}

}
