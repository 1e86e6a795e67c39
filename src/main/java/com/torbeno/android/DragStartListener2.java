/*
 * Starts a drag from a long-pressed header TextView and tags it with the owner's checkAdapter. The
 * view itself is passed as the drag's local state, so its tag carries that adapter. Returning true
 * consumes the long press.
 */
package com.torbeno.android;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

//長按標題欄時，將拖曳項目設為tag後開始拖曳
class DragStartListener2 implements View.OnLongClickListener {
	final OrderFragment owner;
	
	DragStartListener2(OrderFragment context){
		this.owner = context;
	}
	@Override
	public boolean onLongClick(View v) {
		TextView tv = (TextView) v;
		Log.d(OrderFragment.TAG, "onLongClick index="+tv.getText()+tv.getContentDescription()+",width="+tv.getWidth());
		v.setTag(owner.checkAdapter);
		v.startDrag(null, new View.DragShadowBuilder(v), v, 0);
		return true;
	}

}
