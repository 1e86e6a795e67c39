/*
 * Widens a tapped column header by 10 pixels and stores that width in checkAdapter. The column
 * index is read from the view's content description.
 */
package com.torbeno.android;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

class ReceiveAmountClickListener implements View.OnClickListener{
	
	final OrderFragment owner;
	ReceiveAmountClickListener(OrderFragment p){owner=p;}
	
	public void onClick(View v) {
		TextView txtv = (TextView)v;
	    Log.d("LikSys","onClick index="+txtv.getText() +txtv.getContentDescription() + ",width=" + txtv.getWidth());
	    int width = txtv.getWidth() + 10;
	    // The content description must hold an integer, or parseInt throws NumberFormatException.
	    // Repeated taps keep growing it, e.g. 90 then 100.
	    owner.checkAdapter.setColumnWidth(Integer.parseInt(txtv.getContentDescription().toString()),width);
	    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, txtv.getHeight());
	    txtv.setLayoutParams(params);
	}

}
