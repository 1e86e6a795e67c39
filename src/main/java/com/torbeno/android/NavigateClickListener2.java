/*
 * Back button of the image download screen: it builds the fragment for menu item mainmenu_item51
 * through FragmentFactory and shows it through the owner's activity.
 */
package com.torbeno.android;

import android.view.View;

class NavigateClickListener2 implements View.OnClickListener {
    final DownloadProductsImagesFragment owner;

	NavigateClickListener2(final DownloadProductsImagesFragment mf2) {
		this.owner = mf2;
	}

	@Override
	public void onClick(View v) {
		BaseFragment newFragment = FragmentFactory.newInstance(R.id.mainmenu_item51);
		owner.activity.showFragment(newFragment);
	}
}
