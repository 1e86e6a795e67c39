/*
 * Applies Bluetooth scanner events to the main screen, choosing by msg.what: 1 is a connection
 * state in arg1, 2 a barcode whose byte length is arg1, 3 a device name under the bundle key
 * device_name, and 4 toast text under the key toast. State changes swap which of the disabled,
 * idle and connected views is visible. They also switch the order-entry fields between manual
 * entry and scan mode depending on which fragment is shown. Barcodes are handed to the activity's
 * handleBarcode.
 */
package com.torbeno.android;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

class MainMessageHandler extends Handler {
	final MainMenuActivity activity;
	MainMessageHandler(MainMenuActivity m){
		activity = m;
	}
	@Override
	public void handleMessage(Message msg) {
		// Looked up once per message; when the tab content is neither a SubDetailFragment nor a
		// SubStockFragment, or is absent, no field is changed.
		BaseFragment fragment = (BaseFragment)activity.getFragmentManager().findFragmentById(android.R.id.tabcontent);
		
		switch(msg.what){
			case 1:	// state change
				Log.i(MainMenuActivity.TAG, "MESSAGE_STATE_CHANGE: " + msg.arg1);
				// arg1 values other than 0 to 3 leave the screen unchanged.
				switch(msg.arg1){
					// States 0 and 1 share one branch: the idle view is shown and the fields
					// disabled by scan mode are enabled again.
					case 0:
					case 1:
						activity.bluetoothConnectedView.setVisibility(View.GONE);	
						activity.bluetoothDisabledView.setVisibility(View.GONE);		
						activity.bluetoothIdleView.setVisibility(View.VISIBLE);						
						
						EditText editText1 = null;
						EditText editText2 = null;
						EditText editText3 = null;
						EditText editText4 = null;
						EditText editText5 = null;
						EditText editText6 = null;
						EditText editText7 = null;
						EditText editText8 = null;
						EditText editText9 = null;
						EditText editText10 = null;
						// findViewById returns null for fields not present in the current layout,
						// which is why each use below is null-checked.
						editText1 = (EditText)activity.findViewById(R.id.main_takeorder_editText1);
						editText2 = (EditText)activity.findViewById(R.id.main_takeorder_editText2);
						editText3 = (EditText)activity.findViewById(R.id.main_takeorder_editText3);
						editText4 = (EditText)activity.findViewById(R.id.main_takeorder_editText4);
						editText5 = (EditText)activity.findViewById(R.id.main_takeorder_editText5);
						editText6 = (EditText)activity.findViewById(R.id.main_takeorder_editText6);
						editText7 = (EditText)activity.findViewById(R.id.main_takeorder_editText7);	
						editText8 = (EditText)activity.findViewById(R.id.main_takeorder_editText8);
						editText9 = (EditText)activity.findViewById(R.id.main_takeorder_editText9);
						editText10 = (EditText)activity.findViewById(R.id.main_takeorder_editText10);
						// These are exactly the fields state 3 disables for each fragment, so
						// state 0 or 1 returns them to manual entry; fields 2, 5 and 8 are left as
						// they were.
						if(fragment instanceof SubDetailFragment){
			    			if(editText1 != null)
			    				editText1.setEnabled(true);
			    			if(editText3 != null)
			    				editText3.setEnabled(true);
			    			if(editText4 != null)
			    				editText4.setEnabled(true);
			    			if(editText6 != null)
			    				editText6.setEnabled(true);
			    			if(editText7 != null)
			    				editText7.setEnabled(true);
			    			if(editText9 != null)
			    				editText9.setEnabled(true);
			    			if(editText10 != null)
			    				editText10.setEnabled(true);
			    		} else if(fragment instanceof SubStockFragment){
			    			if(editText3 != null)
			    				editText3.setEnabled(true);
			    			if(editText4 != null)
			    				editText4.setEnabled(true);
			    		}			
						activity.progressBar.setVisibility(View.GONE);		
						activity.statusText.setText("");
						break;	
					// State 2 keeps the idle view but shows the progress bar; the status text is
					// left unchanged.
					case 2:
						activity.bluetoothConnectedView.setVisibility(View.GONE);
						activity.bluetoothDisabledView.setVisibility(View.GONE);	
						activity.bluetoothIdleView.setVisibility(View.VISIBLE);	
						activity.progressBar.setVisibility(View.VISIBLE);
						break;
					// State 3 shows the connected view, notifies the activity, then puts the
					// current fragment's fields into scan mode.
					case 3:
						activity.bluetoothConnectedView.setVisibility(View.VISIBLE);
						activity.bluetoothDisabledView.setVisibility(View.GONE);	
						activity.bluetoothIdleView.setVisibility(View.GONE);
						activity.progressBar.setVisibility(View.GONE);
						activity.onScannerConnected();
						
						editText1 = null;
						editText2 = null;
						editText3 = null;
						editText4 = null;
						editText5 = null;
						editText6 = null;
						editText7 = null;
						editText8 = null;
						editText9 = null;
						editText10 = null;
						editText1 = (EditText)activity.findViewById(R.id.main_takeorder_editText1);
						editText2 = (EditText)activity.findViewById(R.id.main_takeorder_editText2);
						editText3 = (EditText)activity.findViewById(R.id.main_takeorder_editText3);
						editText4 = (EditText)activity.findViewById(R.id.main_takeorder_editText4);
						editText5 = (EditText)activity.findViewById(R.id.main_takeorder_editText5);
						editText6 = (EditText)activity.findViewById(R.id.main_takeorder_editText6);
						editText7 = (EditText)activity.findViewById(R.id.main_takeorder_editText7);	
						editText8 = (EditText)activity.findViewById(R.id.main_takeorder_editText8);
						editText9 = (EditText)activity.findViewById(R.id.main_takeorder_editText9);
						editText10 = (EditText)activity.findViewById(R.id.main_takeorder_editText10);
						// Scan mode for the detail screen: field 2 is enabled and takes focus,
						// fields 5 and 8 stay enterable, and the other seven are disabled; every
						// touched field has its hint cleared.
						if(fragment instanceof SubDetailFragment) {
							Log.d(MainMenuActivity.TAG, "scan mode...");
							if(editText2 != null) {
								editText2.setEnabled(true);
								editText2.setHint("");
								editText2.requestFocus();
							}
							if(editText5 != null) {
								editText5.setEnabled(true);
								editText5.setHint("");
							}
							if(editText8 != null) {
								editText8.setEnabled(true);
								editText8.setHint("");
							}
							
							if(editText1 != null) {
								editText1.setEnabled(false);
								editText1.setHint("");
							}
							if(editText3 != null) {
								editText3.setEnabled(false);
								editText3.setHint("");
							}
							if(editText4 != null) {
								editText4.setEnabled(false);
								editText4.setHint("");
							}
							if(editText6 != null) {
								editText6.setEnabled(false);
								editText6.setHint("");
							}
							if(editText7 != null) {
								editText7.setEnabled(false);
								editText7.setHint("");
							}
							if(editText9 != null) {
								editText9.setEnabled(false);
								editText9.setHint("");
							}
							if(editText10 != null) {
								editText10.setEnabled(false);
								editText10.setHint("");
							}
						}
						else if(fragment instanceof SubStockFragment) {
							Log.d(MainMenuActivity.TAG, "scan mode...");
							if(editText2 != null) {
								editText2.setEnabled(true);
								editText2.setHint("");
								editText2.requestFocus();
							}
							if(editText3 != null) {
								editText3.setEnabled(false);
								editText3.setHint("");
							}
							if(editText4 != null) {
								editText4.setEnabled(false);
								editText4.setHint("");
							}
						}
						break;
				}
				break;
			case 2:	// bar code read
				byte[] readBuf = (byte[])msg.obj;
				// construct a string from the valid bytes in the buffer
				String readMessage = new String(readBuf, 0, msg.arg1);
				Log.i(MainMenuActivity.TAG, "bar code=" + readMessage);
				activity.handleBarcode(readMessage);				
				break;
			case 3:	// device name
				// show the connected device's name
				String mConnectedDeviceName = msg.getData().getString("device_name");
				Toast.makeText(activity.getApplicationContext(), "Connected to "
		                      + mConnectedDeviceName, Toast.LENGTH_SHORT).show();
				activity.statusText.setText(mConnectedDeviceName);
				break;
			case 4:	// toast
				Toast.makeText(activity.getApplicationContext(), msg.getData().getString("toast"),
	                       Toast.LENGTH_SHORT).show();
				break;
		}
	}
}
