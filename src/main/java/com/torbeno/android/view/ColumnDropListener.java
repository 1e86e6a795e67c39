package com.torbeno.android.view;

import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * The drop of a column header whose long press started a drag (the statistics screens): set on
 * the row of headers. The dragged header is the drag's local state and carries its adapter as
 * tag; each header's contentDescription is its column. A header dropped on another takes that
 * one's place, in the header row and in the adapter's column order, and the rows follow.
 */
public class ColumnDropListener implements View.OnDragListener {

	@Override
	public boolean onDrag(View view, DragEvent event) {
		ViewGroup headers = (ViewGroup) view;
		View dragged = (View) event.getLocalState();
		switch (event.getAction()) {
		case DragEvent.ACTION_DRAG_STARTED:
			// only a header of this row is taken
			return dragged.getParent() == headers;
		case DragEvent.ACTION_DROP:
			View target = null;
			for (int i = 0; i < headers.getChildCount(); i++) {
				View header = headers.getChildAt(i);
				if (header.getVisibility() == View.VISIBLE && event.getX() >= header.getLeft()
						&& event.getX() < header.getRight()) {
					target = header;
				}
			}
			if (target == null || target == dragged) {
				return false;
			}
			BaseListAdapter adapter = (BaseListAdapter) dragged.getTag();
			adapter.moveColumn(column(dragged), column(target));
			int place = headers.indexOfChild(target);
			headers.removeView(dragged);
			headers.addView(dragged, place);
			adapter.notifyDataSetChanged();
			return true;
		default:
			return true;
		}
	}

	private static int column(View header) {
		return Integer.parseInt(header.getContentDescription().toString());
	}
}
