package com.torbeno.android;

import android.util.Log;
import android.view.View;

class AddPhraseClickListener implements View.OnClickListener{
	
	final OrderFragment owner;
	
	AddPhraseClickListener(OrderFragment owner){this.owner=owner;}
	
	public void onClick(View v) {
        Log.d(OrderFragment.TAG,"add phrase onClick");
        // Passes type 1, which PhraseInsertDialogListener maps to noteEdit; the receive button
        // passes 2.
        owner.createPhraseDialog(owner.getResources().getString(R.string.takeorderMessage8),null,1).show();
        
	}

}
