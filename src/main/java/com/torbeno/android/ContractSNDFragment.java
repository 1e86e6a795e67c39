/*
 * Builds a contract list screen. It creates the backing table if it is missing, fills a sales
 * spinner and a year spinner, wires two radio groups, and lays out up to twenty header columns in
 * the order and widths the list adapter keeps. Each filter control hands this fragment to a
 * package listener. That listener reads the other controls' current state and calls
 * listAdapter.loadData with form type, contract type, customer title, sales code and year. A
 * header tap widens its column, and a long press starts a drag to reorder it. The view fields are
 * package visible so those listeners can reach them, and they are only set once setupContent has
 * run.
 */
package com.torbeno.android;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.torbeno.android.om.ContractSND;
import com.torbeno.android.view.BaseListAdapter;
import com.torbeno.android.view.CodeLabelItem;
import com.torbeno.android.view.ColumnDropListener;
import com.torbeno.android.view.IndexLabelItem;
import com.torbeno.android.view.ReportRecord;

import java.util.List;
import java.util.TreeMap;

public class ContractSNDFragment extends BaseFragment implements View.OnClickListener, View.OnLongClickListener {
	protected static final String TAG = ContractSNDFragment.class.getName();

	/**
	 * Customer record read from the arguments under "CustomerBundleKey"; it is null when absent,
	 * and then the contract type radios are locked.
	 */
	ReportRecord customer;
	RadioGroup formTypeGroup;
	RadioButton powderRadio;
	RadioButton liquidRadio;
	RadioGroup contractTypeGroup;
	RadioButton firstTypeRadio;
	RadioButton secondTypeRadio;
	Spinner salesSpinner;
	Spinner yearSpinner;
	/**
	 * Headers 10 to 19 are kept as fields because the form type radios switch which five of them
	 * are visible.
	 */
	TextView headerText10;
	TextView headerText11;
	TextView headerText12;
	TextView headerText13;
	TextView headerText14;
	TextView headerText15;
	TextView headerText16;
	TextView headerText17;
	TextView headerText18;
	TextView headerText19;

	/**
	 * Holds the rows, column order and column widths; it is created in setupContent, so every
	 * listener needs that method to have run first.
	 */
	BaseListAdapter listAdapter;
	ListView listView;

	View rootView;

	/**
	 * Stores the given index in a new arguments bundle; the customer record that setupContent
	 * reads may be added to the same bundle by the caller, and without it customer stays null.
	 */
	public static BaseFragment newInstance7(int index) {
		Log.v(TAG,"in ContractSNDFragment newInstance("+index+")");
		ContractSNDFragment fragment = new ContractSNDFragment();
		Bundle args = new Bundle();
		args.putInt("index", index);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Inflates without attaching to the container; the root is kept so setupContent can look up
	 * every child view.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.main_contractsnd, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d(TAG,"onActivityCreated start!");
		// Runs here, not in onCreateView, because setup uses the host activity (adapter context,
		// company date format) as well as rootView.
		setupContent();
	}

	/**
	 * Sets things up in a fixed order: table first, then spinners, radios, adapter, headers and
	 * the initial load, with the ListView bound last.
	 */
	private void setupContent() {
		ContractSND contract = new ContractSND();
		// When the table is missing, its drop, create and index statements run in that order; a
		// null drop or create command is skipped, but the index array is iterated without a null
		// check.
		if (! contract.testTableExists(dbHelper)) {
			SQLiteDatabase db = dbHelper.getDatabase();
			String tempCMD = contract.getDropCMD();
			if (tempCMD != null)
				db.execSQL(tempCMD);
			tempCMD = contract.getCreateCMD();
			if (tempCMD != null)
				db.execSQL(tempCMD);
			String[] indexCMDs = contract.getCreateIndexCMD();
			for (int i=0; i<indexCMDs.length; i++)
				db.execSQL(indexCMDs[i]);
        	dbHelper.close();
        }
		// getSerializable returns null when the key is absent, which selects the locked branch
		// near the end.
		customer = (ReportRecord)getArguments().getSerializable("CustomerBundleKey");
		contract.setCompanyID(dbHelper.getCompanyID());
		List<CodeLabelItem> dataList = contract.querySalesList(dbHelper);
		// Blank first entry labelled with a full-width space, so the spinner opens on no
		// particular sales entry; the list returned by querySalesList must allow insertion at
		// position 0.
		CodeLabelItem tempItem = new CodeLabelItem();
		tempItem.setCode("");
		tempItem.setLabel("\u3000");
		dataList.add(0, tempItem);
		ArrayAdapter<CodeLabelItem> aa = new ArrayAdapter<CodeLabelItem>(activity,R.layout.subaddquerykind,dataList);
		salesSpinner = (Spinner)rootView.findViewById(R.id.contractsnd_spinner1);
		salesSpinner.setAdapter(aa);
		salesSpinner.setOnItemSelectedListener(new SalesSpinnerListener(this));
		// The year list depends on the company date format, so the format is set before
		// queryYearList.
		contract.setDateFormat(activity.company.getDateFormat());
		List<IndexLabelItem> yearList = contract.queryYearList(dbHelper);
		// Same blank first row for years; its index is never set here, and whatever it holds is
		// sent to loadData when that row is selected.
		IndexLabelItem tmpilItem = new IndexLabelItem();
		tmpilItem.setLabel("\u3000");
		yearList.add(0, tmpilItem);
		ArrayAdapter<IndexLabelItem> ayl = new ArrayAdapter<IndexLabelItem>(activity,R.layout.subaddquerykind,yearList);
		yearSpinner = (Spinner)rootView.findViewById(R.id.contractsnd_spinner2);
		yearSpinner.setAdapter(ayl);
		yearSpinner.setOnItemSelectedListener(new YearSpinnerListener(this));
		formTypeGroup = (RadioGroup)rootView.findViewById(R.id.contractsnd_radioGroup1);
		powderRadio = (RadioButton)rootView.findViewById(R.id.contractsnd_radio0);
		liquidRadio = (RadioButton)rootView.findViewById(R.id.contractsnd_radio1);
		contractTypeGroup = (RadioGroup)rootView.findViewById(R.id.contractsnd_radioGroup2);
		firstTypeRadio = (RadioButton)rootView.findViewById(R.id.contractsnd_radio2);
		secondTypeRadio = (RadioButton)rootView.findViewById(R.id.contractsnd_radio3);
		// Both group listeners are attached before the customer check below, so setChecked there
		// already triggers a reload through ContractTypeRadioListener.
		formTypeGroup.setOnCheckedChangeListener(new FormTypeRadioListener(this));
		contractTypeGroup.setOnCheckedChangeListener(new ContractTypeRadioListener(this));

		// Every header's click and long-click come back to this fragment; headers 1 to 9 and 20
		// stay local because nothing else toggles them.
		listAdapter = new com.torbeno.android.view.ContractListAdapter(activity,dbHelper);
		TextView headerText1 = (TextView) rootView.findViewById(R.id.contractsnd_header_textView1);
		headerText1.setOnClickListener(this);
		headerText1.setOnLongClickListener(this);
		TextView headerText2 = (TextView) rootView.findViewById(R.id.contractsnd_header_textView2);
		headerText2.setOnClickListener(this);
		headerText2.setOnLongClickListener(this);
		TextView headerText3 = (TextView) rootView.findViewById(R.id.contractsnd_header_textView3);
		headerText3.setOnClickListener(this);
		headerText3.setOnLongClickListener(this);
		TextView headerText4 = (TextView) rootView.findViewById(R.id.contractsnd_header_textView4);
		headerText4.setOnClickListener(this);
		headerText4.setOnLongClickListener(this);
		TextView headerText5 = (TextView) rootView.findViewById(R.id.contractsnd_header_textView5);
		headerText5.setOnClickListener(this);
		headerText5.setOnLongClickListener(this);
		TextView headerText6 = (TextView) rootView.findViewById(R.id.contractsnd_header_textView6);
		headerText6.setOnClickListener(this);
		headerText6.setOnLongClickListener(this);
		TextView headerText7 = (TextView) rootView.findViewById(R.id.contractsnd_header_textView7);
		headerText7.setOnClickListener(this);
		headerText7.setOnLongClickListener(this);
		TextView headerText8 = (TextView) rootView.findViewById(R.id.contractsnd_header_textView8);
		headerText8.setOnClickListener(this);
		headerText8.setOnLongClickListener(this);
		TextView headerText9 = (TextView) rootView.findViewById(R.id.contractsnd_header_textView9);
		headerText9.setOnClickListener(this);
		headerText9.setOnLongClickListener(this);
		headerText10 = (TextView) rootView.findViewById(R.id.contractsnd_header_textView10);
		headerText10.setOnClickListener(this);
		headerText10.setOnLongClickListener(this);
		headerText11 = (TextView) rootView.findViewById(R.id.contractsnd_header_textView11);
		headerText11.setOnClickListener(this);
		headerText11.setOnLongClickListener(this);
		headerText12 = (TextView) rootView.findViewById(R.id.contractsnd_header_textView12);
		headerText12.setOnClickListener(this);
		headerText12.setOnLongClickListener(this);
		headerText13 = (TextView) rootView.findViewById(R.id.contractsnd_header_textView13);
		headerText13.setOnClickListener(this);
		headerText13.setOnLongClickListener(this);
		headerText14 = (TextView) rootView.findViewById(R.id.contractsnd_header_textView14);
		headerText14.setOnClickListener(this);
		headerText14.setOnLongClickListener(this);
		headerText15 = (TextView) rootView.findViewById(R.id.contractsnd_header_textView15);
		headerText15.setOnClickListener(this);
		headerText15.setOnLongClickListener(this);
		headerText16 = (TextView) rootView.findViewById(R.id.contractsnd_header_textView16);
		headerText16.setOnClickListener(this);
		headerText16.setOnLongClickListener(this);
		headerText17 = (TextView) rootView.findViewById(R.id.contractsnd_header_textView17);
		headerText17.setOnClickListener(this);
		headerText17.setOnLongClickListener(this);
		headerText18 = (TextView) rootView.findViewById(R.id.contractsnd_header_textView18);
		headerText18.setOnClickListener(this);
		headerText18.setOnLongClickListener(this);
		headerText19 = (TextView) rootView.findViewById(R.id.contractsnd_header_textView19);
		headerText19.setOnClickListener(this);
		headerText19.setOnLongClickListener(this);
		TextView headerText20 = (TextView) rootView.findViewById(R.id.contractsnd_header_textView20);
		headerText20.setOnClickListener(this);
		headerText20.setOnLongClickListener(this);
	
		// Powder shows headers 10 to 14 and hides 15 to 19; any other state, liquid or nothing
		// checked, shows the reverse. FormTypeRadioListener applies the same split later.
		if (powderRadio.isChecked()) {
			headerText10.setVisibility(View.VISIBLE);
			headerText11.setVisibility(View.VISIBLE);
			headerText12.setVisibility(View.VISIBLE);
			headerText13.setVisibility(View.VISIBLE);
			headerText14.setVisibility(View.VISIBLE);
			headerText15.setVisibility(View.GONE);
			headerText16.setVisibility(View.GONE);
			headerText17.setVisibility(View.GONE);
			headerText18.setVisibility(View.GONE);
			headerText19.setVisibility(View.GONE);
		}
		else {
			headerText10.setVisibility(View.GONE);
			headerText11.setVisibility(View.GONE);
			headerText12.setVisibility(View.GONE);
			headerText13.setVisibility(View.GONE);
			headerText14.setVisibility(View.GONE);
			headerText15.setVisibility(View.VISIBLE);
			headerText16.setVisibility(View.VISIBLE);
			headerText17.setVisibility(View.VISIBLE);
			headerText18.setVisibility(View.VISIBLE);
			headerText19.setVisibility(View.VISIBLE);
		}
		// re-add the header columns in the adapter's column order
		ViewGroup header = (ViewGroup) headerText1.getParent();
		// A header whose index is missing from getColumnOrder stays detached, and an index outside
		// 0 to 19 adds nothing.
		header.removeAllViews();
		// a header dropped on another moves its column there
		header.setOnDragListener(new ColumnDropListener());
		// Index i maps to headerText(i+1): an order of 2, 0, 1 places headerText3, then
		// headerText1, then headerText2.
		for (int i : listAdapter.getColumnOrder()) {
			switch (i) {
			case 0:
				header.addView(headerText1);
				break;
			case 1:
				header.addView(headerText2);
				break;
			case 2:
				header.addView(headerText3);
				break;
			case 3:
				header.addView(headerText4);
				break;
			case 4:
				header.addView(headerText5);
				break;
			case 5:
				header.addView(headerText6);
				break;
			case 6:
				header.addView(headerText7);
				break;
			case 7:
				header.addView(headerText8);
				break;
			case 8:
				header.addView(headerText9);
				break;
			case 9:
				header.addView(headerText10);
				break;
			case 10:
				header.addView(headerText11);
				break;
			case 11:
				header.addView(headerText12);
				break;
			case 12:
				header.addView(headerText13);
				break;
			case 13:
				header.addView(headerText14);
				break;
			case 14:
				header.addView(headerText15);
				break;
			case 15:
				header.addView(headerText16);
				break;
			case 16:
				header.addView(headerText17);
				break;
			case 17:
				header.addView(headerText18);
				break;
			case 18:
				header.addView(headerText19);
				break;
			case 19:
				header.addView(headerText20);
			}
		}
		// apply the stored column widths; 0 keeps the layout width
		TreeMap<Integer, Integer> widthIndexs = listAdapter.getColumnWidths();
		// Keys use the same i to headerText(i+1) mapping; for example, key 4 with 150 sets
		// headerText5 to 150 pixels. The cast requires each header's layout params to be
		// LinearLayout ones.
		for (Integer key : widthIndexs.keySet()) {
			int tmpw = widthIndexs.get(key);
			if (tmpw != 0) {
				switch (key) {
				case 0:
					((LinearLayout.LayoutParams) headerText1.getLayoutParams()).width = tmpw;
					break;
				case 1:
					((LinearLayout.LayoutParams) headerText2.getLayoutParams()).width = tmpw;
					break;
				case 2:
					((LinearLayout.LayoutParams) headerText3.getLayoutParams()).width = tmpw;
					break;
				case 3:
					((LinearLayout.LayoutParams) headerText4.getLayoutParams()).width = tmpw;
					break;
				case 4:
					((LinearLayout.LayoutParams) headerText5.getLayoutParams()).width = tmpw;
					break;
				case 5:
					((LinearLayout.LayoutParams) headerText6.getLayoutParams()).width = tmpw;
					break;
				case 6:
					((LinearLayout.LayoutParams) headerText7.getLayoutParams()).width = tmpw;
					break;
				case 7:
					((LinearLayout.LayoutParams) headerText8.getLayoutParams()).width = tmpw;
					break;
				case 8:
					((LinearLayout.LayoutParams) headerText9.getLayoutParams()).width = tmpw;
					break;
				case 9:
					((LinearLayout.LayoutParams) headerText10.getLayoutParams()).width = tmpw;
					break;
				case 10:
					((LinearLayout.LayoutParams) headerText11.getLayoutParams()).width = tmpw;
					break;
				case 11:
					((LinearLayout.LayoutParams) headerText12.getLayoutParams()).width = tmpw;
					break;
				case 12:
					((LinearLayout.LayoutParams) headerText13.getLayoutParams()).width = tmpw;
					break;
				case 13:
					((LinearLayout.LayoutParams) headerText14.getLayoutParams()).width = tmpw;
					break;
				case 14:
					((LinearLayout.LayoutParams) headerText15.getLayoutParams()).width = tmpw;
					break;
				case 15:
					((LinearLayout.LayoutParams) headerText16.getLayoutParams()).width = tmpw;
					break;
				case 16:
					((LinearLayout.LayoutParams) headerText17.getLayoutParams()).width = tmpw;
					break;
				case 17:
					((LinearLayout.LayoutParams) headerText18.getLayoutParams()).width = tmpw;
					break;
				case 18:
					((LinearLayout.LayoutParams) headerText19.getLayoutParams()).width = tmpw;
					break;
				case 19:
					((LinearLayout.LayoutParams) headerText20.getLayoutParams()).width = tmpw;
					break;
				}
			}
		}
		
		// Without a customer, contract type is forced to the second option and both radios are
		// disabled; checking it fires ContractTypeRadioListener, which loads type "2" with a null
		// title. With a customer, this first load always asks for type "1" and uses the current
		// spinner selections.
		if (customer == null) {
			secondTypeRadio.setChecked(true);
			firstTypeRadio.setEnabled(false);
			secondTypeRadio.setEnabled(false);
		}
		else
			listAdapter.loadData(powderRadio.isChecked()? "粉狀":"液態", "1", customer.getTitle(), 
					((CodeLabelItem) salesSpinner.getSelectedItem()).getCode(), 
					String.valueOf(((IndexLabelItem) yearSpinner.getSelectedItem()).getIndex()));
		// The list is bound last, after loadData has run on either branch.
		listView = (ListView) rootView.findViewById(R.id.contractsnd_listView1);
		listView.setAdapter(listAdapter);
	}

	/**
	 * Each tap widens the tapped column by r pixels and stores the new width in the adapter under
	 * the index held in its content description; a width of 120 becomes 130. The description must
	 * parse as an int, or parseInt throws NumberFormatException. The new LayoutParams keep the
	 * current height but replace every other setting of the old ones.
	 */
	@Override
	public void onClick(View view) {
		TextView tmptView = (TextView) view;
		Log.d("LikSys","onClick index="+tmptView.getText()+tmptView.getContentDescription()+",width="+tmptView.getWidth());
		final int r = 10;
		int tmpi = tmptView.getWidth()+r;
		listAdapter.setColumnWidth(Integer.parseInt(tmptView.getContentDescription().toString()), tmpi);
		tmptView.setLayoutParams(new LinearLayout.LayoutParams(tmpi, tmptView.getHeight()));
	}

	/**
	 * Sets the adapter as the header's tag and starts a drag with the header itself as local
	 * state, for the header row's ColumnDropListener. Returning true consumes the long press.
	 */
	@Override
	public boolean onLongClick(View view) {
		TextView tmptView = (TextView) view;
		Log.d("LikSys","onLongClick index="+tmptView.getText()+tmptView.getContentDescription()+",width="+tmptView.getWidth());
		tmptView.setTag(listAdapter);
		tmptView.startDrag(null, new View.DragShadowBuilder(view), view, 0);
		return true;
	}
}
