/*
 * Dialog button listener whose click does nothing, leaving only the dialog's default button
 * handling.
 */
package com.torbeno.android;

import android.content.DialogInterface;

class NoOpDialogClickListener implements DialogInterface.OnClickListener {
	final MainMenuActivity activity;
	NoOpDialogClickListener(MainMenuActivity m){
		activity = m;
	}
	public void onClick(DialogInterface dialog, int which) {}
}
