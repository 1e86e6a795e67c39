/*
 * Switches the fragment's upload target when the site radio selection changes, with radio0 mapped
 * to type "U" and radio1 to "D". The matching site is stored in the fragment's site field, its IP
 * is written back as the button label, and that label is logged.
 */
package com.torbeno.android;

import android.util.Log;
import android.widget.RadioButton;
import android.widget.RadioGroup;

class SourceChangeListener implements RadioGroup.OnCheckedChangeListener {
	private final RadioButton radio0;
	private final RadioButton radio1;
	final ImageUploadFragment owner;

	SourceChangeListener(ImageUploadFragment fragment,
			RadioButton absoluteRadio0, RadioButton absoluteRadio1) {
		owner = fragment;
		radio0 = absoluteRadio0;
		radio1 = absoluteRadio1;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		String type = "";
		switch (checkedId) {
		case R.id.main_uploadimage_radio0:
			if (radio0.isChecked()) {
				owner.site = owner.getSiteIPList("U");
				radio0.setText(owner.site.getIp());
				type = radio0.getText().toString();
			}
			break;

		case R.id.main_uploadimage_radio1:
			if (radio1.isChecked()) {
				owner.site = owner.getSiteIPList("D");
				radio1.setText(owner.site.getIp());
				type = radio1.getText().toString();
			}
			break;
		// Any other id, including -1 when the group is cleared, leaves the site unchanged and
		// skips the log.
		default:

			return;
		}
		Log.d(ImageUploadFragment.TAG, "onCheckedChanged:" + type);
	}
}
