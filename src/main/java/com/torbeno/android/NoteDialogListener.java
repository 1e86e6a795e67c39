package com.torbeno.android;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * OK of the note dialog (OrderFragment.createDialog): the typed note goes into the note field of
 * the cheque (type 1) or write-off (type 2) list, whose watcher stores it on the selected row.
 */
class NoteDialogListener implements DialogInterface.OnClickListener {

	final OrderFragment owner;
	private final EditText input;
	private final int type;

	NoteDialogListener(OrderFragment owner, EditText input, int type) {
		this.owner = owner;
		this.input = input;
		this.type = type;
	}

	public void onClick(DialogInterface dialog, int which) {
		if (type == 1)
			owner.noteEdit.setText(input.getText().toString());
		else if (type == 2)
			owner.noteEditText.setText(input.getText().toString());
		dialog.dismiss();
	}
}
