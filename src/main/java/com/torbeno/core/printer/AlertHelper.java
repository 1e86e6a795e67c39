/*
 * Shows a modal dialog with a title, a message and one button labelled from the printer activity's
 * R.string.Button1 text; the one-argument form uses the title "Alert".
 */
package com.torbeno.core.printer;

import android.content.Context;

import com.torbeno.android.R;

class AlertHelper {

	final LikBasePrinter printer;

	AlertHelper(LikBasePrinter printer) {
		this.printer = printer;
	}

	public void showAlert(String message, Context context) {
		showAlert("Alert", message, context);
	}

	public void showAlert(String title, String message, Context context) {
		android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(
				context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		// A null listener means the button only closes the dialog.
		dialog.setPositiveButton(printer.activity.getResources().getString(R.string.Button1), null);
		dialog.create().show();
	}

}
