/*
 * Records in the fragment the id of the view that gains focus, and resets that field to -1 when a
 * view loses focus.
 */
package com.torbeno.android.view;

import android.util.Log;
import android.view.View;

class FocusChangeListener 
	implements View.OnFocusChangeListener {

	final ReceiveListAdapter owner;
	
	FocusChangeListener(
			final ReceiveListAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if ( !hasFocus ) {
			Log.d(ReceiveListAdapter.TAG, "lost focus " + v.getId());
			owner.receiveFragment.focusedViewId = -1;
		} else {
			owner.receiveFragment.focusedViewId = v.getId();
			Log.d(ReceiveListAdapter.TAG, "has focus " + v.getId());
		}
	}
}
