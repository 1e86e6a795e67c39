/*
 * Caches one row's views for reuse: five text cells, one stock text view, one icon, and the
 * position last bound to that row.
 */
package com.torbeno.android.view;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder{		
	public int position;
	public TextView[] textViews = null;	
	public TextView[] stockViews = null;
	public ImageView[] imageViews = null;
	public ViewHolder(){
		textViews = new TextView[5];
		stockViews = new TextView[1];
		imageViews= new ImageView[1];
	}
}
