/*
 * Lists DeliverSND rows for the current account and company in a grid whose header columns can be
 * reordered and widened, with date and kind filters. setupViews first creates the DeliverSND table
 * and its indexes when the table is missing. It then wires the date field to a shared
 * DatePickerDialog and fills the kind spinner from the sales list, rebuilds the header row from
 * the adapter's column order and widths, and loads the list with no filters.
 * DateFieldClickListener and DateSetListener read dateEdit, datePickerDialog, kindSpinner and
 * listAdapter, so setupViews must set these fields before the user touches the views.
 */
package com.torbeno.android;

import android.app.DatePickerDialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.torbeno.android.om.DeliverSND;
import com.torbeno.android.view.BaseListAdapter;
import com.torbeno.android.view.CodeLabelItem2;
import com.torbeno.android.view.ColumnDropListener;
import com.torbeno.android.view.DeliverSndAdapter;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

public class DeliverSNDFragment extends BaseFragment implements
		View.OnClickListener, View.OnLongClickListener {
	/**
	 * Log tag for this fragment; DateSetListener logs under it too.
	 */
	protected static final String TAG = DeliverSNDFragment.class.getName();

	View rootView;

	/**
	 * Holds the date filter as text in the company's date format. DateSetListener writes it, and
	 * DateFieldClickListener parses it to preset the picker.
	 */
	EditText dateEdit;

	/**
	 * One dialog is built per setup and reused on each click of the date field; DateSetListener
	 * receives its picks.
	 */
	DatePickerDialog datePickerDialog;

	/**
	 * DateSetListener passes the code of this spinner's selected CodeLabelItem2 to loadData as the
	 * kind filter.
	 */
	Spinner kindSpinner;

	/**
	 * Supplies both the list rows and the header column order and widths.
	 */
	BaseListAdapter listAdapter;

	/**
	 * Stores num under "index"; setupViews never reads the arguments.
	 */
	public static BaseFragment newInstance9(int num) {
		Log.v(TAG, "in DeliverSNDFragment newInstance(" + num + ")");
		DeliverSNDFragment f = new DeliverSNDFragment();

		// Supply num input as an argument.
		Bundle args = new Bundle();
		args.putInt("index", num);
		f.setArguments(args);

		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.main_deliversnd, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d(TAG, "onActivityCreated start!");
		setupViews();
	}

	private void setupViews() {

		// The table is checked on every setup. When it is missing, the drop command runs first if
		// there is one, then the create command if there is one, then each index command, and the
		// helper is closed at the end. getCreateIndexCMD must return a non-null array, or the loop
		// throws NullPointerException.
		DeliverSND p = new DeliverSND();
		if (!p.testTableExists(dbHelper)) {
			SQLiteDatabase db = dbHelper.getDatabase();
			String s = p.getDropCMD();
			if (s != null) {
				db.execSQL(s);
			}
			s = p.getCreateCMD();
			if (s != null) {
				db.execSQL(s);
			}
			// 建立索引檔
			String[] indexes = p.getCreateIndexCMD();
			for (int i = 0; i < indexes.length; i++) {
				db.execSQL(indexes[i]);
			}
			dbHelper.close();
		}

		dateEdit = (EditText) rootView.findViewById(R.id.deliversnd_editText1);
		DateFieldClickListener dateFieldClickListener = new DateFieldClickListener(
				this);
		dateEdit.setOnClickListener(dateFieldClickListener);

		// The picker starts at the app's current date; DateFieldClickListener moves it to the
		// field's date before each show.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(MainMenuActivity.getCurrentDate());
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH); // Note: zero based!
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		DateSetListener dateSetListener = new DateSetListener(this);
		datePickerDialog = new DatePickerDialog(activity, dateSetListener, year,
				month, day);

		// The company id is set on the same DeliverSND object before querySalesList runs.
		p.setCompanyID(dbHelper.getCompanyID());
		List items = p.querySalesList(dbHelper);
		// A blank entry with an empty code is inserted at position 0, so it is the spinner's
		// initial selection; its label is a full-width space. items must be modifiable, or add
		// throws UnsupportedOperationException.
		CodeLabelItem2 item = new CodeLabelItem2();
		item.setCode("");
		item.setLabel("　");
		items.add(0, item);
		ArrayAdapter arrayAdapter = new ArrayAdapter(activity,
				R.layout.subaddquerykind, items);
		kindSpinner = (Spinner) rootView
				.findViewById(R.id.deliversnd_spinner1);
		kindSpinner.setAdapter(arrayAdapter);

		SpinnerSelectionListener spinnerSelectionListener = new SpinnerSelectionListener(
				this);
		kindSpinner.setOnItemSelectedListener(spinnerSelectionListener);

		// Created before the headers are arranged, because their order and widths come from it.
		listAdapter = new DeliverSndAdapter(activity, dbHelper);

		// onClick reads the column index from each header's content description, so every header's
		// description must be an integer index.
		TextView tv1 = (TextView) rootView
				.findViewById(R.id.deliversnd_header_textView1);
		tv1.setOnLongClickListener(this);
		tv1.setOnClickListener(this);

		TextView tv2 = (TextView) rootView
				.findViewById(R.id.deliversnd_header_textView2);
		tv2.setOnLongClickListener(this);
		tv2.setOnClickListener(this);

		TextView tv3 = (TextView) rootView
				.findViewById(R.id.deliversnd_header_textView3);
		tv3.setOnLongClickListener(this);
		tv3.setOnClickListener(this);

		TextView tv4 = (TextView) rootView
				.findViewById(R.id.deliversnd_header_textView4);
		tv4.setOnLongClickListener(this);
		tv4.setOnClickListener(this);

		TextView tv5 = (TextView) rootView
				.findViewById(R.id.deliversnd_header_textView5);
		tv5.setOnLongClickListener(this);
		tv5.setOnClickListener(this);

		TextView tv6 = (TextView) rootView
				.findViewById(R.id.deliversnd_header_textView6);
		tv6.setOnLongClickListener(this);
		tv6.setOnClickListener(this);

		TextView tv7 = (TextView) rootView
				.findViewById(R.id.deliversnd_header_textView7);
		tv7.setOnLongClickListener(this);
		tv7.setOnClickListener(this);

		TextView tv8 = (TextView) rootView
				.findViewById(R.id.deliversnd_header_textView8);
		tv8.setOnLongClickListener(this);
		tv8.setOnClickListener(this);

		TextView tv9 = (TextView) rootView
				.findViewById(R.id.deliversnd_header_textView9);
		tv9.setOnLongClickListener(this);
		tv9.setOnClickListener(this);

		TextView tv10 = (TextView) rootView
				.findViewById(R.id.deliversnd_header_textView10);
		tv10.setOnLongClickListener(this);
		tv10.setOnClickListener(this);

		TextView tv11 = (TextView) rootView
				.findViewById(R.id.deliversnd_header_textView11);
		tv11.setOnLongClickListener(this);
		tv11.setOnClickListener(this);

		TextView tv12 = (TextView) rootView
				.findViewById(R.id.deliversnd_header_textView12);
		tv12.setOnLongClickListener(this);
		tv12.setOnClickListener(this);

		TextView tv13 = (TextView) rootView
				.findViewById(R.id.deliversnd_header_textView13);
		tv13.setOnLongClickListener(this);
		tv13.setOnClickListener(this);

		TextView tv14 = (TextView) rootView
				.findViewById(R.id.deliversnd_header_textView14);
		tv14.setOnLongClickListener(this);
		tv14.setOnClickListener(this);

		TextView tv15 = (TextView) rootView
				.findViewById(R.id.deliversnd_header_textView15);
		tv15.setOnLongClickListener(this);
		tv15.setOnClickListener(this);

		TextView tv16 = (TextView) rootView
				.findViewById(R.id.deliversnd_header_textView16);
		tv16.setOnLongClickListener(this);
		tv16.setOnClickListener(this);

		TextView tv17 = (TextView) rootView
				.findViewById(R.id.deliversnd_header_textView17);
		tv17.setOnLongClickListener(this);
		tv17.setOnClickListener(this);

		// The row is taken from the first header's parent, so all headers are expected to share
		// that parent.
		ViewGroup myViewGroup = (ViewGroup) tv1.getParent();

		// customized column order
		myViewGroup.removeAllViews();
		// a header dropped on another moves its column there
		myViewGroup.setOnDragListener(new ColumnDropListener());
		// Every header is detached and then re-added in the adapter's order, with index i mapping
		// to tv(i+1). Values outside 0 to 16 add nothing, and a header whose index is absent stays
		// out of the row. A repeated index throws, because a view can have only one parent.
		Iterator iterator = listAdapter.getColumnOrder().iterator();
		while (iterator.hasNext()) {
			int columnIndex = (Integer) iterator.next();
			switch (columnIndex) {
			case 0:
				myViewGroup.addView(tv1);
				break;
			case 1:
				myViewGroup.addView(tv2);
				break;
			case 2:
				myViewGroup.addView(tv3);
				break;
			case 3:
				myViewGroup.addView(tv4);
				break;
			case 4:
				myViewGroup.addView(tv5);
				break;
			case 5:
				myViewGroup.addView(tv6);
				break;
			case 6:
				myViewGroup.addView(tv7);
				break;
			case 7:
				myViewGroup.addView(tv8);
				break;
			case 8:
				myViewGroup.addView(tv9);
				break;
			case 9:
				myViewGroup.addView(tv10);
				break;
			case 10:
				myViewGroup.addView(tv11);
				break;
			case 11:
				myViewGroup.addView(tv12);
				break;
			case 12:
				myViewGroup.addView(tv13);
				break;
			case 13:
				myViewGroup.addView(tv14);
				break;
			case 14:
				myViewGroup.addView(tv15);
				break;
			case 15:
				myViewGroup.addView(tv16);
				break;
			case 16:
				myViewGroup.addView(tv17);
				break;
			}// switch
		}// while

		// column widths
		int index, width;
		// Stored widths change each header's existing layout params in place. A width of 0 is
		// skipped, so that header keeps its layout width; for example, entry 3 → 150 sets tv4 to
		// 150.
		TreeMap tm = listAdapter.getColumnWidths();
		Set<Integer> set = tm.keySet();
		for (Integer eachIndex : set) {
			index = eachIndex.intValue();
			width = (Integer) tm.get(eachIndex);
			if (width != 0) {
				switch (index) {
				case 0:
					LinearLayout.LayoutParams llp1 = (LinearLayout.LayoutParams) tv1
							.getLayoutParams();
					llp1.width = width;
					break;
				case 1:
					LinearLayout.LayoutParams llp2 = (LinearLayout.LayoutParams) tv2
							.getLayoutParams();
					llp2.width = width;
					break;
				case 2:
					LinearLayout.LayoutParams llp3 = (LinearLayout.LayoutParams) tv3
							.getLayoutParams();
					llp3.width = width;
					break;
				case 3:
					LinearLayout.LayoutParams llp4 = (LinearLayout.LayoutParams) tv4
							.getLayoutParams();
					llp4.width = width;
					break;
				case 4:
					LinearLayout.LayoutParams llp5 = (LinearLayout.LayoutParams) tv5
							.getLayoutParams();
					llp5.width = width;
					break;
				case 5:
					LinearLayout.LayoutParams llp6 = (LinearLayout.LayoutParams) tv6
							.getLayoutParams();
					llp6.width = width;
					break;
				case 6:
					LinearLayout.LayoutParams llp7 = (LinearLayout.LayoutParams) tv7
							.getLayoutParams();
					llp7.width = width;
					break;
				case 7:
					LinearLayout.LayoutParams llp8 = (LinearLayout.LayoutParams) tv8
							.getLayoutParams();
					llp8.width = width;
					break;
				case 8:
					LinearLayout.LayoutParams llp9 = (LinearLayout.LayoutParams) tv9
							.getLayoutParams();
					llp9.width = width;
					break;
				case 9:
					LinearLayout.LayoutParams llp10 = (LinearLayout.LayoutParams) tv10
							.getLayoutParams();
					llp10.width = width;
					break;
				case 10:
					LinearLayout.LayoutParams llp11 = (LinearLayout.LayoutParams) tv11
							.getLayoutParams();
					llp11.width = width;
					break;
				case 11:
					LinearLayout.LayoutParams llp12 = (LinearLayout.LayoutParams) tv12
							.getLayoutParams();
					llp12.width = width;
					break;
				case 12:
					LinearLayout.LayoutParams llp13 = (LinearLayout.LayoutParams) tv13
							.getLayoutParams();
					llp13.width = width;
					break;
				case 13:
					LinearLayout.LayoutParams llp14 = (LinearLayout.LayoutParams) tv14
							.getLayoutParams();
					llp14.width = width;
					break;
				case 14:
					LinearLayout.LayoutParams llp15 = (LinearLayout.LayoutParams) tv15
							.getLayoutParams();
					llp15.width = width;
					break;
				case 15:
					LinearLayout.LayoutParams llp16 = (LinearLayout.LayoutParams) tv16
							.getLayoutParams();
					llp16.width = width;
					break;
				case 16:
					LinearLayout.LayoutParams llp17 = (LinearLayout.LayoutParams) tv17
							.getLayoutParams();
					llp17.width = width;
					break;
				}// switch
			}// if
		}// for tm

		// The first load passes null for both kind and date. DateSetListener reloads later with
		// the spinner code and the field text.
		listAdapter.loadData(activity.account.getAccountNo(),
				String.valueOf(activity.company.getCompanyID()), null, null);

		ListView listView = (ListView) rootView
				.findViewById(R.id.deliversnd_listView1);
		listView.setAdapter(listAdapter);
	}

	/**
	 * Widens the clicked header by 10 pixels per click, e.g. 120 → 130. The new width is stored in
	 * the adapter under the parsed content-description index, and the header gets new LinearLayout
	 * params at its current height; a non-integer description makes parseInt throw
	 * NumberFormatException.
	 */
	public void onClick(View v) {
		TextView textView = (TextView) v;
		Log.d("LikSys",
				"onClick index=" + textView.getText()
						+ textView.getContentDescription() + ",width="
						+ textView.getWidth());
		int oldWidth = textView.getWidth();
		int newWidth = oldWidth + 10;
		listAdapter
				.setColumnWidth(Integer.parseInt(textView.getContentDescription().toString()),
						newWidth);

		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(newWidth,
				textView.getHeight());
		textView.setLayoutParams(ll);
	}

	/**
	 * Puts the adapter in the tag and the header in the drag's local state, where a drop listener
	 * such as the one on the header row can reach both. Returning true consumes the long press, so
	 * no click follows it.
	 */
	public boolean onLongClick(View v) {
		TextView textView = (TextView) v;
		Log.d("LikSys",
				"onLongClick index=" + textView.getText()
						+ textView.getContentDescription() + ",width="
						+ textView.getWidth());
		textView.setTag(listAdapter);
		View.DragShadowBuilder shadow = new View.DragShadowBuilder(v);
		textView.startDrag(null, shadow, v, 0);

		return true;

	}

}
