/*
 * Returns from the product image screen when its button is tapped: the click is logged with the
 * button's label, then the fragment manager's back stack is popped.
 */
package com.torbeno.android;

import android.util.Log;
import android.view.View;
import android.widget.Button;

class BackButtonClickListener implements View.OnClickListener {
	final ProductImageFragment fragment;
	private final Button button;

	BackButtonClickListener(ProductImageFragment fragment, Button button) {
		this.fragment = fragment;
		this.button = button;
	}

	@Override
	public void onClick(View view) {
		Log.d(ProductImageFragment.TAG, button.getText() + " clicked!");
		fragment.getFragmentManager().popBackStack();
	}

}
