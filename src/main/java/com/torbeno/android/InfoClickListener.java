/*
 * Shows an alert dialog built by the activity, with title and message taken from the string
 * resources Message24 and Message25.
 */
package com.torbeno.android;

import android.view.View;

class InfoClickListener implements View.OnClickListener {
	final MainMenuActivity activity;
	InfoClickListener(MainMenuActivity m){
		activity = m;
	}
	public void onClick(View v) {
		String title = activity.getResources().getString(R.string.Message24);
        String message = activity.getResources().getString(R.string.Message25);
        activity.createAlertDialog(title, message).show();	
	}
	
}
