package com.torbeno.android;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

/**
 * Binds the activity to the service. On connect it registers replyMessenger, so the service can
 * send replies back.
 */
class MessengerConnection implements ServiceConnection {
	final MainMenuActivity activity;
	MessengerConnection(MainMenuActivity m){
		activity = m;
	}
	public void onServiceConnected(ComponentName className, IBinder service) { 
		activity.serviceMessenger = new Messenger(service); 
		try { 
			// register this activity as a client of the service
			Message msg = Message.obtain(null, 1, 
			1, 0); 
			// replyTo must be set before sending, or the service has nowhere to reply.
			msg.replyTo = activity.replyMessenger;
			activity.serviceMessenger.send(msg); 
			Log.i(MainMenuActivity.TAG, "Instant Messenger service Connected."); 
		} catch (RemoteException e) { 
		} 
	} 
	public void onServiceDisconnected(ComponentName className) { 
		// This is called when the connection with the service has been 
		// unexpectedly disconnected -- that is, its process crashed. 
		activity.serviceMessenger = null; 
		Log.i(MainMenuActivity.TAG, "Instant Messenger service Disconnected."); 
	} 
}
