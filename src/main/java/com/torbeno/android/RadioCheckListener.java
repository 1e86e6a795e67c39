/*
 * Reloads the main list when the user picks one of two radio buttons, passing mode "1" or "2" with
 * the current selection's id, the code chosen in codeSpinner and the keyword text; a missing
 * selection or code is passed as null.
 */
package com.torbeno.android;

import android.util.Log;
import android.widget.RadioGroup;

import com.torbeno.android.view.CodeLabelEntry;

/**
 * 單選按鈕選取事件
 */
class RadioCheckListener implements RadioGroup.OnCheckedChangeListener {
	final MainActivity owner;

	RadioCheckListener(MainActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		CodeLabelEntry cle = (CodeLabelEntry) this.owner.codeSpinner.getSelectedItem();

		String label;
		// The reload runs only if the button is still checked; any other id returns without
		// notifying the adapter or logging.
		switch (checkedId) {
		case R.id.arsnd_radio0:
			label = this.owner.radioButton0.getText().toString();

			if (this.owner.radioButton0.isChecked()) {
				this.owner.listAdapter.reload(
						null,
						"1",
						this.owner.currentSelection == null ? null
								: this.owner.currentSelection.getId(),
						cle != null ? cle.getCode()
								: null,
						this.owner.keywordText
								.getText().toString());
			}

			break;
		case R.id.arsnd_radio1:
			label = this.owner.radioButton1.getText().toString();
			if (this.owner.radioButton1.isChecked()) {
				this.owner.listAdapter.reload(
						null,
						"2",
						this.owner.currentSelection == null ? null
								: this.owner.currentSelection.getId(),
						cle != null ? cle.getCode()
								: null,
						this.owner.keywordText
								.getText().toString());
			}

			break;
		default:
			return;
		}

		this.owner.listAdapter.notifyDataSetChanged();

		Log.d(MainActivity.TAG, "onCheckedChanged:" + label);
	}
}
