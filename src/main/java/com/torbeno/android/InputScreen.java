/*
 * Lets the user search their customers. A keyword box and a search-kind spinner are handed to
 * SearchClickListener, a clear button gets the same box, and changes in the radio group go to
 * VisitRadioListener. Every listener receives this fragment. The list adapter starts with the
 * customers of the logged-in account and company. selectedIndex lives here for those listeners,
 * and refreshView sets it back to -1 after a reload.
 */
package com.torbeno.android;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.torbeno.android.view.InputScreenAdapter;

/**
 * The customer search (menu item 71): the user's customers found by short name or by number,
 * narrowed by the visit radios; a tapped row is highlighted.
 */
public class InputScreen extends BaseFragment {

	protected static final String TAG = InputScreen.class.getName();

	View rootView;
	InputScreenAdapter adapter;
	ListView listView;
	/** The highlighted row; -1 for none. */
	int selectedIndex = -1;
	/**
	 * Held as fields, unlike the keyword box and spinner, which are passed straight to their
	 * listeners.
	 */
	RadioButton radioYes;
	RadioButton radioNo;
	RadioButton radioOther;

	public static BaseFragment newInstance(int index) {
		Log.v(TAG, "in InputScreen newInstance(" + index + ")");
		InputScreen f = new InputScreen();
		Bundle args = new Bundle();
		args.putInt("index", index);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.addvisitcustomer, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d(TAG, "onActivityCreated start!");
		setupViews();
	}

	private void setupViews() {
		EditText keywordEdit = (EditText) rootView.findViewById(R.id.addvisitcustomer_editText1);
		Spinner searchSpinner = (Spinner) rootView.findViewById(R.id.addvisitcustomer_spinner1);
		// The entries come from a string-array resource, so a spinner position is the index of its
		// entry in that array.
		ArrayAdapter<String> searchKinds = new ArrayAdapter<String>(activity, R.layout.subaddquerykind,
				getResources().getStringArray(R.array.addvisitcustomer_searchKinds));
		searchSpinner.setAdapter(searchKinds);
		rootView.findViewById(R.id.addvisitcustomer_button1).setOnClickListener(
				new SearchClickListener(this, keywordEdit, searchSpinner));
		rootView.findViewById(R.id.addvisitcustomer_button2).setOnClickListener(
				new ClearTextListener(this, keywordEdit));
		rootView.findViewById(R.id.addvisitcustomer_button3).setOnClickListener(new MenuItemClickListener2(this));

		radioYes = (RadioButton) rootView.findViewById(R.id.addvisitcustomer_radio0);
		radioNo = (RadioButton) rootView.findViewById(R.id.addvisitcustomer_radio1);
		radioOther = (RadioButton) rootView.findViewById(R.id.addvisitcustomer_radio2);
		((RadioGroup) rootView.findViewById(R.id.addvisitcustomer_radioGroup1))
				.setOnCheckedChangeListener(new VisitRadioListener(this));

		adapter = new InputScreenAdapter(activity, dbHelper);
		// Same account number and company id, the id passed as text, as the home list uses.
		adapter.loadData(activity.account.getAccountNo(), String.valueOf(activity.company.getCompanyID()));
		listView = (ListView) rootView.findViewById(R.id.addvisitcustomer_listView1);
		listView.setAdapter(adapter);
		// The header count is taken at setup so the click listener can map list positions to
		// adapter rows; no header is added in this method.
		listView.setOnItemClickListener(new SelectionItemClickListener(this, listView.getHeaderViewsCount()));
	}

	/** After the list was reloaded: no row is highlighted any more. */
	void refreshView() {
		// Only the index is reset; the adapter and list are left as the caller reloaded them.
		selectedIndex = -1;
	}
}
