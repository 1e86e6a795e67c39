package com.torbeno.android;

import android.content.DialogInterface;

import com.torbeno.android.view.PhraseAdapter2;
import com.torbeno.android.view.PhraseItem2;

class PhraseInsertDialogListener implements DialogInterface.OnClickListener {

	final OrderFragment owner;
	private final PhraseAdapter2 adapter;
	private final int type;
	
	PhraseInsertDialogListener(OrderFragment p,PhraseAdapter2 a,int i){owner=p;adapter=a;type=i;}
	
	public void onClick(DialogInterface dialog, int which) {
        // The 'which' argument contains the index position
        // of the selected item
        PhraseItem2 item = (PhraseItem2)adapter.getItem(which);
        // Inserts the phrase at the cursor of noteEdit (type 1) or noteEditText (type 2) and places
        // the cursor after it. Example: "abcd" with cursor 2 and phrase "XY" gives "abXYcd" with
        // cursor 4.
        if(type==1)
        {
          int pos = owner.noteEdit.getSelectionStart();
          String headStr = owner.noteEdit.getText().subSequence(0, pos).toString();
          String footStr = owner.noteEdit.getText().subSequence(pos, owner.noteEdit.getText().length()).toString();
          owner.noteEdit.setText(headStr+item.getDescription()+footStr);
          owner.noteEdit.setSelection(pos+item.getDescription().length());        	  
        }else if(type==2)
        {
          int pos = owner.noteEditText.getSelectionStart();
          String headStr = owner.noteEditText.getText().subSequence(0, pos).toString();
          String footStr = owner.noteEditText.getText().subSequence(pos, owner.noteEditText.getText().length()).toString();
          owner.noteEditText.setText(headStr+item.getDescription()+footStr);
          owner.noteEditText.setSelection(pos+item.getDescription().length());        	  
        }
        dialog.dismiss();
	}

}
