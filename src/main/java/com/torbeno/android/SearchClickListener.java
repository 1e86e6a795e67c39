/*
 * On a tap, runs a search on the InputScreen's adapter using the keyword typed in the text field
 * and the mode chosen in a spinner, then tells the adapter its data changed.
 */
package com.torbeno.android;

import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

class SearchClickListener implements View.OnClickListener {
	final InputScreen screen;
	private final  EditText searchKeyWord;
	private final Spinner searchSpinner;
	
	SearchClickListener(InputScreen ma, EditText pEtKeyWord, Spinner pSpinner){
		screen =ma;
		searchKeyWord =pEtKeyWord;
		searchSpinner =pSpinner;
	}

	@Override
	public void onClick(View view) {
		// getSelectedItem needs an item selected in the spinner, since toString is called on it.
		Log.d(InputScreen.TAG, 
				"search key word:" + searchKeyWord.getText().toString() );
		Log.d(InputScreen.TAG, 
				"search by" + searchSpinner.getSelectedItem().toString() );
		
		// Position 0 searches by name and 1 by number, both for the current account and company id
		// with the other filters null; any other position returns without a refresh.
		switch( searchSpinner.getSelectedItemPosition() ){
		case 0:
			screen.adapter.searchByName( screen.activity.account.getAccountNo(),String.valueOf( screen.activity.company.getCompanyID() ),null,null,searchKeyWord.getText().toString());				
			break;
		case 1:
			screen.adapter.searchByNo(screen.activity.account.getAccountNo(),String.valueOf( screen.activity.company.getCompanyID() ),null,null,null,searchKeyWord.getText().toString());
			break;
		default:
			return;
		}
		
		screen.adapter.notifyDataSetChanged();
	}		
	
}
