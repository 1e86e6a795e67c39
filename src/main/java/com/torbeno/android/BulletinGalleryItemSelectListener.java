/*
 * Reacts to a gallery selection by moving the bulletin spinner to the same index and writing the
 * selected bulletin's title and date range into the caption view.
 */
package com.torbeno.android;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.torbeno.android.view.BaseListAdapter;
import com.torbeno.android.view.BulletinGalleryItem;

/**
 * 選定時更新上方的文字，並同步spinner的選擇
 *
 */
class BulletinGalleryItemSelectListener implements AdapterView.OnItemSelectedListener {

	final BulletinFragment2 owner;
	private final BaseListAdapter adapter;
	private final TextView infoText;
	private final String firstSeparator;
	private final String secondSeparator;

	BulletinGalleryItemSelectListener(
			BulletinFragment2 owner, 
			BaseListAdapter adapter,
			TextView textView,
			String separator1,
			String separator2) {
		this.owner = owner;
		this.adapter = adapter;
		infoText = textView;
		firstSeparator = separator1;
		secondSeparator = separator2;
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, final int index, long id) {
		Log.d(BulletinFragment2.TAG,  "Gallery onItemClick index=" + index);
		Spinner spinner = (Spinner) owner.rootView.findViewById(R.id.bulletin_gallery_spinner1);
		// The spinner is looked up through the fragment's rootView on each call; the spinner's own
		// listener then moves the gallery to this index.
		spinner.setSelection(index);
		BulletinGalleryItem item = (BulletinGalleryItem) adapter.getItem(index);
		// The caption is the title, the first separator, the formatted start date, the second
		// separator and the formatted end date, using the fragment's dateFormat.
		infoText.setText(item.getTitle() + firstSeparator + owner.dateFormat.format(item.getStartDate())
				+ secondSeparator + owner.dateFormat.format(item.getEndDate()));
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
	}

}
