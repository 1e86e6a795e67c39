/*
 * Shows a thirteen-column statistics table for the current customer. Its headers can be widened by
 * tapping, and a long press starts a drag. onCreateView confirms the table through SE22, resolves
 * the customer from the arguments or the current selection, and loads a Se22StatisticsAdapter with
 * no query parameters. Without a helper, the table or any rows, it returns the nodata layout. Only
 * when rows exist does it inflate rootView, which onActivityCreated checks before calling
 * setupViews. setupViews shows the customer code, rebuilds the header row from the adapter's
 * column order and saved widths, and then binds the list and the button. Header taps and long
 * presses come back to onClick and onLongClick.
 */
package com.torbeno.android;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torbeno.android.om.SE22;
import com.torbeno.android.view.ReportRecord;
import com.torbeno.android.view.Se22StatisticsAdapter;
import com.torbeno.android.view.BaseListAdapter;
import com.torbeno.android.view.ColumnDropListener;

import java.util.Iterator;
import java.util.TreeMap;

public class Se22StatisticsFragment extends BaseFragment implements
		View.OnClickListener, View.OnLongClickListener {

	/**
	 * Puts index into the arguments under "index". No customer key is set, so onCreateView uses
	 * the selected customer.
	 */
	public static BaseFragment newInstance22(int index) {
		Log.v(TAG, "in Se22StatisticsFragment newInstance(" + index + ")");
		BaseFragment f = new Se22StatisticsFragment();
		Bundle args = new Bundle();
		args.putInt("index", index);
		f.setArguments(args);
		return f;
	}

	protected static final String TAG = Se22StatisticsFragment.class.getName();

	/**
	 * Filled in onCreateView from the "CustomerBundleKey" argument or, failing that, the current
	 * selection; only its code is displayed.
	 */
	public ReportRecord customer;

	/**
	 * Set only when rows exist; in every other case it is null.
	 */
	View rootView;

	/**
	 * Null when the database check fails, which is why onActivityCreated tests it before anything
	 * else.
	 */
	BaseListAdapter statisticsAdapter;

	/**
	 * Chooses between the nodata layout and main_se22_statistics. The nodata layout is used when
	 * dbHelper is null, the table is missing or the loaded adapter reports zero rows.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		SE22 model22 = new SE22();

		// 在沒有資料時先秀出空白頁面
		if (dbHelper == null || !model22.testTableExists(dbHelper))
			return inflater.inflate(R.layout.nodata, container, false);

		// Assumes arguments were set, as newInstance22 does; an absent key gives null and the
		// fallback below.
		customer = (com.torbeno.android.view.ReportRecord) this.getArguments()
				.getSerializable("CustomerBundleKey");
		// opened from the menu: the customer selected in the home list
		if (customer == null)
			customer = FragmentFactory.selectedCustomer(activity);

		statisticsAdapter = new Se22StatisticsAdapter(
				activity, dbHelper);
		// An empty parameter array, unlike the Se20 screen, which passes account and company
		// values.
		statisticsAdapter.loadData(new String[0]);
		// An existing but empty table still shows the nodata page.
		if (statisticsAdapter.getCount() == 0) {
			return inflater.inflate(R.layout.nodata, container, false);
		} else {
			rootView = inflater.inflate(R.layout.main_se22_statistics,
					container, false);
			return rootView;
		}

	}

	/**
	 * Skips setupViews whenever onCreateView returned nodata, because that layout has none of the
	 * views setupViews looks up.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d(TAG, "onActivityCreated start!");

		if (statisticsAdapter != null && statisticsAdapter.getCount() > 0) {
			setupViews();
		}
	}

	/**
	 * Requires rootView to be the statistics layout. It wires thirteen headers, rebuilds their
	 * order and widths from the adapter, and only then attaches the adapter to the list.
	 */
	private void setupViews() {
		TextView textView = (TextView) rootView
				.findViewById(R.id.se22_statistics_textView1);
		textView.setText(customer.getCode());

		ListView listView = (ListView) rootView
				.findViewById(R.id.se22_statistics_listView1);

		if (statisticsAdapter.getCount() > 0) {
			// Each header sends taps and long presses here, and its content description must be
			// the integer column index that onClick parses.
			TextView headertextView1 = (TextView) rootView
					.findViewById(R.id.se22_statistics_headertextView1);
			headertextView1.setOnLongClickListener(this);
			headertextView1.setOnClickListener(this);
			TextView headertextView2 = (TextView) rootView
					.findViewById(R.id.se22_statistics_headertextView2);
			headertextView2.setOnLongClickListener(this);
			headertextView2.setOnClickListener(this);
			TextView headertextView3 = (TextView) rootView
					.findViewById(R.id.se22_statistics_headertextView3);
			headertextView3.setOnLongClickListener(this);
			headertextView3.setOnClickListener(this);
			TextView headertextView4 = (TextView) rootView
					.findViewById(R.id.se22_statistics_headertextView4);
			headertextView4.setOnLongClickListener(this);
			headertextView4.setOnClickListener(this);
			TextView headertextView5 = (TextView) rootView
					.findViewById(R.id.se22_statistics_headertextView5);
			headertextView5.setOnLongClickListener(this);
			headertextView5.setOnClickListener(this);
			TextView headertextView6 = (TextView) rootView
					.findViewById(R.id.se22_statistics_headertextView6);
			headertextView6.setOnLongClickListener(this);
			headertextView6.setOnClickListener(this);
			TextView headertextView7 = (TextView) rootView
					.findViewById(R.id.se22_statistics_headertextView7);
			headertextView7.setOnLongClickListener(this);
			headertextView7.setOnClickListener(this);
			TextView headertextView8 = (TextView) rootView
					.findViewById(R.id.se22_statistics_headertextView8);
			headertextView8.setOnLongClickListener(this);
			headertextView8.setOnClickListener(this);
			TextView headertextView9 = (TextView) rootView
					.findViewById(R.id.se22_statistics_headertextView9);
			headertextView9.setOnLongClickListener(this);
			headertextView9.setOnClickListener(this);
			TextView headertextView10 = (TextView) rootView
					.findViewById(R.id.se22_statistics_headertextView10);
			headertextView10.setOnLongClickListener(this);
			headertextView10.setOnClickListener(this);
			TextView headertextView11 = (TextView) rootView
					.findViewById(R.id.se22_statistics_headertextView11);
			headertextView11.setOnLongClickListener(this);
			headertextView11.setOnClickListener(this);
			TextView headertextView12 = (TextView) rootView
					.findViewById(R.id.se22_statistics_headertextView12);
			headertextView12.setOnLongClickListener(this);
			headertextView12.setOnClickListener(this);
			TextView headertextView13 = (TextView) rootView
					.findViewById(R.id.se22_statistics_headertextView13);
			headertextView13.setOnLongClickListener(this);
			headertextView13.setOnClickListener(this);
			// All thirteen headers are assumed to be children of this one group. A header left in
			// another parent would make the addView calls below throw.
			ViewGroup headerParent = (ViewGroup) headertextView1.getParent();

			// Empties the whole row, not only the headers, before refilling it in the stored
			// order.
			headerParent.removeAllViews();
			// a header dropped on another moves its column there
			headerParent.setOnDragListener(new ColumnDropListener());

			// re-add the header columns in the adapter's column order
			Iterator iterator = statisticsAdapter.getColumnOrder().iterator();
			// Values 0 to 12 select headers 1 to 13, and other values are ignored. Headers missing
			// from the order are left out of the row. A repeated value would re-add an attached
			// view and throw.
			while (iterator.hasNext()) {
				switch ((Integer) iterator.next()) {
				case 0:
					headerParent.addView(headertextView1);
					break;
				case 1:
					headerParent.addView(headertextView2);
					break;
				case 2:
					headerParent.addView(headertextView3);
					break;
				case 3:
					headerParent.addView(headertextView4);
					break;
				case 4:
					headerParent.addView(headertextView5);
					break;
				case 5:
					headerParent.addView(headertextView6);
					break;
				case 6:
					headerParent.addView(headertextView7);
					break;
				case 7:
					headerParent.addView(headertextView8);
					break;
				case 8:
					headerParent.addView(headertextView9);
					break;
				case 9:
					headerParent.addView(headertextView10);
					break;
				case 10:
					headerParent.addView(headertextView11);
					break;
				case 11:
					headerParent.addView(headertextView12);
					break;
				case 12:
					headerParent.addView(headertextView13);
					break;
				}
			}

			// Walks the saved widths in ascending index order, changing the width of each matching
			// header's current params in place. For example, {0: 90, 12: 200} resizes the first
			// and last headers only.
			TreeMap columnWidths = statisticsAdapter.getColumnWidths();
			for (Object idx : columnWidths.keySet()) {
				final int colIdx = (Integer) idx;
				final int colWidth = (Integer) columnWidths.get(colIdx);
				// Zero stands for no saved width, so the layout width stays.
				if (colWidth != 0) {
					switch (colIdx) {
					case 0:
						LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) headertextView1
								.getLayoutParams();
						lp.width = colWidth;
						break;
					case 1:
						lp = (android.widget.LinearLayout.LayoutParams) headertextView2
								.getLayoutParams();
						lp.width = colWidth;
						break;
					case 2:
						lp = (android.widget.LinearLayout.LayoutParams) headertextView3
								.getLayoutParams();
						lp.width = colWidth;
						break;
					case 3:
						lp = (android.widget.LinearLayout.LayoutParams) headertextView4
								.getLayoutParams();
						lp.width = colWidth;
						break;
					case 4:
						lp = (android.widget.LinearLayout.LayoutParams) headertextView5
								.getLayoutParams();
						lp.width = colWidth;
						break;
					case 5:
						lp = (android.widget.LinearLayout.LayoutParams) headertextView6
								.getLayoutParams();
						lp.width = colWidth;
						break;
					case 6:
						lp = (android.widget.LinearLayout.LayoutParams) headertextView7
								.getLayoutParams();
						lp.width = colWidth;
						break;
					case 7:
						lp = (android.widget.LinearLayout.LayoutParams) headertextView8
								.getLayoutParams();
						lp.width = colWidth;
						break;
					case 8:
						lp = (android.widget.LinearLayout.LayoutParams) headertextView9
								.getLayoutParams();
						lp.width = colWidth;
						break;
					case 9:
						lp = (android.widget.LinearLayout.LayoutParams) headertextView10
								.getLayoutParams();
						lp.width = colWidth;
						break;
					case 10:
						lp = (android.widget.LinearLayout.LayoutParams) headertextView11
								.getLayoutParams();
						lp.width = colWidth;
						break;
					case 11:
						lp = (android.widget.LinearLayout.LayoutParams) headertextView12
								.getLayoutParams();
						lp.width = colWidth;
						break;
					case 12:
						lp = (android.widget.LinearLayout.LayoutParams) headertextView13
								.getLayoutParams();
						lp.width = colWidth;
						break;
					}
				}

			}
		}

		// Bound only after the headers are ordered and sized from this same adapter.
		listView.setAdapter(statisticsAdapter);

		// The listener keeps this fragment and reads its activity when the button is tapped.
		Button button = (Button) rootView.findViewById(R.id.se22_statistics_Button1);
		button.setOnClickListener(new Se22ButtonClickListener(this));
	}

	/**
	 * Each tap adds 10 px to the header's measured width, stores it in the adapter under the
	 * header's column index, and applies it at once. An 80 px header reaches 100 px after two
	 * taps.
	 */
	@Override
	public void onClick(View v) {
		TextView selectedView = (TextView) v;
		Log.d("LikSys", "onClick index=" + selectedView.getText()
				+ selectedView.getContentDescription() + ",width="
				+ selectedView.getWidth());
		int newWidth = selectedView.getWidth() + 10;
		// A non-numeric or missing content description makes parseInt throw.
		statisticsAdapter.setColumnWidth(
				Integer.parseInt(selectedView.getContentDescription().toString()), newWidth);
		// New params sized newWidth by the current height replace whatever params the header had.
		selectedView.setLayoutParams(new android.widget.LinearLayout.LayoutParams(newWidth,
				selectedView.getHeight()));
	}

	/**
	 * Begins a drag of the pressed header with no clip data and the header itself as local state.
	 * Returning true consumes the long press so it does not also widen the column.
	 */
	@Override
	public boolean onLongClick(View v) {
		TextView selectedView = (TextView) v;
		Log.d("LikSys", "onLongClick index=" + selectedView.getText()
				+ selectedView.getContentDescription() + ",width="
				+ selectedView.getWidth());

		// The adapter is carried on the dragged header as its tag.
		selectedView.setTag(statisticsAdapter);
		// 这行执行的时候 本质是启动了 dragAndDrop 事件
		selectedView.startDrag(null, // data to be dragged
				new View.DragShadowBuilder(v), // drag shadow builder
				v, // local data about the drag and drop operation
				0 // no needed flags
		);

		return true;

	}
}
