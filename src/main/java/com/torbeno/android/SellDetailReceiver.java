/*
 * Mirrors a sell-detail load, reported through the intent's "DATA" extra, on the RecordFragment
 * shown in main_frameLayout1. ResponseParser parses "Progress:" strings, and their message, a
 * percentage, drives the fragment's bar and text. Any other string is a final result. Code "0000"
 * completes the bars and reloads the "SellDetail" records; any other code puts the message in the
 * activity's status text. Both outcomes re-enable the sync, download and reset buttons and clear
 * the loading flags. If parsing fails or another fragment is shown, nothing changes.
 */
package com.torbeno.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.torbeno.android.net.ResponseParser;

/********************************************************
 *  receiver for the progress and result of the sell detail loading
 *
 ********************************************************/
class SellDetailReceiver extends BroadcastReceiver{
	final MainMenuActivity activity;
	BaseFragment currentFragment = null;

	SellDetailReceiver (MainMenuActivity pMainMenuAct) {
		this.activity = pMainMenuAct;
	}

	@Override
	public void onReceive(Context arg0, Intent arg1) {
		Log.d(MainMenuActivity.TAG,"intentReceiverSellDetailXML..."+arg1.getAction());
		currentFragment=(BaseFragment)this.activity.getFragmentManager().findFragmentById(R.id.main_frameLayout1);
		String str=arg1.getStringExtra("DATA");				
		Log.i(MainMenuActivity.TAG,str);
		if(str.startsWith("Progress:")){
			ResponseParser rp = new ResponseParser();
			if ( rp.parse(str) && currentFragment instanceof RecordFragment ){
				RecordFragment rf = (RecordFragment)currentFragment;

				// The parsed message must be a plain integer. "42" sets the bar to 42 and the text
				// to "42%"; a non-numeric message throws NumberFormatException.
				rf.progressBar.setProgress(Integer.parseInt(rp.getMessage()));
				Log.d(MainMenuActivity.TAG, "bar setProgress="+rf.progressBar.getProgress());
				
				rf.progressText.setText(rp.getMessage()+"%");
			}
		}else{
			ResponseParser rp = new ResponseParser();
			if ( rp.parse(str) && currentFragment instanceof RecordFragment ){
				RecordFragment rf = (RecordFragment)currentFragment;
				if(rp.getResultCode().equals("0000")){
					rf.progressBar.setProgress(100);
					rf.progressBar.setVisibility(View.INVISIBLE);
					rf.progressText.setText("100%");
					rf.progressText.setVisibility(View.INVISIBLE);
					
				    activity.progressBar.setProgress(100);
				    activity.progressBar.setVisibility(View.GONE);
						
					rf.syncButton.setEnabled(true);							
					rf.downloadButton.setEnabled(true);
					rf.resetButton.setEnabled(true);
					rf.isLoading=false;		
					rf.loadRecords("SellDetail");
					rf.setLoading(false);
				}else{
					Log.i(MainMenuActivity.TAG,"MessageCode=" + rp.getResultCode() + ",Message=" + rp.getMessage());
					activity.statusText.setVisibility(View.VISIBLE);
					activity.statusText.setText(rp.getMessage());
					activity.progressBar.setVisibility(View.GONE);

					rf.progressBar.setVisibility(View.INVISIBLE);
					rf.progressText.setVisibility(View.INVISIBLE);
					rf.syncButton.setEnabled(true);
					rf.downloadButton.setEnabled(true);
					rf.resetButton.setEnabled(true);
					rf.isLoading=false;
					activity.progressBar.setVisibility(View.GONE);
					rf.setLoading(false);
				}
			}
		}
	}	
};
