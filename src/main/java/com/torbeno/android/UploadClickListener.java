/*
 * Starts an upload batch from the checked rows. It copies them into selectedItems and
 * pendingItems, locks the list, the selection and navigation buttons and the menu, shows the
 * progress bars, then runs the cloud or non-cloud upload task on the thread-pool executor. A click
 * while an upload runs only shows a toast.
 */
package com.torbeno.android;

import android.os.AsyncTask;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.util.ArrayList;

class UploadClickListener implements View.OnClickListener {
	final CameraFtnUploadFragment fragment;

	UploadClickListener(CameraFtnUploadFragment cameraFtnUploadFragment) {
		fragment = cameraFtnUploadFragment;
	}

	@Override
	public void onClick(View view) {
		// uploading is set below and cleared in ImageUploadTask.finishUpload, so a click during a
		// batch takes the else branch.
		if (!fragment.uploading) {
			fragment.selectedItems = new ArrayList();
			fragment.pendingItems = new ArrayList();
			// A position with no entry reads as false from SparseBooleanArray.get, so such rows
			// count as unchecked. Position i maps straight to customerPictures[i] because the
			// adapter was built from that array.
			SparseBooleanArray checked = fragment.listView.getCheckedItemPositions();
			for (int i = 0; i < fragment.listView.getCount(); i++) {
				if (checked.get(i)) {
					Log.d(CameraFtnUploadFragment.TAG, "selected customer:" + fragment.listView.getItemAtPosition(i));
					fragment.selectedItems.add(fragment.customerPictures[i]);
					fragment.pendingItems.add(fragment.customerPictures[i]);
				}
			}

	        // With nothing checked, the click ends here, before any control is locked or the flag
	        // is set.
	        if (fragment.selectedItems.size() == 0) {
	            Toast.makeText(fragment.getActivity(), fragment.getResources().getString(R.string.Message27), Toast.LENGTH_LONG).show();
				fragment.activity.statusText.setVisibility(View.VISIBLE);
				fragment.activity.statusText.setText(fragment.getResources().getString(R.string.Message27));
	            return;
			}

			fragment.activity.statusText.setVisibility(View.VISIBLE);
			fragment.activity.statusText.setText("");
			fragment.listView.setEnabled(false);
			fragment.progressBar.setProgress(0);
			fragment.progressBar.setVisibility(View.VISIBLE);
			fragment.progressText.setText("0%");
			fragment.progressText.setVisibility(View.VISIBLE);
			fragment.selectAllButton.setEnabled(false);
			fragment.deselectAllButton.setEnabled(false);
	        
			fragment.activity.navButton1.setEnabled(false);
			fragment.activity.navButton2.setEnabled(false);
			fragment.activity.navButton3.setEnabled(false);
			fragment.activity.navButton4.setEnabled(false);
			fragment.activity.menu.findItem(R.id.mainmenu_item4).setEnabled(false);
			fragment.activity.menu.findItem(R.id.mainmenu_item5).setEnabled(false);
			fragment.activity.menu.findItem(R.id.mainmenu_item1).setEnabled(false);
			fragment.activity.menu.findItem(R.id.mainmenu_item2).setEnabled(false);
			fragment.activity.menu.findItem(R.id.mainmenu_item3).setEnabled(false);

			ProgressBar globalProgressBar = (ProgressBar) fragment.activity.findViewById(R.id.global_progressBar1);
			globalProgressBar.setProgress(0);
			globalProgressBar.setVisibility(View.VISIBLE);
			fragment.uploading = true;
			
			if (fragment.activity.sysProfile.isCloud()) {
				// executeOnExecutor with the thread pool runs the task alongside other AsyncTasks
				// instead of queuing it on the default serial executor.
				new ImageUploadTask3(fragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
		        new ImageUploadTask(fragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		} else {
            Toast.makeText(fragment.getActivity(), fragment.getResources().getString(R.string.Message19), Toast.LENGTH_SHORT).show();
		}
	}
}
