/*
 * Turns a clicked read-only cell into its edit field in place. The EditText takes the cell's
 * layout params, text, tag and child position, and the text view is removed from the row. The
 * listener keeps that text view and position so the watchers can write saved values back to it.
 * Each shared edit field's watcher is detached while the text loads and re-attached afterwards,
 * and then the field takes focus.
 */
package com.torbeno.android.view;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

class EditSwitchClickListener implements View.OnClickListener {

	final OrderCheckAdapter owner;
	/**
	 * Shared edit field owned by the adapter; it is compared by identity below to choose its
	 * watcher.
	 */
	EditText editText;
	TextView textView;
	int index;

	public EditSwitchClickListener(OrderCheckAdapter owner, EditText editText) {
		this.owner = owner;
		this.editText = editText;
	}
	
	public TextView getTextView() {
		return textView;
	}
	
	public int getIndex() {
		return index;
	}

	@Override
	public void onClick(View v) {
		owner.selected = false;
		owner.orderFragment.editChecker.checkEditable(v);
		if (owner.deleteIfEmpty(v)) {
			
		} else {
			owner.reset();
			
			int pos = 0;
			
			owner.selectRow(v);
			
			TextView tv = (TextView) v;
			ViewGroup parent = (ViewGroup) tv.getParent();
			for (int i = 0; i < parent.getChildCount(); i++) {
				if (parent.getChildAt(i).getId() == v.getId()) {
					pos = i;
					break;
				}
			}
			
			// swap the clicked text view for the edit field at the same position
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tv
					.getLayoutParams();
			editText.setLayoutParams(lp);
			String s = tv.getText().toString();
			Log.d(OrderCheckAdapter.TAG, "tv.getText()=" + s);
			if (editText == owner.receiveEdit) {
				// Detaching first keeps the setText below from firing the watcher and writing to
				// the database.
				editText.removeTextChangedListener(owner.receiveWatcher);
			} else if (editText == owner.subdetailEdit) {
				editText.removeTextChangedListener(owner.amountWatcher);
				// A formatted amount such as "1,234.50" becomes "1234.50" so the amount watcher
				// can parse it.
				if (!s.equals("") && s.indexOf(",") != -1) {
					s = s.replaceAll(",", "");
				}
			} else if (editText == owner.phraseEdit) {
				editText.removeTextChangedListener(owner.bankNameWatcher);
			} else if (editText == owner.extraEdit) {
				editText.removeTextChangedListener(owner.accountNoWatcher);
			}
			if (!s.equals(owner.emptyText)) {
				editText.setText(s);
			} else {
				editText.setText("");
			}
			// Inserting at pos pushes the text view to pos + 1; removing it then leaves the edit
			// field exactly where the cell was.
			parent.addView(editText, pos);
			parent.removeView(tv);
			editText.setTag(tv.getTag());
			textView = tv;
			index = pos;

			if (editText == owner.receiveEdit) {
				editText.addTextChangedListener(owner.receiveWatcher);
			} else if (editText == owner.subdetailEdit) {
				editText.addTextChangedListener(owner.amountWatcher);
			} else if (editText == owner.phraseEdit) {
				editText.addTextChangedListener(owner.bankNameWatcher);
			} else if (editText == owner.extraEdit) {
				editText.addTextChangedListener(owner.accountNoWatcher);
			}

			editText.requestFocus();
			
			owner.selected = true;
		}
		
	}

}
