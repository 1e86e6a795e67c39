/*
 * Empties the EditText given at construction whenever the view this listener is registered on is
 * clicked.
 */
package com.torbeno.android;

import android.view.View;
import android.widget.EditText;

class ClearTextListener implements View.OnClickListener {
	final InputScreen owner;
	private final EditText textField;

	ClearTextListener(InputScreen context, EditText field) {
		this.owner = context;
		this.textField = field;
	}

	@Override
	public void onClick(View v) {
		textField.setText("");
	}

}
