/*
 * Shows the lines of one order in a list whose header columns the user can reorder and widen. Once
 * the activity is ready, setupViews reads an OrderLine from the arguments. When its amount is
 * non-null, setupViews reads two settings flags, builds an OrderDetailAdapter with them, loads the
 * order's lines, then rebuilds the header row in the adapter's column order and applies the
 * adapter's stored widths; otherwise it shows a no-data alert. Each header click widens that
 * column by 10 and records the width in the adapter, and a long click starts a drag of the header
 * with the adapter in its tag.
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

import com.torbeno.android.view.BaseListAdapter;
import com.torbeno.android.view.OrderDetailAdapter;
import com.torbeno.android.view.OrderLine;

import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;

public class CustomerOrderListFragment extends BaseFragment implements
		View.OnClickListener, View.OnLongClickListener {
	/**
	 * Log tag for this fragment; BackButtonListener logs under it too.
	 */
	protected static final String TAG = CustomerOrderListFragment.class
			.getName();

	/**
	 * Inflated in onCreateView; setupViews finds every header, list and button through it.
	 */
	View rootView;

	/**
	 * Assigned only in the non-null-amount branch of setupViews. The header click and long-click
	 * listeners are registered in that same branch after it is set, so the handlers below find it
	 * filled in.
	 */
	BaseListAdapter orderAdapter;

	// 允許輸入折讓率
	public boolean isDiscRateInputAllowed = false;

	/**
	 * Replaced in setupViews by the map getParameters(5) returns, and read there under the key
	 * "5".
	 */
	protected TreeMap settings = new TreeMap();

	// 顯示售價註記
	public boolean isPriceMarkShown = false;

	/**
	 * Factory that stores num under "index". setupViews never reads "index"; it reads an OrderLine
	 * under "CustomerIDBundleKey", which this factory does not add.
	 */
	public static BaseFragment newInstance8(int num) {
		Log.v(TAG, "in CustomerOrderListFragment newInstance(" + num + ")");
		CustomerOrderListFragment f = new CustomerOrderListFragment();

		// Supply num input as an argument.
		Bundle args = new Bundle();
		args.putInt("index", num);
		f.setArguments(args);

		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView start!");
		super.onCreateView(inflater, container, savedInstanceState);
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.customer_orders_list, container,
				false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d(TAG, "onActivityCreated start!");
		// setupViews runs on every onActivityCreated, so each call builds a new adapter and
		// registers the listeners again.
		setupViews();
	}

	private void setupViews() {
		int index, width;
		TextView textView1;
		ViewGroup myViewGroup;

		// The back button is wired before the amount check, so it also works on the no-data path.
		Button b = (Button) rootView.findViewById(R.id.customer_order_list_button1);
		b.setOnClickListener(new BackButtonListener(this, b));

		Bundle bundle = getArguments();
		// The arguments must carry an OrderLine under this key; without it line is null and the
		// getAmount call below throws NullPointerException.
		OrderLine line = (OrderLine) bundle.getSerializable("CustomerIDBundleKey");
		Log.d(TAG, "customerID=" + line.getAmount());

		// 沒有客戶資料時顯示無資料訊息
		if (line.getAmount() != null) {
			// Overwrites the field's initial empty map with the loaded parameters.
			settings = getParameters(5);
			// Only the exact string "Y" turns input on. A missing key or any other value, such as
			// "y", leaves the flag false, and the null test keeps a missing key from throwing on
			// the cast and equals.
			if (settings.get("5") != null
					&& ((String) settings
							.get("5"))
							.equals("Y")) {
				isDiscRateInputAllowed = true;
			}
			Log.d(TAG, "isInputDiscRateAllowed=" + isDiscRateInputAllowed);

			// 售價註記
			TreeMap priceMarkSettings = getParameters(11);
			// The flag turns on only when the value under this key is exactly "1". The null test
			// comes first so that a missing key is not dereferenced.
			if (priceMarkSettings.get("\u552e\u50f9\u8a3b\u8a18") != null
					&& ((String) priceMarkSettings.get("\u552e\u50f9\u8a3b\u8a18"))
							.equals("1")) {
				isPriceMarkShown = true;
			}
			Log.d(TAG, "isPriceMarkShow=" + isPriceMarkShown);

			textView1 = (TextView) rootView
					.findViewById(R.id.customer_order_list_textView1);
			// The header label shows the line's unit value.
			textView1.setText(line.getUnit());

			// displayMode 1 and the two show flags go onto the adapter before loadData runs and
			// before the ListView receives the adapter. showExtraOne follows the discount-rate
			// flag and showExtraTwo follows the price-mark flag.
			orderAdapter = new OrderDetailAdapter(activity, dbHelper);
			((OrderDetailAdapter) orderAdapter).displayMode = 1;

			((OrderDetailAdapter) orderAdapter).showExtraOne = isDiscRateInputAllowed;

			((OrderDetailAdapter) orderAdapter).showExtraTwo = isPriceMarkShown;

			// The line's remark (tablet serial) and sequence (order id), the company id and the company's
			// amount decimals are passed as strings. The last two arguments are always "0".
			orderAdapter.loadData(
					line.getRemark(),
					String.valueOf(line.getSequence()),
					String.valueOf(activity.company
							.getCompanyID()), String.valueOf(activity.company.getNsamtDecimal()), "0",
							"0");

			ListView lv1 = (ListView) rootView
					.findViewById(R.id.customer_order_list_listView1);
			lv1.setAdapter(orderAdapter);

			TextView stv1 = (TextView) rootView
					.findViewById(R.id.sub_detail_header_textView1);
			stv1.setOnLongClickListener(this);
			stv1.setOnClickListener(this);
			TextView stv2 = (TextView) rootView
					.findViewById(R.id.sub_detail_header_textView2);
			stv2.setOnLongClickListener(this);
			stv2.setOnClickListener(this);
			TextView stv3 = (TextView) rootView
					.findViewById(R.id.sub_detail_header_textView3);
			stv3.setOnLongClickListener(this);
			stv3.setOnClickListener(this);
			TextView stv4 = (TextView) rootView
					.findViewById(R.id.sub_detail_header_textView4);
			stv4.setOnLongClickListener(this);
			stv4.setOnClickListener(this);
			TextView stv5 = (TextView) rootView
					.findViewById(R.id.sub_detail_header_textView5);
			stv5.setOnLongClickListener(this);
			stv5.setOnClickListener(this);
			TextView stv6 = (TextView) rootView
					.findViewById(R.id.sub_detail_header_textView6);
			stv6.setOnLongClickListener(this);
			stv6.setOnClickListener(this);
			// The three checks run in order and each one that holds overwrites the text, so 6c
			// wins over 6b, which wins over 6a. When none holds, the header keeps its text from
			// the layout.
			if (activity.useHeaderText6a)
				stv6.setText(getString(R.string.subdetailheaderTextView6a));
			if (activity.useHeaderText6b)
				stv6.setText(getString(R.string.subdetailheaderTextView6b));
			if (activity.useHeaderText6c)
				stv6.setText(getString(R.string.subdetailheaderTextView6c));

			TextView stv7 = (TextView) rootView
					.findViewById(R.id.sub_detail_header_textView7);
			stv7.setOnLongClickListener(this);
			stv7.setOnClickListener(this);
			TextView stv8 = (TextView) rootView
					.findViewById(R.id.sub_detail_header_textView8);
			stv8.setOnLongClickListener(this);
			stv8.setOnClickListener(this);
			TextView stv9 = (TextView) rootView
					.findViewById(R.id.sub_detail_header_textView9);
			stv9.setOnLongClickListener(this);
			stv9.setOnClickListener(this);
			// This header and the 7a, 8a and 9a headers below are forced visible, whatever
			// visibility the layout gives them.
			stv9.setVisibility(View.VISIBLE);

			TextView stv10 = (TextView) rootView
					.findViewById(R.id.sub_detail_header_textView7a);
			stv10.setOnLongClickListener(this);
			stv10.setOnClickListener(this);
			TextView stv11 = (TextView) rootView
					.findViewById(R.id.sub_detail_header_textView8a);
			stv11.setOnLongClickListener(this);
			stv11.setOnClickListener(this);
			TextView stv12 = (TextView) rootView
					.findViewById(R.id.sub_detail_header_textView9a);
			stv12.setOnLongClickListener(this);
			stv12.setOnClickListener(this);
			stv10.setVisibility(View.VISIBLE);
			stv11.setVisibility(View.VISIBLE);
			stv12.setVisibility(View.VISIBLE);

			TextView stv13 = (TextView) rootView
					.findViewById(R.id.sub_detail_header_textView10);
			stv13.setOnLongClickListener(this);
			stv13.setOnClickListener(this);
			TextView stv14 = (TextView) rootView
					.findViewById(R.id.sub_detail_header_textView11);
			stv14.setOnLongClickListener(this);
			stv14.setOnClickListener(this);
			// 售價註記
			TextView stv15 = (TextView) rootView
					.findViewById(R.id.sub_detail_header_textView12);
			stv15.setOnLongClickListener(this);
			stv15.setOnClickListener(this);
			// GONE also frees the column's space in the row, so the price-mark header takes no
			// width unless isPriceMarkShown is set.
			if (this.isPriceMarkShown) {
				stv15.setVisibility(View.VISIBLE);
			} else {
				stv15.setVisibility(View.GONE);
			}

			TextView stv18 = (TextView) rootView
					.findViewById(R.id.sub_detail_header_textView13);
			stv18.setOnLongClickListener(this);
			stv18.setOnClickListener(this);

			TextView stv19 = (TextView) rootView
					.findViewById(R.id.sub_detail_header_textView14);
			stv19.setOnLongClickListener(this);
			stv19.setOnClickListener(this);

			// The row is taken from the first header's parent, so all headers are expected to
			// share that parent.
			myViewGroup = (ViewGroup) stv1.getParent();

			// customized column order
			myViewGroup.removeAllViews();
			// Every header is detached and then re-added in the adapter's order. Indices 9 to 11
			// go to the 7a, 8a and 9a views, and 15 and 16 go to stv18 and stv19. Values outside 0
			// to 16 add nothing, and a header whose index is absent stays out of the row. A
			// repeated index throws, because a view can have only one parent. For example, an
			// order starting 2, 0 puts stv3 first and stv1 second.
			Iterator iterator = orderAdapter.getColumnOrder().iterator();
			while (iterator.hasNext()) {
				int columnIndex = (Integer) iterator.next();
				switch (columnIndex) {
				case 0:
					myViewGroup.addView(stv1);
					break;
				case 1:
					myViewGroup.addView(stv2);
					break;
				case 2:
					myViewGroup.addView(stv3);
					break;
				case 3:
					myViewGroup.addView(stv4);
					break;
				case 4:
					myViewGroup.addView(stv5);
					break;
				case 5:
					myViewGroup.addView(stv6);
					break;
				case 6:
					myViewGroup.addView(stv7);
					break;
				case 7:
					myViewGroup.addView(stv8);
					break;
				case 8:
					myViewGroup.addView(stv9);
					break;
				case 9:
					myViewGroup.addView(stv10);
					break;
				case 10:
					myViewGroup.addView(stv11);
					break;
				case 11:
					myViewGroup.addView(stv12);
					break;
				case 12:
					myViewGroup.addView(stv13);
					break;
				case 13:
					myViewGroup.addView(stv14);
					break;
				case 14:
					myViewGroup.addView(stv15);
					break;
				case 15:
					myViewGroup.addView(stv18);
					break;

				case 16:
					myViewGroup.addView(stv19);
					break;

				}// switch
			}// while

			// column widths
			TreeMap tm = orderAdapter.getColumnWidths();
			// Widths are applied by changing each header's existing layout params in place, using
			// the same index-to-header mapping as the order loop. A stored width of 0 is skipped,
			// so that header keeps its layout width. For example, an entry 14 → 180 sets stv15 to
			// 180 even while it is GONE.
			Set<Integer> set = tm.keySet();
			for (Integer eachIndex : set) {
				index = eachIndex.intValue();
				width = (Integer) tm.get(eachIndex);
				if (width != 0) {
					switch (index) {
					case 0:
						LinearLayout.LayoutParams llp1 = (LinearLayout.LayoutParams) stv1
								.getLayoutParams();
						llp1.width = width;
						break;
					case 1:
						LinearLayout.LayoutParams llp2 = (LinearLayout.LayoutParams) stv2
								.getLayoutParams();
						llp2.width = width;
						break;
					case 2:
						LinearLayout.LayoutParams llp3 = (LinearLayout.LayoutParams) stv3
								.getLayoutParams();
						llp3.width = width;
						break;
					case 3:
						LinearLayout.LayoutParams llp4 = (LinearLayout.LayoutParams) stv4
								.getLayoutParams();
						llp4.width = width;
						break;
					case 4:
						LinearLayout.LayoutParams llp5 = (LinearLayout.LayoutParams) stv5
								.getLayoutParams();
						llp5.width = width;
						break;
					case 5:
						LinearLayout.LayoutParams llp6 = (LinearLayout.LayoutParams) stv6
								.getLayoutParams();
						llp6.width = width;
						break;
					case 6:
						LinearLayout.LayoutParams llp7 = (LinearLayout.LayoutParams) stv7
								.getLayoutParams();
						llp7.width = width;
						break;
					case 7:
						LinearLayout.LayoutParams llp8 = (LinearLayout.LayoutParams) stv8
								.getLayoutParams();
						llp8.width = width;
						break;
					case 8:
						LinearLayout.LayoutParams llp9 = (LinearLayout.LayoutParams) stv9
								.getLayoutParams();
						llp9.width = width;
						break;
					case 9:
						LinearLayout.LayoutParams llp10 = (LinearLayout.LayoutParams) stv10
								.getLayoutParams();
						llp10.width = width;
						break;
					case 10:
						LinearLayout.LayoutParams llp11 = (LinearLayout.LayoutParams) stv11
								.getLayoutParams();
						llp11.width = width;
						break;
					case 11:
						LinearLayout.LayoutParams llp12 = (LinearLayout.LayoutParams) stv12
								.getLayoutParams();
						llp12.width = width;
						break;
					case 12:
						LinearLayout.LayoutParams llp13 = (LinearLayout.LayoutParams) stv13
								.getLayoutParams();
						llp13.width = width;
						break;
					case 13:
						LinearLayout.LayoutParams llp14 = (LinearLayout.LayoutParams) stv14
								.getLayoutParams();
						llp14.width = width;
						break;
					case 14:
						LinearLayout.LayoutParams llp15 = (LinearLayout.LayoutParams) stv15
								.getLayoutParams();
						llp15.width = width;
						break;

					case 15:
						LinearLayout.LayoutParams llp16 = (LinearLayout.LayoutParams) stv18
								.getLayoutParams();
						llp16.width = width;
						break;

					case 16:
						LinearLayout.LayoutParams llp17 = (LinearLayout.LayoutParams) stv19
								.getLayoutParams();
						llp17.width = width;
						break;

					}// switch
				}// if
			}// for tm
		} else {
			// This path creates no adapter and registers no header listeners; only the back button
			// is active.
			createAlertDialog(getResources().getString(R.string.takeorderMessage1a),
					getResources().getString(R.string.nodataTextView1)).show();
		}
	}

	/**
	 * Widens the clicked header by 10 pixels per click, e.g. 120 → 130. The new width is stored in
	 * the adapter under the column index parsed from the header's content description; a
	 * description that is not an integer makes parseInt throw NumberFormatException.
	 */
	public void onClick(View v) {
		TextView textView1 = (TextView) v;
		Log.d("LikSys", "onClick index=" + textView1.getText()
				+ textView1.getContentDescription() + ",width="
				+ textView1.getWidth());
		int oldWidth = textView1.getWidth();
		int newWidth = oldWidth + 10;
		orderAdapter
				.setColumnWidth(Integer.parseInt(textView1.getContentDescription().toString()),
						newWidth);

		// New LinearLayout params replace the header's old ones, fixing its height at the current
		// measured height.
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(newWidth,
				textView1.getHeight());
		textView1.setLayoutParams(ll);

	}

	/**
	 * Puts the adapter in the header's tag and starts a drag whose local state is the header view,
	 * with no clip data. Returning true consumes the long press, so no click follows it.
	 */
	public boolean onLongClick(View v) {
		TextView textView1 = (TextView) v;
		Log.d("LikSys", "onLongClick index=" + textView1.getText()
				+ textView1.getContentDescription() + ",width="
				+ textView1.getWidth());
		textView1.setTag(orderAdapter);
		View.DragShadowBuilder shadow = new View.DragShadowBuilder(v);
		textView1.startDrag(null, shadow, v, 0);
		return true;

	}

}
