/*
 * Handles a click on a row's note cell. After the usual selected-flag, edit-check and
 * deleteIfEmpty steps, it resets and selects the row. It then shows the fragment's note container
 * and focuses the note field with the cursor after the existing text.
 */
package com.torbeno.android.view;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

class NoteClickListener implements View.OnClickListener {

	final OrderCheckAdapter owner;
	private final CellViewHolder holder;

	NoteClickListener(OrderCheckAdapter owner, CellViewHolder holder) {
		this.owner = owner;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		Log.d(OrderCheckAdapter.TAG, "item is clicked! "
				+ ((TextView) v).getText() + ",index=" + holder.index);
		owner.selected = false;
		owner.orderFragment.editChecker.checkEditable(v);
		if (owner.deleteIfEmpty(v)) {
			
		} else {
			owner.reset();
			
			owner.selectRow(v);
			owner.orderFragment.noteContainer.setVisibility(View.VISIBLE);
			owner.orderFragment.noteEdit.setSelection(owner.orderFragment.noteEdit.getText()
					.length());
			owner.orderFragment.noteEdit.requestFocus();

			owner.selected = true;
		}
	}

}
