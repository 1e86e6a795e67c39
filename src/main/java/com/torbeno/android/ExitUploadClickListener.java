/*
 * Leaves the upload screen. It re-enables the four navigation buttons and four menu items, flags
 * the activity's data as changed, wakes a thread waiting on the activity, and then shows the
 * fragment made for mainmenu_item51.
 */
package com.torbeno.android;

import android.view.View;

class ExitUploadClickListener implements View.OnClickListener {
	final CameraFtnUploadFragment fragment;

	ExitUploadClickListener(CameraFtnUploadFragment cameraFtnUploadFragment) {
		fragment = cameraFtnUploadFragment;
	}

	@Override
	public void onClick(View view) {
		fragment.activity.statusText.setVisibility(View.VISIBLE);
		fragment.activity.statusText.setText("");
    	fragment.activity.navButton1.setEnabled(true);
    	fragment.activity.navButton2.setEnabled(true);
    	fragment.activity.navButton3.setEnabled(true);
    	fragment.activity.navButton4.setEnabled(true);
    	fragment.activity.menu.findItem(R.id.mainmenu_item5).setEnabled(true);
    	fragment.activity.menu.findItem(R.id.mainmenu_item1).setEnabled(true);
    	fragment.activity.menu.findItem(R.id.mainmenu_item2).setEnabled(true);
    	fragment.activity.menu.findItem(R.id.mainmenu_item3).setEnabled(true);
    	
    	// notify must be called while holding the activity's monitor, and setting the flag inside
    	// the same block lets the woken waiter see it.
    	synchronized (fragment.activity) {
    		fragment.activity.setDataChanged(true);
    		fragment.activity.notify();
			
		}
		BaseFragment fragment1 = FragmentFactory.newInstance(R.id.mainmenu_item51);
		fragment.activity.showFragment(fragment1);
	}
}
