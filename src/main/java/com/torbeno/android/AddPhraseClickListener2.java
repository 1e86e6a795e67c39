/*
 * Handles a click on the order screen by building the fragment's choice dialog, titled from the
 * takeorderMessage8 string with no message, and showing it.
 */
package com.torbeno.android;

import android.util.Log;
import android.view.View;

class AddPhraseClickListener2 implements View.OnClickListener {

	final TakeOrderFragment fragment;

	AddPhraseClickListener2(TakeOrderFragment f) {
		this.fragment = f;
	}

	@Override
	public void onClick(View v) {
		Log.d(TakeOrderFragment.TAG, "add phrase onClick");

		String title = fragment.getResources().getString(
				R.string.takeorderMessage8);

		fragment.buildChoiceDialog(title, null).show();
	}
}
