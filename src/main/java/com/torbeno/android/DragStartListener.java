/*
 * On a long press of a column header, tags the view with receiveAdapter and starts a drag. The
 * view itself is passed as the drag's local state.
 */
package com.torbeno.android;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

class DragStartListener implements View.OnLongClickListener{

	final OrderFragment owner;
	DragStartListener(OrderFragment p){owner=p;}
	
	public boolean onLongClick(View v) {
        TextView txtv = (TextView)v;
        Log.d(OrderFragment.TAG,"onLongClick index="+txtv.getText() +txtv.getContentDescription() + ",width=" + txtv.getWidth());
        v.setTag(owner.receiveAdapter);
        v.startDrag(null, new View.DragShadowBuilder(v), v, 0);
        // Returning true consumes the long press.
        return true;
	}

}
