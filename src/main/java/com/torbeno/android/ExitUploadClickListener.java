package com.torbeno.android;

import android.view.View;

/**
 * Re-enables the menu, sets the activity busy and wakes one thread waiting on it, then switches to
 * the mainmenu_item51 fragment.
 */
class ExitUploadClickListener implements View.OnClickListener {
	final CameraFtnUploadFragment fragment;

	ExitUploadClickListener(CameraFtnUploadFragment cameraFtnUploadFragment) {
		fragment = cameraFtnUploadFragment;
	}

	@Override
	public void onClick(View view) {
		fragment.activity.messageText.setVisibility(View.VISIBLE);
		fragment.activity.messageText.setText("");
    	fragment.activity.menuButton1.setEnabled(true);
    	fragment.activity.menuButton2.setEnabled(true);
    	fragment.activity.menuButton3.setEnabled(true);
    	fragment.activity.menuButton4.setEnabled(true);
    	fragment.activity.menu.findItem(R.id.mainmenu_item5).setEnabled(true);
    	fragment.activity.menu.findItem(R.id.mainmenu_item1).setEnabled(true);
    	fragment.activity.menu.findItem(R.id.mainmenu_item2).setEnabled(true);
    	fragment.activity.menu.findItem(R.id.mainmenu_item3).setEnabled(true);
    	
    	// notify() must be called while holding the activity's monitor, or it throws
    	// IllegalMonitorStateException.
    	synchronized (fragment.activity) {
    		fragment.activity.setBusy(true);
    		fragment.activity.notify();
			
		}
		BaseFragment fragment1 = FragmentFactory.create(R.id.mainmenu_item51);
		fragment.activity.showFragment(fragment1);
	}
}
