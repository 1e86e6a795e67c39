/*
 * Handles the menu button by clearing the activity status text, then building the fragment for the
 * main-menu item id and showing it in place of this screen.
 */
package com.torbeno.android;

import android.view.View;

class NavigateClickListener implements View.OnClickListener {
	final ImageUploadFragment owner;

	NavigateClickListener(ImageUploadFragment fragment) {
		owner = fragment;
	}

	public void onClick(View view) {
		owner.activity.statusText.setText("");
		BaseFragment fragment = FragmentFactory.newInstance(R.id.mainmenu_item51);
		owner.activity.showFragment(fragment);
	}
}
