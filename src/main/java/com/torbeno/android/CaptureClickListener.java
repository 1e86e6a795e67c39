/*
 * Decides what the capture button does. It looks for PHTF bulletin rows for the company on the
 * current date truncated by DateUtils.truncate with 5. If bulletins are required and none exist,
 * it shows an alert; if some exist, it shows the directory select dialog; otherwise it starts the
 * camera directly.
 */
package com.torbeno.android;

import android.util.Log;
import android.view.View;

import com.torbeno.DateUtils;
import com.torbeno.android.om.LoadPHTF;

import java.util.List;

class CaptureClickListener implements View.OnClickListener {
	final CameraFragment fragment;

	CaptureClickListener(CameraFragment paramCameraFragment) {
		fragment = paramCameraFragment;
	}

	/**
	 * bulletins are true only when the PHTF table exists and has rows for truncate(current date,
	 * 5).
	 */
	public void onClick(View paramView) {
		// The gallery returns to the first thumbnail on every path, including the alert.
		fragment.gallery.setSelection(0);
		LoadPHTF localLoadPHTF = new LoadPHTF();

		boolean bool = false;
		if (localLoadPHTF.testTableExists(CameraFragment.dbHelper)) {
			localLoadPHTF.setCompanyID(fragment.activity.company.getCompanyID());
			localLoadPHTF.setDate(DateUtils.truncate(MainMenuActivity.getCurrentDate(), 5));

			List lt = localLoadPHTF.getBulletinByDate(CameraFragment.dbHelper);
			Log.d(CameraFragment.TAG, "lt.size()=" + lt.size());
			if (lt.size() > 0) {
				bool = true;
			}
		}
		if ((fragment.activity.bulletinRequired) && (!bool)) {
			String str1 = fragment.getResources().getString(R.string.Message37a);
			String str2 = fragment.getResources().getString(R.string.Message39a);
			fragment.createAlertDialog(str1, str2).show();
		} else {
			if (bool) {
				fragment.buildSelectDialog().show();
			} else {
				// Request code 1 is the code onActivityResult checks before reloading.
				fragment.takePicture(1);
			}
			// The status line is cleared only on the paths that go on to capture.
			fragment.activity.statusText.setText("");
		}
	}
}
