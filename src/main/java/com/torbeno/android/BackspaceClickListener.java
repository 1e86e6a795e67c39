/*
 * Deletes the character before the cursor in the EditText whose id is in focusedViewId, then puts
 * the cursor back and restores focus.
 */
package com.torbeno.android;

import android.view.View;
import android.widget.EditText;

class BackspaceClickListener implements View.OnClickListener {

	final OrderFragment owner;
	BackspaceClickListener(OrderFragment p){owner=p;}
	
	public void onClick(View v) {
	    View findView = owner.rootView.findViewById(owner.focusedViewId);
	    if(findView instanceof EditText)
	    {
	      EditText editText = (EditText)findView;
	      int len = editText.getText().length();
	      int pos = editText.getSelectionStart();
	      // With pos 0 nothing lies before the cursor, and returning here keeps substring(0,
	      // pos-1) from getting -1. Example: "abc" with cursor 2 becomes "a"+"c" = "ac" with
	      // cursor 1.
	      if((len==0)||pos==0)
	        return;
	      String headStr = editText.getText().toString().substring(0,pos-1);
	      String footStr = editText.getText().toString().substring(pos,len);
	      editText.setText(headStr+footStr);
	      editText.setSelection(headStr.length());
	      editText.requestFocus();
	    }
	}

}
