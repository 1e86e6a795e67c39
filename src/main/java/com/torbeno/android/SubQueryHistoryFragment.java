/*
 * Shows a list of records for the item number currently held by the TakeOrderFragment in the main
 * frame, or a nodata layout when there is no such fragment, no view on it, or no item number.
 * createView picks one of three layouts and list adapters from the activity's ftnFormat flag and
 * the company's UI format, loads rows with the company ID, customer status and item number (plus
 * the customer score for two of the adapters), then rebuilds the header row from the adapter's
 * column order and stored widths. Tapping a header widens that column and saves the new width in
 * the adapter, and a long press starts a drag of the header. While the fragment is started, it
 * locks the order fragment's input if no product is selected there, and it unlocks it again on
 * stop.
 */
package com.torbeno.android;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torbeno.android.view.BaseListAdapter;
import com.torbeno.android.view.SellDetailAdapter3;
import com.torbeno.android.view.SubQueryHistoryAdapter;
import com.torbeno.android.view.SubQueryHistoryAdapter2;

import java.util.List;
import java.util.TreeMap;

/**
 * Registers itself as the click and long-click listener of each header TextView it wires up. It
 * shares two pieces of state with its callbacks: historyAdapter and dataFragment, both of which
 * are assigned inside createView.
 */
public class SubQueryHistoryFragment extends BaseFragment implements View.OnClickListener,
		View.OnLongClickListener {

	/**
	 * Used for lifecycle and layout messages; the header handlers log under their own fixed tag
	 * instead.
	 */
	protected static final String TAG = SubQueryHistoryFragment.class
			.getName();

	/**
	 * Assigned only on the branches of createView that build a list, and it stays unassigned on
	 * the nodata and fallback branches. onClick and onLongClick dereference it. They can fire only
	 * from headers that got listeners, and headers get listeners only after this field has been
	 * set to an adapter with at least one row.
	 */
	BaseListAdapter historyAdapter;

	/**
	 * Set only when the main frame holds a TakeOrderFragment. Otherwise it stays null, and onStart
	 * and onStop then skip the input lock.
	 */
	private TakeOrderFragment dataFragment;

	/**
	 * Stores the index in the arguments bundle under the key "index", which the framework keeps
	 * when it recreates the fragment. createView does not read it.
	 */
	public static BaseFragment newInstance34(int index) {
		Log.v(TAG, "in SubQueryHistoryFragment newInstance(" + index + ")");
		BaseFragment bf = new SubQueryHistoryFragment();
		Bundle args = new Bundle();
		args.putInt("index", index);
		bf.setArguments(args);
		return bf;
	}

	/**
	 * The view from super.onCreateView is discarded; the fragment's view is whatever createView
	 * returns, and that is never null.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View layoutView = createView(inflater, container, savedInstanceState);
		return layoutView;
	}

	/**
	 * Releases the lock only if selectedProduct is still null at stop time, which is the same
	 * condition onStart used to take it.
	 */
	@Override
	public void onStop() {
		Log.d(TAG, "onStop start!");
		super.onStop();
		if (dataFragment != null && dataFragment.selectedProduct == null)
			dataFragment.setInputLocked(false);

	}

	/**
	 * onStart runs after onCreateView, so dataFragment is already assigned here when the main
	 * frame held a TakeOrderFragment. The lock is skipped when that fragment already has a
	 * selected product.
	 */
	@Override
	public void onStart() {
		Log.d(TAG, "onStart start!");
		super.onStart();
		if (dataFragment != null && dataFragment.selectedProduct == null)
			dataFragment.setInputLocked(true);
	}

	/**
	 * Returns the nodata layout in three cases: the main frame holds no TakeOrderFragment, that
	 * fragment has a null rootView, or its currentItemNo is null. In the last case it also shows a
	 * toast. Otherwise it clears the order fragment's number inputs and chooses a branch.
	 * ftnFormat is checked first and always wins over the UI format; after that come UI format
	 * "2", UI format "3", and a fallback that shows the plain layout with no data.
	 */
	private View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// the history is only shown while the order-entry fragment is in the main frame
		BaseFragment bf = (BaseFragment) getFragmentManager()
				.findFragmentById(R.id.main_frameLayout1);
		// Every branch below assigns this, so the method never returns null.
		View layoutView = null;
		// instanceof is also false when no fragment sits in the frame, so that case falls through
		// to nodata as well.
		if (!(bf instanceof TakeOrderFragment)) {
			layoutView = inflater.inflate(R.layout.nodata, container, false);
		} else {
			dataFragment = (TakeOrderFragment) bf;
			if (dataFragment.rootView == null) {
				layoutView = inflater.inflate(R.layout.nodata, container,
						false);
			} else {
				// This item number is the key that every adapter's loadData receives, in the third
				// position.
				String no = dataFragment.currentItemNo;
				if (no == null) {
					// The toast gives the reason for the empty view; the nodata layout is still
					// returned below.
					Toast.makeText(
							activity,
							getResources().getString(
									R.string.takeorderMessage2),
							Toast.LENGTH_LONG).show();
					layoutView = inflater.inflate(R.layout.nodata, container,
							false);
				} else {
					// Runs on every path that has an item number, including the fallback layout
					// that loads nothing.
					dataFragment.clearNumInputs();
					if (activity.ftnFormat) {
						layoutView = inflater.inflate(
								R.layout.sub_queryhistory_ftn, container, false);
						ListView listView = (ListView) layoutView
								.findViewById(R.id.sub_queryhistory_listView1);
						historyAdapter = new SellDetailAdapter3(activity, dbHelper);
						// Order matters to loadData: company ID, then customer status, then item
						// number, all as strings. Unlike the other two adapters, this one is not
						// given the customer score.
						String [] params = {String.valueOf(activity.company.getCompanyID()),String.valueOf(dataFragment.customer.getStatus()),no};
						historyAdapter.loadData(params);
						
						// Headers are wired up only when rows exist. With zero rows they keep the
						// XML order and widths and ignore taps, and the empty adapter is still
						// attached below.
						if (historyAdapter.getCount() > 0) {
							TextView h0 = (TextView) layoutView
									.findViewById(R.id.queryhistory_header_ftn_textView1);
							h0.setOnLongClickListener(this);
							h0.setOnClickListener(this);

							TextView h1 = (TextView) layoutView
									.findViewById(R.id.queryhistory_header_ftn_textView2);
							h1.setOnLongClickListener(this);
							h1.setOnClickListener(this);

							TextView h2 = (TextView) layoutView
									.findViewById(R.id.queryhistory_header_ftn_textView3);
							h2.setOnLongClickListener(this);
							h2.setOnClickListener(this);

							TextView h3 = (TextView) layoutView
									.findViewById(R.id.queryhistory_header_ftn_textView4);
							h3.setOnLongClickListener(this);
							h3.setOnClickListener(this);

							TextView h4 = (TextView) layoutView
									.findViewById(R.id.queryhistory_header_ftn_textView5);
							h4.setOnLongClickListener(this);
							h4.setOnClickListener(this);

							TextView h5 = (TextView) layoutView
									.findViewById(R.id.queryhistory_header_ftn_textView6);
							h5.setOnLongClickListener(this);
							h5.setOnClickListener(this);

							TextView h6 = (TextView) layoutView
									.findViewById(R.id.queryhistory_header_ftn_textView7);
							h6.setOnLongClickListener(this);
							h6.setOnClickListener(this);

							// re-add the header columns in the adapter's column order
							ViewGroup headerParent = (ViewGroup) h0.getParent();
							// Every header is detached, and only the indexes listed in
							// getColumnOrder are added back. For example, the order [2, 0, 1]
							// leaves h2, h0, h1 and drops h3 to h6 from the row. A repeated index
							// would make addView throw, because that view already has a parent by
							// then.
							headerParent.removeAllViews();

							List<Integer> headerLayout = historyAdapter
									.getColumnOrder();
							// Each index maps to the header with the same number, and indexes
							// outside 0 to 6 are ignored.
							for (Integer i : headerLayout) {
								switch (i) {
								case 0:
									headerParent.addView(h0);
									break;
								case 1:
									headerParent.addView(h1);
									break;
								case 2:
									headerParent.addView(h2);
									break;
								case 3:
									headerParent.addView(h3);
									break;
								case 4:
									headerParent.addView(h4);
									break;
								case 5:
									headerParent.addView(h5);
									break;
								case 6:
									headerParent.addView(h6);
									break;
								}
							}

							// apply the stored column widths, 0 keeps the layout's width
							TreeMap<Integer, Integer> headerSetup = historyAdapter
									.getColumnWidths();
							// TreeMap keys come in ascending order. For example, {1:0, 3:180}
							// keeps h1 at its XML width and sets h3 to 180 pixels. Keys above 6
							// match no case. The views still carry their inflated LinearLayout
							// params after being re-added, and this view is not laid out yet, so
							// changing the width field without requesting a layout still takes
							// effect.
							for (int col : headerSetup.keySet()) {
								int width = headerSetup.get(col);
								if (width == 0) {
									continue;
								}
								switch (col) {
								case 0:
									((LinearLayout.LayoutParams) h0.getLayoutParams()).width = width;
									break;
								case 1:
									((LinearLayout.LayoutParams) h1.getLayoutParams()).width = width;
									break;
								case 2:
									((LinearLayout.LayoutParams) h2.getLayoutParams()).width = width;
									break;
								case 3:
									((LinearLayout.LayoutParams) h3.getLayoutParams()).width = width;
									break;
								case 4:
									((LinearLayout.LayoutParams) h4.getLayoutParams()).width = width;
									break;
								case 5:
									((LinearLayout.LayoutParams) h5.getLayoutParams()).width = width;
									break;
								case 6:
									((LinearLayout.LayoutParams) h6.getLayoutParams()).width = width;
									break;

								}
							}
						}
						// Attached even with zero rows, so the list simply shows nothing.
						listView.setAdapter(historyAdapter);
					} else {

						// Compared with equals on the string value, so only exactly "2" or "3"
						// gets an adapter; any other value falls to the plain layout.
						if (activity.company.getUiFormat().equals("2")) {

							Log.d(TAG, "UI_FPRMAT_2");

							layoutView = inflater.inflate(
									R.layout.sub_queryhistory, container, false);
							ListView listView = (ListView) layoutView
									.findViewById(R.id.sub_queryhistory_listView1);
							historyAdapter = new SubQueryHistoryAdapter(activity, dbHelper);
							// A null score is passed on as null rather than as the string "null",
							// which toString would produce.
							historyAdapter
									.loadData(String.valueOf(activity.company.getCompanyID()),
											String.valueOf(dataFragment.customer
													.getStatus()),
											no,
											(dataFragment.customer.getScore() == null ? null
													: dataFragment.customer.getScore()
															.toString()));
							if (historyAdapter.getCount() > 0) {
								TextView h0 = (TextView) layoutView
										.findViewById(R.id.queryhistory_header_textView1);
								h0.setOnLongClickListener(this);
								h0.setOnClickListener(this);

								TextView h1 = (TextView) layoutView
										.findViewById(R.id.queryhistory_header_textView2);
								h1.setOnLongClickListener(this);
								h1.setOnClickListener(this);

								TextView h2 = (TextView) layoutView
										.findViewById(R.id.queryhistory_header_textView3);
								h2.setOnLongClickListener(this);
								h2.setOnClickListener(this);

								TextView h3 = (TextView) layoutView
										.findViewById(R.id.queryhistory_header_textView4);
								h3.setOnLongClickListener(this);
								h3.setOnClickListener(this);

								TextView h4 = (TextView) layoutView
										.findViewById(R.id.queryhistory_header_textView5);
								h4.setOnLongClickListener(this);
								h4.setOnClickListener(this);

								TextView h5 = (TextView) layoutView
										.findViewById(R.id.queryhistory_header_textView6);
								h5.setOnLongClickListener(this);
								h5.setOnClickListener(this);

								TextView h6 = (TextView) layoutView
										.findViewById(R.id.queryhistory_header_textView7);
								h6.setOnLongClickListener(this);
								h6.setOnClickListener(this);

								// h7 to h12 follow the same pattern as the first seven headers and
								// stand for columns 7 to 12 in the order and width maps.
								TextView h7 = (TextView) layoutView
										.findViewById(R.id.queryhistory_header_textView8);
								h7.setOnLongClickListener(this);
								h7.setOnClickListener(this);
								TextView h8 = (TextView) layoutView
										.findViewById(R.id.queryhistory_header_textView9);
								h8.setOnLongClickListener(this);
								h8.setOnClickListener(this);
								TextView h9 = (TextView) layoutView
										.findViewById(R.id.queryhistory_header_textView10);
								h9.setOnLongClickListener(this);
								h9.setOnClickListener(this);
								TextView h10 = (TextView) layoutView
										.findViewById(R.id.queryhistory_header_textView11);
								h10.setOnLongClickListener(this);
								h10.setOnClickListener(this);
								TextView h11 = (TextView) layoutView
										.findViewById(R.id.queryhistory_header_textView12);
								h11.setOnLongClickListener(this);
								h11.setOnClickListener(this);
								TextView h12 = (TextView) layoutView
										.findViewById(R.id.queryhistory_header_textView13);
								h12.setOnLongClickListener(this);
								h12.setOnClickListener(this);

								// Visibility is set before the columns are re-added, and a view
								// keeps it when moved. This swaps which of columns 2, 8, 10 and 11
								// appear, as SubQueryHistoryAdapter does in the rows.
								if (activity.xmlMode) {
									h2.setVisibility(View.VISIBLE);
									h8.setVisibility(View.GONE);
									h10.setVisibility(View.VISIBLE);
									h11.setVisibility(View.VISIBLE);

								}

								// re-add the header columns in the adapter's column order
								ViewGroup headerParent = (ViewGroup) h0
										.getParent();
								// Same rebuild as the ftnFormat branch, for indexes 0 to 12. Any
								// header left out of the order is removed even if xmlMode just
								// made it visible.
								headerParent.removeAllViews();

								List<Integer> headerLayout = historyAdapter
										.getColumnOrder();
								for (Integer i : headerLayout) {
									switch (i) {
									case 0:
										headerParent.addView(h0);
										break;
									case 1:
										headerParent.addView(h1);
										break;
									case 2:
										headerParent.addView(h2);
										break;
									case 3:
										headerParent.addView(h3);
										break;
									case 4:
										headerParent.addView(h4);
										break;
									case 5:
										headerParent.addView(h5);
										break;
									case 6:
										headerParent.addView(h6);
										break;
									case 7:
										headerParent.addView(h7);
										break;
									case 8:
										headerParent.addView(h8);
										break;
									case 9:
										headerParent.addView(h9);
										break;
									case 10:
										headerParent.addView(h10);
										break;
									case 11:
										headerParent.addView(h11);
										break;
									case 12:
										headerParent.addView(h12);
										break;
									}
								}

								// apply the stored column widths, 0 keeps the layout's width
								TreeMap<Integer, Integer> headerSetup = historyAdapter
										.getColumnWidths();
								// Widths are applied to each header object, wherever its position
								// in the rebuilt row, because each case refers to a view by its
								// column number rather than by its slot.
								for (int col : headerSetup.keySet()) {
									int width = headerSetup.get(col);
									if (width == 0) {
										continue;
									}
									switch (col) {
									case 0:
										((LinearLayout.LayoutParams) h0
												.getLayoutParams()).width = width;
										break;
									case 1:
										((LinearLayout.LayoutParams) h1
												.getLayoutParams()).width = width;
										break;
									case 2:
										((LinearLayout.LayoutParams) h2
												.getLayoutParams()).width = width;
										break;
									case 3:
										((LinearLayout.LayoutParams) h3
												.getLayoutParams()).width = width;
										break;
									case 4:
										((LinearLayout.LayoutParams) h4
												.getLayoutParams()).width = width;
										break;
									case 5:
										((LinearLayout.LayoutParams) h5
												.getLayoutParams()).width = width;
										break;
									case 6:
										((LinearLayout.LayoutParams) h6
												.getLayoutParams()).width = width;
										break;
									case 7:
										((LinearLayout.LayoutParams) h7
												.getLayoutParams()).width = width;
										break;
									case 8:
										((LinearLayout.LayoutParams) h8
												.getLayoutParams()).width = width;
										break;
									case 9:
										((LinearLayout.LayoutParams) h9
												.getLayoutParams()).width = width;
										break;
									case 10:
										((LinearLayout.LayoutParams) h10
												.getLayoutParams()).width = width;
										break;
									case 11:
										((LinearLayout.LayoutParams) h11
												.getLayoutParams()).width = width;
										break;
									case 12:
										((LinearLayout.LayoutParams) h12
												.getLayoutParams()).width = width;
										break;
									}
								}

							}
							// The list gets the same adapter whose order and widths shaped the
							// header, which keeps rows and headers lined up.
							listView.setAdapter(historyAdapter);
						} else if (activity.company.getUiFormat().equals("3")) {
							Log.d(TAG, "UI_FPRMAT_3");

							layoutView = inflater.inflate(
									R.layout.sub_queryhistory_v3, container,
									false);
							ListView listView = (ListView) layoutView
									.findViewById(R.id.sub_queryhistory_v3_listView1);
							historyAdapter = new SubQueryHistoryAdapter2(activity, dbHelper);
							historyAdapter
									.loadData(String.valueOf(activity.company.getCompanyID()),
											String.valueOf(dataFragment.customer
													.getStatus()),
											no,
											(dataFragment.customer.getScore() == null ? null
													: dataFragment.customer.getScore()
															.toString()));
							// This branch has twelve headers, h0 to h11, so its order and width
							// switches stop at 11.
							if (historyAdapter.getCount() > 0) {

								TextView h0 = (TextView) layoutView
										.findViewById(R.id.queryhistory_header_v3_textView1);
								h0.setOnLongClickListener(this);
								h0.setOnClickListener(this);

								TextView h1 = (TextView) layoutView
										.findViewById(R.id.queryhistory_header_v3_textView2);
								h1.setOnLongClickListener(this);
								h1.setOnClickListener(this);

								TextView h2 = (TextView) layoutView
										.findViewById(R.id.queryhistory_header_v3_textView3);
								h2.setOnLongClickListener(this);
								h2.setOnClickListener(this);

								TextView h3 = (TextView) layoutView
										.findViewById(R.id.queryhistory_header_v3_textView4);
								h3.setOnLongClickListener(this);
								h3.setOnClickListener(this);

								TextView h4 = (TextView) layoutView
										.findViewById(R.id.queryhistory_header_v3_textView5);
								h4.setOnLongClickListener(this);
								h4.setOnClickListener(this);
								if (activity.ftnFormat)
								{
									h4.setText(getString(R.string.subqueryhistoryheaderv3TextView5a));
									}
								// These assignments overwrite one another in sequence, so when
								// both flags are true, headerFormatC's text is the one shown.
								if (activity.headerFormatB)									{	h4.setText(getString(R.string.subqueryhistoryheaderv3TextView5b));									}
								if (activity.headerFormatC)									{	h4.setText(getString(R.string.subqueryhistoryheaderv3TextView5c));									}
								
								TextView h5 = (TextView) layoutView
										.findViewById(R.id.queryhistory_header_v3_textView6);
								h5.setOnLongClickListener(this);
								h5.setOnClickListener(this);

								TextView h6 = (TextView) layoutView
										.findViewById(R.id.queryhistory_header_v3_textView7);
								h6.setOnLongClickListener(this);
								h6.setOnClickListener(this);

								TextView h7 = (TextView) layoutView
										.findViewById(R.id.queryhistory_header_v3_textView8);
								h7.setOnLongClickListener(this);
								h7.setOnClickListener(this);
								TextView h8 = (TextView) layoutView
										.findViewById(R.id.queryhistory_header_v3_textView9);
								h8.setOnLongClickListener(this);
								h8.setOnClickListener(this);
								TextView h9 = (TextView) layoutView
										.findViewById(R.id.queryhistory_header_v3_textView10);
								h9.setOnLongClickListener(this);
								h9.setOnClickListener(this);
								TextView h10 = (TextView) layoutView
										.findViewById(R.id.queryhistory_header_v3_textView11);
								h10.setOnLongClickListener(this);
								h10.setOnClickListener(this);
								TextView h11 = (TextView) layoutView
										.findViewById(R.id.queryhistory_header_v3_textView12);
								h11.setOnLongClickListener(this);
								h11.setOnClickListener(this);

								// re-add the header columns in the adapter's column order
								ViewGroup headerParent = (ViewGroup) h0
										.getParent();
								// Same rebuild as the other branches; only indexes 0 to 11 place a
								// header.
								headerParent.removeAllViews();

								List<Integer> headerLayout = historyAdapter
										.getColumnOrder();
								for (Integer i : headerLayout) {
									switch (i) {
									case 0:
										headerParent.addView(h0);
										break;
									case 1:
										headerParent.addView(h1);
										break;
									case 2:
										headerParent.addView(h2);
										break;
									case 3:
										headerParent.addView(h3);
										break;
									case 4:
										headerParent.addView(h4);
										break;
									case 5:
										headerParent.addView(h5);
										break;
									case 6:
										headerParent.addView(h6);
										break;
									case 7:
										headerParent.addView(h7);
										break;
									case 8:
										headerParent.addView(h8);
										break;
									case 9:
										headerParent.addView(h9);
										break;
									case 10:
										headerParent.addView(h10);
										break;
									case 11:
										headerParent.addView(h11);
										break;
									}
								}

								// apply the stored column widths, 0 keeps the layout's width
								TreeMap<Integer, Integer> headerSetup = historyAdapter
										.getColumnWidths();
								for (int col : headerSetup.keySet()) {
									int width = headerSetup.get(col);
									if (width == 0) {
										continue;
									}
									switch (col) {
									case 0:
										((LinearLayout.LayoutParams) h0
												.getLayoutParams()).width = width;
										break;
									case 1:
										((LinearLayout.LayoutParams) h1
												.getLayoutParams()).width = width;
										break;
									case 2:
										((LinearLayout.LayoutParams) h2
												.getLayoutParams()).width = width;
										break;
									case 3:
										((LinearLayout.LayoutParams) h3
												.getLayoutParams()).width = width;
										break;
									case 4:
										((LinearLayout.LayoutParams) h4
												.getLayoutParams()).width = width;
										break;
									case 5:
										((LinearLayout.LayoutParams) h5
												.getLayoutParams()).width = width;
										break;
									case 6:
										((LinearLayout.LayoutParams) h6
												.getLayoutParams()).width = width;
										break;
									case 7:
										((LinearLayout.LayoutParams) h7
												.getLayoutParams()).width = width;
										break;
									case 8:
										((LinearLayout.LayoutParams) h8
												.getLayoutParams()).width = width;
										break;
									case 9:
										((LinearLayout.LayoutParams) h9
												.getLayoutParams()).width = width;
										break;
									case 10:
										((LinearLayout.LayoutParams) h10
												.getLayoutParams()).width = width;
										break;
									case 11:
										((LinearLayout.LayoutParams) h11
												.getLayoutParams()).width = width;
										break;
									}
								}

							}
							// As in the other branches, the adapter is attached after the header
							// has been rebuilt.
							listView.setAdapter(historyAdapter);
						} else {
							// Reached for any UI format other than "2" or "3". No adapter is
							// loaded or attached here and no header listeners are set, so
							// historyAdapter keeps whatever value it already had.
							layoutView = inflater.inflate(
									R.layout.sub_queryhistory, container, false);
						}
					}
				}
			}
		}
		return layoutView;
	}

	/**
	 * Each tap grows the header by 10 pixels over its current measured width. For example, a
	 * header 120 pixels wide becomes 130, and another tap makes it 140. The saved value lets the
	 * next createView restore that width.
	 */
	@Override
	public void onClick(View v) {
		TextView i = (TextView) v;
		Log.d("LikSys", "onClick index=" + i.getText()
				+ i.getContentDescription() + ",width=" + i.getWidth());
		int width = i.getWidth() + 10;
		// The content description must hold the column index as an integer. Otherwise parseInt
		// throws. The adapter stores the new width, which its getColumnWidths can later supply to
		// createView.
		historyAdapter.setColumnWidth(Integer.parseInt(i.getContentDescription().toString()), width);
		// The new params replace the inflated ones, so any margins, gravity or weight from the
		// layout are lost. The height is also fixed at the current measured pixel height.
		i.setLayoutParams(new LinearLayout.LayoutParams(width, i.getHeight()));
	}

	/**
	 * The tag carries the adapter, and the drag's local state is the header view itself. A drag
	 * listener can therefore get the header from getLocalState and the adapter from that header's
	 * tag. The drag carries no clip data.
	 */
	@Override
	public boolean onLongClick(View v) {
		TextView i = (TextView) v;
		Log.d("LikSys",
				"onLongClick index=" + i.getText() + i.getContentDescription()
						+ ",width=" + i.getWidth());
		i.setTag(historyAdapter);
		i.startDrag(null, new View.DragShadowBuilder(v), v, 0);
		// Returning true consumes the long press, so the release does not also count as a tap and
		// widen the column.
		return true;
	}
}
