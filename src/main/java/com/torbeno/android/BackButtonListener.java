/*
 * Click handler for the order list's back button: logs the button's label, then pops the top entry
 * off the owning fragment's back stack.
 */
package com.torbeno.android;

import android.util.Log;
import android.view.View;
import android.widget.Button;

class BackButtonListener implements View.OnClickListener {

	private final Button button;

	final CustomerOrderListFragment fragment;

	BackButtonListener(CustomerOrderListFragment fragment, Button button) {
		this.fragment = fragment;
		this.button = button;
	}

	public void onClick(View v) {
		Log.d(CustomerOrderListFragment.TAG, button.getText() + " clicked!");

		fragment.getFragmentManager().popBackStack();
	}
}
