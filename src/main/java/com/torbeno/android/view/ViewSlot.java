package com.torbeno.android.view;

import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Swaps a write-off row's text cell for one of ReceiveListAdapter's shared editors in the same
 * place, so one editor per column serves every row. The view and its index (params) remember the
 * cell that was replaced, for resetView to put it back.
 */
class ViewSlot implements View.OnClickListener {

	final ReceiveListAdapter owner;
	final EditText editText;
	TextView view;
	int params;

	ViewSlot(ReceiveListAdapter owner, EditText editText) {
		this.owner = owner;
		this.editText = editText;
	}

	TextView getView() {
		return view;
	}

	int getParams() {
		return params;
	}

	@Override
	public void onClick(View v) {
		owner.busy = false;
		owner.receiveFragment.editChecker.checkEditable(v);
		// When an empty record was deleted, the list has been reloaded and no editor opens.
		if (!owner.deleteEmptyRecord(v)) {
			owner.refresh();

			owner.selectItem(v);

			TextView tv = (TextView) v;
			ViewGroup parent = (ViewGroup) tv.getParent();
			int pos = 0;
			for (int i = 0; i < parent.getChildCount(); i++) {
				if (parent.getChildAt(i).getId() == v.getId()) {
					pos = i;
					break;
				}
			}

			editText.setLayoutParams((LinearLayout.LayoutParams) tv.getLayoutParams());
			String s = tv.getText().toString();
			Log.d(ReceiveListAdapter.TAG, "tv.getText()=" + s);
			// The watcher is off while the cell's text is loaded, so loading does not write it back.
			TextWatcher watcher = (editText == owner.amountEditText) ? owner.amountTextWatcher : owner.dateTextWatcher;
			editText.removeTextChangedListener(watcher);
			// Amount cells show thousands separators, which would not parse.
			if (editText == owner.amountEditText) {
				s = s.replaceAll(",", "");
			}
			// The placeholder of an empty cell is not copied into the editor.
			if (!s.equals(owner.receiveMessage)) {
				editText.setText(s);
			} else {
				editText.setText("");
			}
			parent.addView(editText, pos);
			parent.removeView(tv);
			// The watchers read this tag to find the row's ReportViewState.
			editText.setTag(tv.getTag());
			view = tv;
			params = pos;
			editText.addTextChangedListener(watcher);

			editText.requestFocus();

			owner.busy = true;
		}
	}
}
