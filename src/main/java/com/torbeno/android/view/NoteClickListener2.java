/*
 * Handles a click on a row's note cell. After the empty-record check, it selects the row and opens
 * the note panel with the cursor at the end of the note.
 */
package com.torbeno.android.view;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

class NoteClickListener2 implements View.OnClickListener {
	
	final ReceiveListAdapter owner;
	private final RowViews holder;

	NoteClickListener2(
			final ReceiveListAdapter owner, 
			final RowViews holder) {
		this.owner = owner;
		this.holder = holder;
	}
	
	@Override						
	public void onClick(View v) {	
		Log.d(ReceiveListAdapter.TAG, "item is clicked! " 						
				+ ((TextView)v).getText()					
				+ ",index=" + holder.position);

		owner.busy = false;
		owner.receiveFragment.editChecker.checkEditable(v);
		if ( !owner.deleteEmptyRecord(v) ) {
			owner.refresh();

			owner.selectItem(v);

			// This must follow selectItem, which hides the note panel and loads this row's note
			// into the editor.
			owner.receiveFragment.notePanel.setVisibility(View.VISIBLE);
			owner.receiveFragment.noteEditText.setSelection(owner.receiveFragment.noteEditText.getText().length());
			owner.receiveFragment.noteEditText.requestFocus();

			owner.busy = true;
		}
	}
}
