/*
 * Handles instant-message notifications. A "TOAST:" message shows its bundle's "Content" string as
 * a toast. A "DISPLAY:" message reads the current account's messages from the database; if there
 * are any, it puts their count on the blinking imBadge and calls updateBadge. Acknowledgements are
 * ignored.
 */
package com.torbeno.android;

import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.torbeno.android.om.InstantMessages;

import java.util.List;

class InstantMessageHandler extends BaseMessageHandler {
	final MainMenuActivity activity;

	InstantMessageHandler(MainMenuActivity pMainMenuAct) {
		this.activity= pMainMenuAct;
	}

	@Override  
	public void showInstantMessage(Message msg) {  
		Log.i(MainMenuActivity.TAG,"ivMsg Visibility="+activity.imBadge.getVisibility());

		if ( msg.obj == null )
			return;
		   
		// equals compares msg.obj with the bare marker, so the object must equal exactly "TOAST:"
		// or "DISPLAY:".
		if ( msg.obj.equals("TOAST:") ) 
		{
			Toast.makeText(activity.getApplicationContext(),
					msg.getData().getString("Content"),
					Toast.LENGTH_SHORT).show();
		}
		else if ( msg.obj.equals("DISPLAY:") )
		{
			Log.i(MainMenuActivity.TAG,"enter BROADCAST_DISPLAY");

			InstantMessages instantMessages = new InstantMessages();

			// The query runs only when the table exists; a missing table, or zero messages, leaves
			// the badge unchanged.
			if ( instantMessages.testTableExists(MainMenuActivity.dbHelper) ) {
				instantMessages.setUserNo(this.activity.account.getAccountNo());
				List messages = instantMessages.getMessages(MainMenuActivity.dbHelper);
				Log.d(MainMenuActivity.TAG,"unread messages="+messages.size());
				if ( messages.size() > 0 ) {
					activity.imBadge.setText(String.valueOf(messages.size()));

					activity.imBadge.setVisibility(View.VISIBLE);
					activity.imBadge.startAnimation(activity.blinkAnimation);

					this.activity.updateBadge();
				}		

			}

		}
	}

	@Override  
	public void handleAck(Message msg)  
	{
	}
};
