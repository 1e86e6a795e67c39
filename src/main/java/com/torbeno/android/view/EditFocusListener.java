package com.torbeno.android.view;

import android.util.Log;
import android.view.View;

class EditFocusListener implements View.OnFocusChangeListener {

	final ReceiveCheckView owner;
	
	EditFocusListener(ReceiveCheckView owner) {
		this.owner = owner;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// focusedId tracks which edit field has focus, and -1 means none. The watchers cap length
		// only while their own field has it.
		if (!hasFocus) {
			Log.d(ReceiveCheckView.TAG, "lost focus "+v.getId());
			owner.orderFragment.focusedId = -1;
		} else {
			owner.orderFragment.focusedId = v.getId();
			Log.d(ReceiveCheckView.TAG, "has focus "+v.getId());
		}
	}

}
