/*
 * Inserts the description of the phrase chosen from a dialog list into the
 * main_takeorder_editText11 field at the caret, then closes the dialog.
 */
package com.torbeno.android;

import android.content.DialogInterface;
import android.widget.EditText;

import com.torbeno.android.view.PhraseAdapter2;
import com.torbeno.android.view.PhraseItem2;

class DropdownItemClickListener implements
		DialogInterface.OnClickListener {

	final TakeOrderFragment activity;
	private final com.torbeno.android.view.PhraseAdapter2 adapter;

	DropdownItemClickListener(TakeOrderFragment takeOrderAactivity2, PhraseAdapter2 a) {
		activity = takeOrderAactivity2;
		adapter = a;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is the tapped row's index, used to fetch the item from the adapter.
		PhraseItem2 item = (PhraseItem2) adapter.getItem(which);
		EditText et = (EditText) activity.rootView
				.findViewById(R.id.main_takeorder_editText11);

		int ofs = et.getSelectionStart();

		String pre = et.getText().subSequence(0, ofs).toString();
		String post = et.getText()
				.subSequence(ofs, et.getText().length()).toString();

		et.setText(pre + item.getDescription() + post);
		// Example: "ab|cd" with description "XY" becomes "abXYcd", and the caret lands at 2 + 2 =
		// 4, just after the inserted text.
		et.setSelection(ofs + item.getDescription().length());

		dialog.dismiss();
		return;

	}

}
