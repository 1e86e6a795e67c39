/*
 * On each connectivity broadcast, asks ConnectivityManager for the active network. If one is
 * present and connected, it runs a new NetworkTimeTask with an empty argument array; otherwise it
 * only logs.
 */
package com.torbeno.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

class NetworkStateReceiver extends BroadcastReceiver {
	final MainMenuActivity activity;

	NetworkStateReceiver (MainMenuActivity pMainMenuAct) {
		this.activity = pMainMenuAct;
	}
	
	@Override  
	public void onReceive(Context arg0, Intent arg1) {  
		ConnectivityManager cm =
				(ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		
		if (netInfo != null && netInfo.isConnected()) {  
			Log.i(MainMenuActivity.TAG,"network connected, calling NetworkTimeTask...");            	    
			NetworkTimeTask netTask = new NetworkTimeTask();
			// THREAD_POOL_EXECUTOR runs the task in parallel with other AsyncTasks instead of
			// queueing it on the serial default executor.
			netTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
		}
		else
		{  
			Log.i(MainMenuActivity.TAG,"network not connected!");            	    
		}
	}
};
