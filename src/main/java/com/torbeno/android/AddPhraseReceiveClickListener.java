package com.torbeno.android;

import android.util.Log;
import android.view.View;

class AddPhraseReceiveClickListener implements View.OnClickListener {
	
	final OrderFragment owner;
	
	AddPhraseReceiveClickListener(OrderFragment owner){this.owner=owner;}

	public void onClick(View v) {
        Log.d(OrderFragment.TAG,"add phrase onClick");
        // Passes type 2, which PhraseInsertDialogListener maps to noteEditText; the check button
        // passes 1.
        owner.createPhraseDialog(owner.getResources().getString(R.string.takeorderMessage8),null,2).show();
        
	}

}
