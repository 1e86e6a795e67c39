/*
 * Turns broadcasts carrying a CODE and a DATA extra into screen updates, mainly for a
 * RecordFragment in the main frame. DATA is dispatched by prefix: Toast: shows the rest as a
 * toast, Progress: and UpdateTableList: pass the parsed message to the record screen, and
 * PutLastSeq: stores a name with a sequence number. Anything else is treated as a final result
 * that ends the transfer. When DATA is absent, only the log lines run.
 */
package com.torbeno.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.torbeno.android.net.ResponseParser;

class ServerMessageReceiver extends BroadcastReceiver {
		final MainMenuActivity activity;
		ServerMessageReceiver(MainMenuActivity main){
			activity = main;
		}
		/**
		 * Refreshed at the start of every onReceive, so it refers to the fragment shown when that
		 * broadcast arrived.
		 */
		BaseFragment fragment = null;
    @Override
    public void onReceive(Context context, Intent intent) {
    	Log.d(MainMenuActivity.TAG, "intentReceiver..." + intent.getAction());
    	fragment = (BaseFragment)activity.getFragmentManager().findFragmentById(R.id.main_frameLayout1);
    	String code = intent.getStringExtra("CODE");		
		Log.d(MainMenuActivity.TAG, "code=" + code);
		String tmpData = intent.getStringExtra("DATA");
		Log.i(MainMenuActivity.TAG, String.valueOf(tmpData));
		if(tmpData != null){
			if(tmpData.startsWith("Toast:")){
				String message = tmpData.substring("Toast:".length());
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
			else if(tmpData.startsWith("Progress:")){
				ResponseParser resParser = new ResponseParser();
				// If the parsed message is 45, the record bar is set to 45 and its text to 45%;
				// other fragments ignore progress.
				if(resParser.parse(tmpData)){
					if(fragment instanceof RecordFragment){
						RecordFragment record = (RecordFragment)fragment;
						record.progressBar.setProgress(Integer.parseInt(resParser.getMessage()));
						Log.d(MainMenuActivity.TAG, "bar setProgress=" + record.progressBar.getProgress());
	    				
	    				record.progressText.setText(new StringBuilder(String.valueOf(resParser.getMessage())).append("%").toString());
					}
				}
			}
			else if(tmpData.startsWith("UpdateTableList:")){
				ResponseParser resParser = new ResponseParser();
				if(resParser.parse(tmpData)){
					if(fragment instanceof RecordFragment){
						RecordFragment record = (RecordFragment)fragment;
						record.updateTableList(resParser.getMessage());
					}
				}
			}
			else if(tmpData.startsWith("PutLastSeq:")){
				// Expects exactly one colon. For example, PutLastSeq:Orders=42 gives parts Orders
				// and 42 and calls putLastSeq("Orders", 42); data with a second colon or without
				// exactly one equals sign is dropped.
				String[] result = tmpData.split(":");
				if(result.length == 2){
					String[] parts = result[1].split("=");
    				if(fragment instanceof RecordFragment && parts.length == 2){
    					RecordFragment record = (RecordFragment)fragment;
    					record.putLastSeq(parts[0], Integer.parseInt(parts[1]));
    				}
				}				
			}
			else{
				ResponseParser resParser = new ResponseParser();
				if(resParser.parse(tmpData)){
					// The parsed message is shown in the activity's status text for every fragment
					// before the record-specific handling.
					activity.statusText.setVisibility(View.VISIBLE);
	    			activity.statusText.setText(resParser.getMessage());	
	    			
	    			if(fragment instanceof RecordFragment){
	    				RecordFragment record = (RecordFragment)fragment;
	    				// Code 0000 finishes the transfer: both progress bars are set to 100 and
	    				// hidden, the sync, download and reset buttons are enabled again, and
	    				// finishTransfer(true) is called.
	    				if(resParser.getResultCode().equals("0000")){
	    					record.progressBar.setProgress(100);
	    					record.progressBar.setVisibility(View.INVISIBLE);	
	    					
		    				record.progressText.setText("100%");
		    				record.progressText.setVisibility(View.INVISIBLE);	    					
		    				activity.progressBar.setProgress(100);
	    			    	activity.progressBar.setVisibility(View.GONE);  
	    					
	    			    	record.syncButton.setEnabled(true);
	    					record.downloadButton.setEnabled(true);
	    					record.resetButton.setEnabled(true);
	    					record.transferring = false;
	    					record.finishTransfer(true);
	    				}	    						    					
	    				else{
	    					Log.i(MainMenuActivity.TAG, "MessageCode=" + resParser.getResultCode() + ",Message=" + resParser.getMessage());
	    					// Any other code ends the transfer the same way apart from the 100%
	    					// values, adding an alert only for code 1104.
	    					if(resParser.getResultCode() != null && resParser.getResultCode().equals("1104")){
	    						record.createAlertDialog(activity.getResources().getString(R.string.takeorderMessage1a), activity.getResources().getString(R.string.Message40)).show();
	    					}	    					
	    					
	    					activity.statusText.setVisibility(View.VISIBLE);
	    					activity.statusText.setText(resParser.getMessage());
	    					activity.progressBar.setVisibility(View.GONE);
	    					
	    					record.progressBar.setVisibility(View.INVISIBLE);
		    				record.progressText.setVisibility(View.INVISIBLE);	
	    					record.syncButton.setEnabled(true);
							record.downloadButton.setEnabled(true);
							record.resetButton.setEnabled(true);
							record.transferring = false;
							activity.progressBar.setVisibility(View.GONE);
		    				record.finishTransfer(true);
	    				}
	    			}
	    			else{
	    				Log.i(MainMenuActivity.TAG, "MessageCode=" + resParser.getResultCode() + ",Message=" + resParser.getMessage());
	    				
	    				activity.statusText.setVisibility(View.VISIBLE);
	        			activity.statusText.setText(resParser.getMessage());
	        			activity.progressBar.setVisibility(View.GONE);
	    			}
				}
				else{
					// When DATA cannot be parsed, the CODE extra decides: 1103 on the record
					// screen re-enables the buttons, here including upload, and shows an alert,
					// while finishTransfer is not called on this path. In every unparsed case the
					// raw DATA is then shown as status text.
					if(code != null)
						if(!code.equals("0000"))
							if(fragment instanceof RecordFragment)
								if(code.equals("1103")){
	    							RecordFragment record = (RecordFragment)fragment;
	    			    			record.progressBar.setVisibility(View.INVISIBLE);
	    			    			record.progressText.setVisibility(View.INVISIBLE);	
	    			    			record.syncButton.setEnabled(true);
	    							record.uploadButton.setEnabled(true);
	    							record.downloadButton.setEnabled(true);
	    							record.resetButton.setEnabled(true);
	    							record.transferring = false;
	    			    			
	    							record.createAlertDialog(activity.getResources().getString(R.string.takeorderMessage1a), activity.getResources().getString(R.string.Message41)).show();
	    			    		}	    					   				
	    			
					activity.statusText.setVisibility(View.VISIBLE);
	    			activity.statusText.setText(tmpData);    			
	    			activity.progressBar.setVisibility(View.GONE);	
				}
				
			}
		}		
    }
}
