/*
 * Returns from the upload-period screen to the fragment that FragmentFactory builds for the
 * mainmenu_item51 menu id, the same target as the statistics back button.
 */
package com.torbeno.android;

import android.view.View;

class SetAutoUploadBackClickListener implements View.OnClickListener {

	final SetAutoUploadPeriodFragment fragment; 

	SetAutoUploadBackClickListener(SetAutoUploadPeriodFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		BaseFragment newFragment = FragmentFactory.newInstance(R.id.mainmenu_item51);
		fragment.activity.showFragment(newFragment);
	}
}
