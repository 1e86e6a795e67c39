/*
 * Dialog click handler that resets the order-entry form in the TakeOrderFragment shown in
 * main_frameLayout1. It always clears the fragment's selection first. On the "datail" and "Stock"
 * tabs it also empties the quantity inputs, enables only the first input of each row and deselects
 * the sub-list's last-picked row. Any other tab, including "add", gets only the selection clear.
 */
package com.torbeno.android;

import android.app.Fragment;
import android.content.DialogInterface;

import com.torbeno.android.view.HistoryRecord;
import com.torbeno.android.view.OrderStockItem;

class ClearFormClickListener implements
		DialogInterface.OnClickListener {
	final MainMenuActivity activity;

	ClearFormClickListener(MainMenuActivity pMainMenuAct) {
		this.activity = pMainMenuAct;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		Fragment takeOrderFragment = this.activity.getFragmentManager()
				.findFragmentById(R.id.main_frameLayout1);
		// If any other fragment is in the frame, the click does nothing.
		if (takeOrderFragment instanceof TakeOrderFragment) {
			TakeOrderFragment f = (TakeOrderFragment) takeOrderFragment;
			f.clearSelection();
			if (!f.currentTab.equals("add")) {
				// Here the barcode field is emptied and disabled. In each of the three rows, the
				// first quantity input is enabled and the second and third are disabled, all with
				// hint and text cleared.
				if (f.currentTab.equals("datail")) {
					f.barCodeInput.setEnabled(false);
					f.barCodeInput.setText("");
					f.qty11Input.setEnabled(true);
					f.qty11Input.setHint("");
					f.qty11Input.setText("");
					f.qty11Input.requestFocus();
					f.qty12Input.setEnabled(false);
					f.qty12Input.setHint("");
					f.qty12Input.setText("");
					f.qty13Input.setEnabled(false);
					f.qty13Input.setHint("");
					f.qty13Input.setText("");
					f.qty21Input.setEnabled(true);
					f.qty21Input.setHint("");
					f.qty21Input.setText("");
					f.qty22Input.setEnabled(false);
					f.qty22Input.setHint("");
					f.qty22Input.setText("");
					f.qty23Input.setEnabled(false);
					f.qty23Input.setHint("");
					f.qty23Input.setText("");
					f.qty31Input.setEnabled(true);
					f.qty31Input.setHint("");
					f.qty31Input.setText("");
					f.qty32Input.setEnabled(false);
					f.qty32Input.setHint("");
					f.qty32Input.setText("");
					f.qty33Input.setEnabled(false);
					f.qty33Input.setHint("");
					f.qty33Input.setText("");
					// The cast requires currentFragment to be a SubDetailFragment while the tab is
					// "datail"; any other type throws ClassCastException.
					SubDetailFragment sdf = (SubDetailFragment) f.currentFragment;
					// The row is changed only for a valid index: -1 is skipped, and so is a
					// position at or past getCount(), for example 5 when the list now holds 5
					// rows.
					if ( sdf.adapter != null && sdf.lastSelectedPosition != -1
							&& sdf.lastSelectedPosition < sdf.adapter.getCount() ) {
						HistoryRecord hr = (HistoryRecord) sdf.adapter
								.getItem(sdf.lastSelectedPosition);
						hr.setEnabled(false);
						sdf.adapter.notifyDataSetChanged();
					}
				} else if (f.currentTab.equals("Stock")) {
					f.qty11Input.setEnabled(true);
					f.qty11Input.setHint("");
					f.qty11Input.setText("");
					f.qty11Input.requestFocus();
					f.qty12Input.setEnabled(false);
					f.qty12Input.setHint("");
					f.qty12Input.setText("");
					f.qty13Input.setEnabled(false);
					f.qty13Input.setHint("");
					f.qty13Input.setText("");
					SubStockFragment sf = (SubStockFragment) f.currentFragment;
					if ( sf.adapter != null && sf.lastSelectedPosition != -1
							&& sf.lastSelectedPosition < sf.adapter.getCount() ) {
						OrderStockItem si = (OrderStockItem) sf.adapter
								.getItem(sf.lastSelectedPosition);
						si.setSelected(false);
						sf.adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}
};
