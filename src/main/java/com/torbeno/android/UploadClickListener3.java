/*
 * Starts an upload from the checked rows of the image list, or explains why it cannot. It copies
 * each checked item into both selectedImages and a fresh pendingImages, then locks the list and
 * selection buttons and resets both progress bars. It sets uploading before launching the task, so
 * a second tap meets the busy message.
 */
package com.torbeno.android;

import android.os.AsyncTask;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Toast;

import com.torbeno.android.view.ImageInfo;

import java.util.ArrayList;

class UploadClickListener3 implements View.OnClickListener {
	final ImageUploadFragment owner;

	UploadClickListener3(ImageUploadFragment fragment) {
		owner = fragment;
	}

	public void onClick(View view) {
		if (!owner.uploading) { //不是uploading
			// selectedImages is cleared in place, while pendingImages gets a new list on each run.
			owner.selectedImages.clear(); //清空selectedImages
			owner.pendingImages = new ArrayList<ImageInfo>();
			SparseBooleanArray checked = owner.imageList.getCheckedItemPositions();
			for (int i = 0; i < owner.imageList.getCount(); i++) {
				// Positions never checked are absent from the array and read as false.
				if (checked.get(i)) {
					ImageInfo info = (ImageInfo) (owner.imageList.getItemAtPosition(i));
					Log.d(ImageUploadFragment.TAG, "selected image:" + info.getFileName());
					owner.selectedImages.add(info);
					owner.pendingImages.add(info);
				}
			}
			// With nothing checked no task starts, and the message goes to both a toast and the
			// status line.
			if (owner.selectedImages.size() == 0) { // nothing selected
				Toast.makeText(owner.getActivity(),
						owner.getResources().getString(R.string.Message27),
						Toast.LENGTH_LONG).show();
				owner.activity.statusText.setText(owner.getResources().getString(
						R.string.Message27));
				return;
			} else {
				owner.activity.statusText.setText("");
			}

			owner.imageList.setEnabled(false); //設置不可點選
			owner.progressBar.setProgress(0);
			owner.progressBar.setVisibility(View.VISIBLE);
			owner.progressText.setText("0" + "%");
			owner.progressText.setVisibility(View.VISIBLE);
			owner.selectAllButton.setEnabled(false); //設置不可使用
			owner.deselectAllButton.setEnabled(false); //設置不可使用

			owner.activity.progressBar.setProgress(0);
			owner.activity.progressBar.setVisibility(View.VISIBLE);
			owner.uploading = true;

			// Cloud profiles use CloudUploadTask; otherwise ImageUploadTask2 runs with no
			// arguments. The thread pool executor lets the task run beside other AsyncTasks
			// instead of queuing behind them.
			if (owner.activity.sysProfile.isCloud()){
				new CloudUploadTask(owner).executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR);
			}else{
				new ImageUploadTask2(owner).executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR);
			}
		} else {
			// The upload button stays enabled during a run, so this uploading check is what turns
			// away repeat taps.
			Toast.makeText(owner.getActivity(),
					owner.getResources().getString(R.string.Message19),
					Toast.LENGTH_SHORT).show();
		}
	}
}
