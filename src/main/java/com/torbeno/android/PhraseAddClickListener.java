/*
 * Opens the add-note screen with no phrase attached, unlike PhraseSelectClickListener, which
 * passes the selected phrase.
 */
package com.torbeno.android;

import android.view.View;

class PhraseAddClickListener implements View.OnClickListener {

	final BulletinFragment fragment; 

	PhraseAddClickListener(BulletinFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		BaseFragment newFragment = SubAddNoteFragment.newInstance31(R.layout.sub_addnote);
		fragment.activity.showFragment(newFragment);
	}

}
