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
        // Inserts the phrase at the cursor of firstEdit (type 1) or secondEdit (type 2) and places
        // the cursor after it. Example: "abcd" with cursor 2 and phrase "XY" gives "abXYcd" with
        // cursor 4.
        if(type==1)
        {
          int pos = owner.firstEdit.getSelectionStart();
          String headStr = owner.firstEdit.getText().subSequence(0, pos).toString();
          String footStr = owner.firstEdit.getText().subSequence(pos, owner.firstEdit.getText().length()).toString();
          owner.firstEdit.setText(headStr+item.getDescription()+footStr);
          owner.firstEdit.setSelection(pos+item.getDescription().length());        	  
        }else if(type==2)
        {
          int pos = owner.secondEdit.getSelectionStart();
          String headStr = owner.secondEdit.getText().subSequence(0, pos).toString();
          String footStr = owner.secondEdit.getText().subSequence(pos, owner.secondEdit.getText().length()).toString();
          owner.secondEdit.setText(headStr+item.getDescription()+footStr);
          owner.secondEdit.setSelection(pos+item.getDescription().length());        	  
        }
        dialog.dismiss();
	}

}
