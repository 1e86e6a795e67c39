/*
 * Screen for setting the automatic upload period. setUpViews shows the stored value, falling back
 * to 30, and wires the field and two buttons to listeners that keep a reference back here. Those
 * listeners toggle hintView, and PeriodSaveClickListener saves the new value.
 */
package com.torbeno.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class SetAutoUploadPeriodFragment extends BaseFragment {
	protected static final String TAG = SetAutoUploadPeriodFragment.class.getName();
	View rootView;
	/**
	 * Shown after a save and hidden when the field gains focus; it is assigned at the end of
	 * setUpViews, and the listeners read it only when they fire.
	 */
	TextView hintView;

	public static BaseFragment newInstance26(int index) {
		Log.v(TAG, "in SetAutoUploadPeriodFragment newInstance(" + index +")");
		BaseFragment f = new SetAutoUploadPeriodFragment();
		Bundle args = new Bundle();
		args.putInt("index", index);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView start!");
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.main_setautouploadperiod, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d(TAG, "onActivityCreated start!");
		setUpViews();
	}
	
	/**
	 * Runs after onCreateView because every widget is looked up through rootView.
	 */
	private void setUpViews() {
		SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
		EditText editText = (EditText)rootView.findViewById(R.id.main_setautouploadperiod_editText1);
		// The key matches the one PeriodSaveClickListener writes; 30 is used until a value has
		// been saved.
		int period = preferences.getInt("SetAutoUploadPeriodFragment.PeriodKey", 30);
		editText.setText(String.valueOf(period));
		editText.setOnFocusChangeListener(new PeriodFocusChangeListener(this));
		Button button = (Button) rootView.findViewById(R.id.main_setautouploadperiod_button1);
		button.setOnClickListener(new PeriodSaveClickListener(this, editText));
		button = (Button) rootView.findViewById(R.id.main_setautouploadperiod_button2);
		button.setOnClickListener(new SetAutoUploadBackClickListener(this));
		hintView = (TextView)rootView.findViewById(R.id.main_setautouploadperiod_textView2);
	}

}
