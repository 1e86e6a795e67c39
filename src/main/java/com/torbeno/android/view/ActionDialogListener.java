/*
 * Handles a choice from the per-photo action dialog. Item 0 deletes the photo file, drops its
 * cached bitmap, reloads the adapter and keeps the gallery selection in range. Item 1 builds an
 * upload URL from profile, account and device values and starts an upload task on the thread pool.
 * All shared state comes from the owning adapter, and the dialog is dismissed after either choice.
 */
package com.torbeno.android.view;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.torbeno.android.R;

import java.io.File;

class ActionDialogListener implements DialogInterface.OnClickListener {
	final CameraGalleryAdapter owner;
	private final File file;
	/**
	 * Labels shown in the dialog, indexed by which; only indices 0 and 1 have actions.
	 */
	private final String[] items;
	private final int position;
	ActionDialogListener(CameraGalleryAdapter owner, String[] items, File file, int position) {
		this.owner = owner;
		this.items = items;
		this.file = file;
		this.position = position;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		String msg = items[which];
		Log.d(owner.TAG, msg + " selected!");
		switch (which) {
		case 0:
			if (file.exists()) {
				if(file.delete()){
					Log.i(owner.TAG, file.getName() + " deleted!");
					// The key must be read before loadData below, because the reload replaces
					// owner.items and the deleted file is no longer in it.
					String key = ((ImageInfo) owner.items.get(position)).getFileName();
					Bitmap bitmap = (Bitmap) owner.getBitmapCache().get(key);
					if(bitmap!=null){
						bitmap.recycle();
						owner.getBitmapCache().remove(key);
						Log.i(owner.TAG, "key=" + key + " removed from cache!");
					}
					// Reloading with both the category and the current subfolder rescans the
					// directory; passing the subfolder also recycles cached bitmaps of the old
					// list.
					owner.loadData(String.valueOf(owner.categoryId), owner.subFolder);
					owner.notifyDataSetChanged();
					// Clamps the selection: deleting position 4 of five photos leaves four, so 4
					// is not below 4 and index 3 is selected.
					if(owner.getCount()>0){
						if(position<owner.getCount()){
							owner.galleryView.setSelection(position);
							owner.titleView.setText(((ImageInfo) owner.items.get(position)).getFileName());
						}else{
							owner.galleryView.setSelection(owner.getCount()-1);
							owner.titleView.setText(((ImageInfo) owner.items.get(owner.getCount()-1)).getFileName());
						}								
					}else{
						owner.titleView.setText("");
					}
				}
			}
		break;
		case 1:
			StringBuffer uri = new StringBuffer();
			// Cloud profiles use the profile's protocol URL with the cloud path; otherwise the URL
			// is plain http to the adapter's host and port.
			if(owner.activity.sysProfile.isCloud()){
				uri.append(owner.activity.sysProfile.getProtocolURL());
				uri.append(owner.activity.getResources().getString(R.string.ProcessImagesUploadURICloud));
			}else{
				uri.append("http://").append(owner.serverHost);
				uri.append(":").append(owner.serverPort);
				uri.append(owner.activity.getResources().getString(R.string.ProcessImagesUploadURI));
			}
			uri.append("?siteName=").append(Settings.System.getString(owner.activity.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID));
			uri.append("&systemNo=").append(owner.activity.getResources().getString(R.string.app_code));
			uri.append("&userNo=").append(owner.activity.account.getAccountNo());
			uri.append("&imageName=").append(file.getName());
			uri.append("&companyID=").append(owner.activity.company.getCompanyID());
			uri.append("&registerNo=").append(owner.activity.sysProfile.getCompanyNo());
			// Appends the raw suffix that loadData read from a companion file with the same base
			// name, if one exists.
			if(owner.dirMapping.get(file.getName())!=null){
				uri.append((String) owner.dirMapping.get(file.getName()));
			}
			Toast.makeText(owner.activity, owner.activity.getResources().getString(R.string.Message32),
					Toast.LENGTH_LONG).show();
			// The thread pool executor lets several uploads run at once instead of queueing on the
			// serial default.
			if(owner.activity.sysProfile.isCloud()){
				new ImageUploadTask(owner).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						new String[]{file.getAbsolutePath(), uri.toString()});				
			}else{
				new ImageUploadTask2(owner).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						file.getAbsolutePath(), uri.toString());					
			}
		break;
		}
		dialog.dismiss();
	}
}
