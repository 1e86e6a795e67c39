/*
 * Click handler that leaves the photo gallery by having the gallery fragment's activity show a
 * fresh CameraHEBFragment for the mainmenu_item5c tab.
 */
package com.torbeno.android;

import android.util.Log;
import android.view.View;

class BackClickListener2 implements View.OnClickListener {

	final CameraHEBGalleryFragment f;

	BackClickListener2(CameraHEBGalleryFragment cameraGalleryFragment) {
		this.f = cameraGalleryFragment;
	}

	@Override
	public void onClick(View v) {
		Log.d(CameraHEBGalleryFragment.TAG, "back clicked!");
		BaseFragment newContent = CameraHEBFragment
				.newInstance3(R.id.mainmenu_item5c);
		this.f.activity.showFragment(newContent);
	}
}
