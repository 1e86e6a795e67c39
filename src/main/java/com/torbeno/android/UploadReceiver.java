/*
 * Handles upload broadcasts that carry a "DATA" string and a "CODE" extra, updating the fragment
 * in main_frameLayout1. "Toast:" and "Progress:" strings are handled first and return early. Any
 * other string goes to ResponseParser. A parsed result shows its message and updates the
 * pending-upload menu item, then refreshes an OrderUploadFragment's list or a FragmentFactory's
 * adapter. An unparsable string is shown raw, after an alert for code "1104" or "1103" on the
 * upload screen.
 */
package com.torbeno.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.torbeno.android.net.ResponseParser;
import com.torbeno.android.view.NotUploadListAdapter;
import com.torbeno.android.view.UploadItem;

class UploadReceiver extends BroadcastReceiver  {
	final MainMenuActivity activity;
	BaseFragment currentFragment = null;

	UploadReceiver(MainMenuActivity pMainMenuAct) {
		this.activity= pMainMenuAct;
	}
	
	@Override
	public void onReceive(Context arg0, Intent arg1) {
		Log.d(MainMenuActivity.TAG,"intentReceiverUpload..."+arg1.getAction());
		currentFragment=(BaseFragment)this.activity.getFragmentManager().findFragmentById(R.id.main_frameLayout1);
		// CODE is read only when DATA fails to parse.
		String code = arg1.getStringExtra("CODE");
		Log.d(MainMenuActivity.TAG, "code="+code);
		String str = arg1.getStringExtra("DATA");
		Log.i(MainMenuActivity.TAG,String.valueOf(str));
		if(str!=null){
			// The prefix is removed before display, so "Toast:Done" shows "Done".
			if(str.startsWith("Toast:")){
				Toast.makeText(arg0, 
						str.substring("Toast:".length()),
						Toast.LENGTH_SHORT).show();
				return;
			}
			else if(str.startsWith("Progress:")){
				ResponseParser rp = new ResponseParser();
				// Progress is applied only on the upload screen. The message must be an integer:
				// "75" sets the bar to 75 and the label to "75%".
				if ( rp.parse(str) && currentFragment instanceof OrderUploadFragment ){
					OrderUploadFragment ouf=(OrderUploadFragment)currentFragment;
					ouf.progressBar.setProgress(Integer.parseInt(rp.getMessage()));
					Log.d(MainMenuActivity.TAG, "bar setProgress="+ouf.progressBar.getProgress());
					ouf.statusView.setText(rp.getMessage()+"%");
				}
				// Returning here stops progress strings from also being parsed as a final result
				// below.
				return;
			}
			ResponseParser rp = new ResponseParser();
			if ( rp.parse(str) ){
				activity.statusText.setVisibility(View.VISIBLE);
				activity.statusText.setText(rp.getMessage());	
				
				// A new NotUploadListAdapter loads the pending orders for this account and
				// company. Zero pending orders, with a menu present, disables mainmenu_item4; the
				// item is not re-enabled here when some remain.
				NotUploadListAdapter notUpload=new NotUploadListAdapter(activity, MainMenuActivity.dbHelper);
				notUpload.loadData(new String[]{activity.account.getAccountNo(),String.valueOf(activity.company.getCompanyID())});
				if ( notUpload.getCount() == 0 && activity.menu != null )
					activity.menu.findItem(R.id.mainmenu_item4).setEnabled(false);
				
				if (currentFragment instanceof OrderUploadFragment){
					OrderUploadFragment ouf=(OrderUploadFragment)currentFragment;
					// Both outcomes unlock the list, clear initialized and isUploading, and
					// rebuild the list from loadOrders. Success also completes and hides both
					// progress bars; failure instead re-enables the third and fourth buttons.
					if(rp.getResultCode().equals("0000")){
						ouf.progressBar.setProgress(100);
					    ouf.progressBar.setVisibility(View.INVISIBLE);
					    ouf.statusView.setText("100%");
					    ouf.statusView.setVisibility(View.INVISIBLE);
					    
					    activity.progressBar.setProgress(100);
					    activity.progressBar.setVisibility(View.GONE);
					    
						ouf.listView.setEnabled(true);					
						ouf.initialized = false;
						ouf.isUploading = false;
						// A new multiple-choice ArrayAdapter over the reloaded array replaces the
						// old adapter. With zero items, the first button is disabled.
						ouf.items=ouf.loadOrders(activity.account.getAccountNo(),activity.company.getCompanyID());
						ouf.adapter = new ArrayAdapter<UploadItem>(activity,
									android.R.layout.select_dialog_multichoice,
									ouf.items);
						ouf.listView.setAdapter(ouf.adapter);
						if (ouf.items.length==0){
							ouf.firstButton.setEnabled(false);
						}
					}else{
						Log.i(MainMenuActivity.TAG,"MessageCode=" + rp.getResultCode() + ",Message=" + rp.getMessage());
						activity.statusText.setVisibility(View.VISIBLE);
						activity.statusText.setText(rp.getMessage());
					    activity.progressBar.setVisibility(View.GONE);
					    
						ouf.progressBar.setVisibility(View.INVISIBLE);
						ouf.statusView.setVisibility(View.INVISIBLE);
						
						ouf.listView.setEnabled(true);
						ouf.thirdButton.setEnabled(true);
						ouf.fourthButton.setEnabled(true);
						
						ouf.initialized = false;
						ouf.isUploading = false;
						ouf.items=ouf.loadOrders(activity.account.getAccountNo(),activity.company.getCompanyID());
						ouf.adapter = new ArrayAdapter<UploadItem>(activity,
				                android.R.layout.select_dialog_multichoice,
				                ouf.items);
						ouf.listView.setAdapter(ouf.adapter);
						if (ouf.items.length==0){
							ouf.firstButton.setEnabled(false);
						}
					}
				}else if(currentFragment instanceof FragmentFactory){
					FragmentFactory faf=(FragmentFactory)currentFragment;
					// The FragmentFactory adapter reloads only on "0000"; the status text above
					// already shows the message for any other code.
					if(rp.getResultCode().equals("0000")){
						faf.adapter.loadData(new String[]{activity.account.getAccountNo(),String.valueOf(activity.company.getCompanyID())});
						faf.adapter.notifyDataSetChanged();
					}
				}				
				else{
					Log.i(MainMenuActivity.TAG,"MessageCode=" + rp.getResultCode() + ",Message=" + rp.getMessage());
					activity.statusText.setVisibility(View.VISIBLE);
					activity.statusText.setText(rp.getMessage());
				    activity.progressBar.setVisibility(View.GONE);
				}				
			}else{
				// Alerts need a code other than "0000" and the upload screen. In every case, the
				// raw DATA string then replaces the status text.
				if(code!=null && !code.equals("0000") && currentFragment instanceof OrderUploadFragment){
					if(code.equals("1104")){
						currentFragment.createAlertDialog(
							activity.getResources().getString(R.string.takeorderMessage1a),
							activity.getResources().getString(R.string.Message40)
						).show();			
					}else if(code.equals("1103")){
						currentFragment.createAlertDialog(
							activity.getResources().getString(R.string.takeorderMessage1a),
							activity.getResources().getString(R.string.Message41)
						).show();
					}
				}
				activity.statusText.setVisibility(View.VISIBLE);
				activity.statusText.setText(str);
			}
		}
		
	}
};
