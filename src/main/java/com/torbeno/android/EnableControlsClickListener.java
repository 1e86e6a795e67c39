/*
 * Puts the main screen back into its usable state after an upload. It clears the status text,
 * re-enables the navigation buttons and four menu items, and signals the activity's data as
 * changed. It then switches to another fragment and may start an update check.
 */
package com.torbeno.android;

import android.view.View;

class EnableControlsClickListener implements View.OnClickListener {
	final OrderUploadFragment fragment;

	EnableControlsClickListener(OrderUploadFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {

		// 還原控制Button的狀態
		fragment.activity.statusText.setVisibility(View.VISIBLE);
		fragment.activity.statusText.setText("");

		fragment.activity.navButton1.setEnabled(true);
		fragment.activity.navButton2.setEnabled(true);
		fragment.activity.navButton3.setEnabled(true);
		fragment.activity.navButton4.setEnabled(true);
		fragment.activity.menu.findItem(
				R.id.mainmenu_item5)
				.setEnabled(true);
		fragment.activity.menu.findItem(
				R.id.mainmenu_item1)
				.setEnabled(true);
		fragment.activity.menu.findItem(
				R.id.mainmenu_item2)
				.setEnabled(true);
		fragment.activity.menu.findItem(
				R.id.mainmenu_item3)
				.setEnabled(true);

		// The flag is set and notify is called while holding the activity's monitor, as
		// Object.notify requires. This wakes one thread waiting on the activity, if there is one.
		synchronized (fragment.activity) {
			fragment.activity.setDataChanged(true);
			fragment.activity.notify();
		}

		BaseFragment fragment1 = FragmentFactory
				.newInstance(R.id.mainmenu_item51);
		fragment.activity.showFragment(fragment1);

		// The update check runs only while the fragment's first button is disabled. Cloud profiles
		// use UpdateChecker and all others use VersionCheckTask.
		if (!fragment.firstButton.isEnabled()) {
			if (fragment.activity.sysProfile.isCloud()) {
				fragment.activity.updateTask = new UpdateChecker(
						fragment.activity);
			} else {
				fragment.activity.updateTask = new VersionCheckTask(
						fragment.activity);
			}
			fragment.activity.updateTask.execute();
		}
	}

}
