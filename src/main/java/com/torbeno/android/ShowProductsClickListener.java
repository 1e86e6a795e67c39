/*
 * Opens the product image screen for the current item, passing the text of the order screen's item
 * label and the current item number as arguments.
 */
package com.torbeno.android;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

class ShowProductsClickListener implements View.OnClickListener {

	final TakeOrderFragment fragment;

	ShowProductsClickListener(TakeOrderFragment f) {
		this.fragment = f;
	}

	@Override
	public void onClick(View v) {
		Log.d(TakeOrderFragment.TAG, "show products onClick");

		TextView tvInfo = (TextView) fragment.rootView
				.findViewById(R.id.main_takeorder_textView5);

		BaseFragment f = ProductImageFragment
				.newInstance(R.layout.product_image);

		Bundle args = f.getArguments();
		args.putString("roductInfoBundleKey", tvInfo.getText()
				.toString());
		args.putString("roductItemNoBundleKey", fragment.currentItemNo);
		// Unlike the camera listener, this one passes the fragment manager explicitly to
		// showFragment.
		fragment.showFragment(f, fragment.getFragmentManager());
	}
}
