/*
 * Handles a long press on a list record by running the list's own click listener for the same
 * index, so the record is selected and the form filled, then showing the item dialog for that
 * index.
 */
package com.torbeno.android;

import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.torbeno.android.view.HistoryRecord;

class OrderItemLongClickListener implements AdapterView.OnItemLongClickListener {

	final SubDetailFragment fragment;

	OrderItemLongClickListener(final SubDetailFragment sdf) {
		super();
		this.fragment = sdf;
	}

	@Override
	public boolean onItemLongClick(AdapterView adapterView, View view, final int index, long id) {
		Log.d("LikSys", "onItemLongClick index=" + index);

		View v = null;
		if (view instanceof ViewGroup) {
			v = (ViewGroup) view;
		} else {
			v = (View) view.getParent();
		}
		if (v != null) {
			// The adapter view argument is passed as null; OrderItemClickListener ignores it and
			// reads the record from the fragment's adapter.
			fragment.listView.getOnItemClickListener().onItemClick(null, v, index, fragment.adapter.getItemId(index));
		}
		fragment.mainFragment.selectedStock = (HistoryRecord) fragment.adapter.getItem(index);
		Dialog dialog = fragment.createItemDialog(fragment.getResources().getString(R.string.subdetailDialogMessage1), null, index);
		dialog.show();

		// Returning true marks the long press as consumed.
		return true;
	}

}
