/*
 * Replaces the bulletin screen with the fragment that FragmentFactory creates for the
 * mainmenu_item51 id, shown through the owner's activity.
 */
package com.torbeno.android;

import android.view.View;

/**
 * 點選後切換至mainmenu_item51對應的畫面
 *
 */
class BulletinMenuClickListener implements View.OnClickListener {

	final BulletinFragment2 owner;

	BulletinMenuClickListener(BulletinFragment2 owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		BaseFragment frag = FragmentFactory.newInstance(R.id.mainmenu_item51);
		owner.activity.showFragment(frag);
	}

}
