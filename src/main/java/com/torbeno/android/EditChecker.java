package com.torbeno.android;

import android.view.View;

import com.torbeno.android.view.ReportPanelState;

/**
 * The cell editors of the payment screen (OrderFragment): whether one is open, and the step
 * before a cell opens one, which puts the other list's editors back so that one list edits at a
 * time.
 */
public class EditChecker {

	final OrderFragment owner;
	boolean editing;

	EditChecker(OrderFragment owner) {
		this.owner = owner;
	}

	public void setEditing(boolean editing) {
		this.editing = editing;
	}

	/** Before the cell v opens its editor: a cheque cell closes the write-off editors, and back. */
	public void checkEditable(View v) {
		if (v.getTag() instanceof ReportPanelState) {
			if (owner.receiveAdapter.busy)
				owner.receiveAdapter.refresh();
		} else if (owner.checkAdapter.selected) {
			owner.checkAdapter.reset();
		}
	}
}
