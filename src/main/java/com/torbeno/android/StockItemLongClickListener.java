/*
 * Long-pressing a stock row first runs the list's item click listener on that row, so it is
 * selected and loaded as if tapped. It then opens the delete/move dialog for that row and consumes
 * the event.
 */
package com.torbeno.android;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.torbeno.android.view.OrderStockItem;

class StockItemLongClickListener implements AdapterView.OnItemLongClickListener {

	final SubStockFragment fragment;

	StockItemLongClickListener(SubStockFragment f) {
		this.fragment = f;
	}

	@Override
	public boolean onItemLongClick(AdapterView arg0, View arg1, int arg2,
			long arg3) {
		Log.d("LikSys", "onItemLongClick index=" + arg2);

		// select the row first, as a normal click does
		View view = arg1;
		// If the pressed view is not a ViewGroup, its parent is passed instead; when that parent
		// is null the click step is skipped, but the dialog still opens.
		if (!(view instanceof ViewGroup))
			view = (View) arg1.getParent();
		if (view != null) {
			fragment.listView.getOnItemClickListener().onItemClick(
					null,
					view,
					arg2,
					fragment.adapter.getItemId(arg2));
		}

		fragment.mainFragment.selectedOrderItem = (OrderStockItem) fragment.adapter.getItem(arg2);

		fragment.createItemDialog(
				fragment.getResources().getString(R.string.subdetailDialogMessage1),
				null,
				arg2).show();

		return true;
	}
}
