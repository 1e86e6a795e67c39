/*
 * Builds the bulletin screen: a gallery of bulletins, a spinner listing the same bulletins,
 * previous and next buttons, and a menu button. Both adapters are loaded for the current company,
 * and the gallery adapter also for the account. The listener objects created in setupViews keep
 * the gallery and spinner on the same index, update the caption text and step through items. Those
 * listeners find the other widget through rootView, so rootView must be set in onCreateView before
 * setupViews runs from onActivityCreated.
 */
package com.torbeno.android;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.Spinner;
import android.widget.TextView;

import com.torbeno.android.view.BaseListAdapter;
import com.torbeno.android.view.BulletinGalleryAdapter;
import com.torbeno.android.view.BulletinSpinnerAdapter;

/**
 * 佈告欄的類別
 */
public class BulletinFragment2 extends BaseFragment {

	View rootView;

	/**
	 * Create a new instance of BulletinFragment
	 */
	public static BaseFragment newInstance(int index) {
		Log.v(TAG, "in BulletinFragment newInstance(" + index + ")");
		BulletinFragment2 f = new BulletinFragment2();
		Bundle args = new Bundle();
		// Only the index goes into the arguments; BulletinSpinnerSelectListener also reads a
		// bulletinPosition key from these same arguments.
		args.putInt("index", index);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		this.rootView = inflater.inflate(R.layout.main_bulletin_gallery, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d(TAG, "onActivityCreated start!");		
		// Wiring is done here rather than in onCreateView because setupViews reads resources,
		// company and account data through the activity field.
		setupViews();
	}
	
	/**
	 * init views
	 */
	private void setupViews () {
		// These two strings are passed to the gallery listener as the separators between the
		// title, start date and end date in the caption.
		String from = activity.getResources().getString(R.string.bulletinTextView2);
		String to = activity.getResources().getString(R.string.bulletinTextView3);
		
		TextView bulletinTextView2 = (TextView) rootView.findViewById(R.id.bulletin_gallery_textView2);
		
		//與Gallery連動的spinner
		Spinner spinner1 = (Spinner) rootView.findViewById(R.id.bulletin_gallery_spinner1);
		// The spinner and the gallery use separate adapters, and their listeners map an index in
		// one straight to the same index in the other, so both lists must load their bulletins in
		// the same order.
		BaseListAdapter spinnerAdapter = new BulletinSpinnerAdapter(activity, dbHelper);
		spinnerAdapter.loadData(String.valueOf(activity.company.getCompanyID()));
		spinner1.setAdapter(spinnerAdapter);
		spinner1.setOnItemSelectedListener(new BulletinSpinnerSelectListener(this, spinnerAdapter));

		//佈告欄Gallery
		Gallery bulletinGallery = (Gallery) rootView.findViewById(R.id.bulletin_gallery_gallery1);
		BaseListAdapter bulletinGalleryAdapter = new BulletinGalleryAdapter(activity, dbHelper);
		bulletinGalleryAdapter.loadData(new String[] {String.valueOf(activity.company.getCompanyID()), activity.account.getAccountNo()});
		bulletinGallery.setAdapter(bulletinGalleryAdapter);
		//選定時更新上方的文字並同步spinner
		bulletinGallery.setOnItemSelectedListener(new BulletinGalleryItemSelectListener(this, bulletinGalleryAdapter, bulletinTextView2, from, to));

		//上一頁
		Button previousBtn = (Button) rootView.findViewById(R.id.bulletin_gallery_button1);
		previousBtn.setOnClickListener(new GalleryPreviousClickListener(this, (Gallery) bulletinGallery));
		
		//下一頁
		Button nextBtn = (Button) rootView.findViewById(R.id.bulletin_gallery_button2);
		nextBtn.setOnClickListener(new GalleryNextClickListener(this, (Gallery) bulletinGallery, bulletinGalleryAdapter));
		
		//切換至mainmenu_item51對應的畫面
		Button menuBtn = (Button) rootView.findViewById(R.id.bulletin_gallery_button3);
		menuBtn.setOnClickListener(new BulletinMenuClickListener(this));
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "onResume called!");
	}

}
