/*
 * Opens the add-note screen with the selected phrase attached, or shows a long toast when no
 * phrase has been tapped yet.
 */
package com.torbeno.android;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.torbeno.android.view.PhraseItem2;

class PhraseSelectClickListener implements View.OnClickListener {

	final BulletinFragment fragment; 

	PhraseSelectClickListener(BulletinFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		if(fragment.selectedIndex == -1){
			String message = fragment.getResources().getString(R.string.selectphraseMessage1);
			Toast toast = Toast.makeText(fragment.getActivity().getBaseContext(), message, Toast.LENGTH_LONG);
			toast.show();
			return;
		}
		BaseFragment newFragment = SubAddNoteFragment.newInstance31(R.layout.sub_addnote);
		Bundle bundle = newFragment.getArguments();
		// The phrase goes into the new fragment's own arguments under "Phrase" before showFragment
		// runs; selectedIndex is already an adapter index, so no header offset applies.
		bundle.putCharSequence("Phrase", ((PhraseItem2)fragment.adapter.getItem(fragment.selectedIndex)).getDescription());
		fragment.activity.showFragment(newFragment);
	}

}
