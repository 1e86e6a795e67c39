/*
 * Records which view has focus in the fragment's focusedViewId, or -1 once focus is lost. The text
 * watchers apply their length limits only while this value matches their own field's id.
 */
package com.torbeno.android.view;

import android.util.Log;
import android.view.View;

class EditFocusListener implements View.OnFocusChangeListener {

	final OrderCheckAdapter owner;
	
	EditFocusListener(OrderCheckAdapter owner) {
		this.owner = owner;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			Log.d(OrderCheckAdapter.TAG, "lost focus "+v.getId());
			owner.orderFragment.focusedViewId = -1;
		} else {
			owner.orderFragment.focusedViewId = v.getId();
			Log.d(OrderCheckAdapter.TAG, "has focus "+v.getId());
		}
	}

}
