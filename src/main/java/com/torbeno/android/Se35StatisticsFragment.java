/*
 * Shows monthly statistics for one customer as a table whose 16 header columns the user can widen
 * by tapping and reorder by dragging. onCreateView picks the no-data layout when the database or
 * the SE35 table is missing, or when the adapter loads no rows. Otherwise onActivityCreated calls
 * setUpViews, which labels the month headers, lays the headers out in the adapter's stored order
 * and widths, and wires the list and buttons. selectedIndex and adapter are shared with
 * Se35ItemClickListener and Se35DetailClickListener, which read and change them directly.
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

import com.torbeno.android.om.SE35;
import com.torbeno.android.view.BaseListAdapter;
import com.torbeno.android.view.ColumnDropListener;
import com.torbeno.android.view.ReportRecord;
import com.torbeno.android.view.StatisticsAdapter;
import com.torbeno.android.view.StatisticsItem;

import java.util.Calendar;
import java.util.Iterator;
import java.util.TreeMap;

public class Se35StatisticsFragment extends BaseFragment implements View.OnClickListener, View.OnLongClickListener{

	protected static final String TAG = Se35StatisticsFragment.class.getName();
	/**
	 * Row to preselect, taken from PositionBundleKey; setUpViews ignores it when it is -1 or past
	 * the last row.
	 */
	protected int position;
	/**
	 * Stays null when onCreateView returns early for a missing database or table, and
	 * onActivityCreated checks for that before setting up views.
	 */
	BaseListAdapter adapter;
	/**
	 * Adapter index of the highlighted row, -1 when none; the detail button refuses to open while
	 * it is -1.
	 */
	protected int selectedIndex = -1;
	/**
	 * Customer whose code is shown above the table and passed on to the detail screen.
	 */
	public ReportRecord customer;
	/**
	 * Set only when the statistics layout is inflated; setUpViews looks up every widget through
	 * it, so setUpViews must not run otherwise.
	 */
	View contentView;

	/**
	 * Only "index" is stored here. onCreateView also reads "CustomerBundleKey" and
	 * "PositionBundleKey" from these arguments; without a customer (the menu) it takes the one
	 * selected in the home list. A missing position reads as 0.
	 */
	public static BaseFragment newInstance24(int index) {
		Log.v(TAG, "in Se35StatisticsFragment newInstance(" + index + ")");
		BaseFragment f = new Se35StatisticsFragment();
		Bundle args = new Bundle();
		args.putInt("index", index);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		View view = null;
		SE35 record = new SE35();
		// Without a database helper or the SE35 table, the no-data view is returned before the
		// arguments are read, which leaves adapter null.
		if(dbHelper == null || !record.testTableExists(dbHelper)){
			view = inflater.inflate(R.layout.nodata, container, false);
			return view;
		}
		
		Bundle args = getArguments();
		customer = (ReportRecord) args.getSerializable("CustomerBundleKey");
		// opened from the menu: the customer selected in the home list
		if (customer == null)
			customer = FragmentFactory.selectedCustomer(activity);
		position = args.getInt("PositionBundleKey");
		// Loads with an empty argument array; an empty result also falls back to the no-data
		// layout and leaves contentView null.
		adapter = new StatisticsAdapter(activity, dbHelper);
		adapter.loadData(new String[0]);
		if(adapter.getCount() == 0){
			view = inflater.inflate(R.layout.nodata, container, false);
		}else{
			contentView = inflater.inflate(R.layout.main_se35_statistics, container, false);
			view = contentView;
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d(TAG, "onActivityCreated start!");
		// Both no-data cases end here: a null adapter or zero rows skips setUpViews, which needs
		// contentView.
		if(adapter != null && adapter.getCount() > 0)
			setUpViews();
	}

	/**
	 * Fills in the customer code, the month headers and the column order and widths, then wires
	 * the list, both buttons and the preselected row; every header's tap and long press come back
	 * to this fragment.
	 */
	private void setUpViews() {
		TextView textView = (TextView)contentView.findViewById(R.id.se35_statistics_textView1);
		textView.setText(customer.getCode());
		
		// Always true when reached through onActivityCreated; the header block depends on lastDate
		// from the loaded rows.
		if(adapter.getCount() > 0){
			Calendar c = Calendar.getInstance();
			// Months are counted back from the adapter's lastDate; Calendar.MONTH is zero-based,
			// hence the +1.
			c.setTime(((StatisticsAdapter)adapter).lastDate);
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH) + 1;
			// header dates are shown with the Republic of China calendar year
			int rocYear = year - 1911;
			TextView headerTextView1 = (TextView)contentView.findViewById(R.id.se35_statistics_headertextView1);
			headerTextView1.setOnLongClickListener(this);
			headerTextView1.setOnClickListener(this);
			
			TextView headerTextView2 = (TextView)contentView.findViewById(R.id.se35_statistics_headertextView2);
			headerTextView2.setOnLongClickListener(this);
			headerTextView2.setOnClickListener(this);
			
			TextView headerTextView3 = (TextView)contentView.findViewById(R.id.se35_statistics_headertextView3);
			headerTextView3.setOnLongClickListener(this);
			headerTextView3.setOnClickListener(this);
			
			TextView headerTextView4 = (TextView)contentView.findViewById(R.id.se35_statistics_headertextView4);
			headerTextView4.setOnLongClickListener(this);
			headerTextView4.setOnClickListener(this);
			// Header 4 shows the lastDate month as year/zero-padded month; headers 1 to 3 and 16
			// keep their layout text.
			headerTextView4.setText((month < 10) ? (rocYear + "/0"+ month) : (rocYear + "/"+ month));
			
			// each following header shows the month before the previous one
			TextView headerTextView5 = (TextView)contentView.findViewById(R.id.se35_statistics_headertextView5);
			headerTextView5.setOnLongClickListener(this);
			headerTextView5.setOnClickListener(this);
			// Month 1 wraps to month 12 of the previous year: starting from month 2 of year N,
			// headers 4, 5 and 6 read N/02, N/01 and (N-1)/12.
			if(month - 1 == 0){
				rocYear--;
				month = 12;
			}else{
				month--;
			}
			headerTextView5.setText((month < 10) ? (rocYear + "/0"+ month) : (rocYear + "/"+ month));
			
			TextView headerTextView6 = (TextView)contentView.findViewById(R.id.se35_statistics_headertextView6);
			headerTextView6.setOnLongClickListener(this);
			headerTextView6.setOnClickListener(this);
			if(month - 1 == 0){
				rocYear--;
				month = 12;
			}else{
				month--;
			}
			headerTextView6.setText((month < 10) ? (rocYear + "/0"+ month) : (rocYear + "/"+ month));
			
			TextView headerTextView7 = (TextView)contentView.findViewById(R.id.se35_statistics_headertextView7);
			headerTextView7.setOnLongClickListener(this);
			headerTextView7.setOnClickListener(this);
			if(month - 1 == 0){
				rocYear--;
				month = 12;
			}else{
				month--;
			}
			headerTextView7.setText((month < 10) ? (rocYear + "/0"+ month) : (rocYear + "/"+ month));
			
			TextView headerTextView8 = (TextView)contentView.findViewById(R.id.se35_statistics_headertextView8);
			headerTextView8.setOnLongClickListener(this);
			headerTextView8.setOnClickListener(this);
			if(month - 1 == 0){
				rocYear--;
				month = 12;
			}else{
				month--;
			}
			headerTextView8.setText((month < 10) ? (rocYear + "/0"+ month) : (rocYear + "/"+ month));
			
			TextView headerTextView9 = (TextView)contentView.findViewById(R.id.se35_statistics_headertextView9);
			headerTextView9.setOnLongClickListener(this);
			headerTextView9.setOnClickListener(this);
			if(month - 1 == 0){
				rocYear--;
				month = 12;
			}else{
				month--;
			}
			headerTextView9.setText((month < 10) ? (rocYear + "/0"+ month) : (rocYear + "/"+ month));
			
			TextView headerTextView10 = (TextView)contentView.findViewById(R.id.se35_statistics_headertextView10);
			headerTextView10.setOnLongClickListener(this);
			headerTextView10.setOnClickListener(this);
			if(month - 1 == 0){
				rocYear--;
				month = 12;
			}else{
				month--;
			}
			headerTextView10.setText((month < 10) ? (rocYear + "/0"+ month) : (rocYear + "/"+ month));
			
			TextView headerTextView11 = (TextView)contentView.findViewById(R.id.se35_statistics_headertextView11);
			headerTextView11.setOnLongClickListener(this);
			headerTextView11.setOnClickListener(this);
			if(month - 1 == 0){
				rocYear--;
				month = 12;
			}else{
				month--;
			}
			headerTextView11.setText((month < 10) ? (rocYear + "/0"+ month) : (rocYear + "/"+ month));
			
			TextView headerTextView12 = (TextView)contentView.findViewById(R.id.se35_statistics_headertextView12);
			headerTextView12.setOnLongClickListener(this);
			headerTextView12.setOnClickListener(this);
			if(month - 1 == 0){
				rocYear--;
				month = 12;
			}else{
				month--;
			}
			headerTextView12.setText((month < 10) ? (rocYear + "/0"+ month) : (rocYear + "/"+ month));
			
			TextView headerTextView13 = (TextView)contentView.findViewById(R.id.se35_statistics_headertextView13);
			headerTextView13.setOnLongClickListener(this);
			headerTextView13.setOnClickListener(this);
			if(month - 1 == 0){
				rocYear--;
				month = 12;
			}else{
				month--;
			}
			headerTextView13.setText((month < 10) ? (rocYear + "/0"+ month) : (rocYear + "/"+ month));
			
			TextView headerTextView14 = (TextView)contentView.findViewById(R.id.se35_statistics_headertextView14);
			headerTextView14.setOnLongClickListener(this);
			headerTextView14.setOnClickListener(this);
			if(month - 1 == 0){
				rocYear--;
				month = 12;
			}else{
				month--;
			}
			headerTextView14.setText((month < 10) ? (rocYear + "/0"+ month) : (rocYear + "/"+ month));
			
			TextView headerTextView15 = (TextView)contentView.findViewById(R.id.se35_statistics_headertextView15);
			headerTextView15.setOnLongClickListener(this);
			headerTextView15.setOnClickListener(this);
			if(month - 1 == 0){
				rocYear--;
				month = 12;
			}else{
				month--;
			}
			// Header 15 is eleven months before header 4, so headers 4 to 15 cover twelve
			// consecutive months.
			headerTextView15.setText((month < 10) ? (rocYear + "/0"+ month) : (rocYear + "/"+ month));
			
			TextView headerTextView16 = (TextView)contentView.findViewById(R.id.se35_statistics_headertextView16);
			headerTextView16.setOnLongClickListener(this);
			headerTextView16.setOnClickListener(this);
			
			// re-add the header columns in the adapter's column order
			ViewGroup viewGroup = (ViewGroup)headerTextView1.getParent();
			// Because every child is removed first, any header whose index is missing from
			// getColumnOrder stays off screen, and values outside 0 to 15 match no case and add
			// nothing.
			viewGroup.removeAllViews();
			// a header dropped on another moves its column there
			viewGroup.setOnDragListener(new ColumnDropListener());
			// Position in this loop becomes position on screen and the value picks the header, so
			// an order of 3 then 0 shows header 4 first and header 1 second.
			for(int i : adapter.getColumnOrder()) {
				switch (i) {
				case 0:
					viewGroup.addView(headerTextView1);
					break;
				case 1:
					viewGroup.addView(headerTextView2);
					break;
				case 2:
					viewGroup.addView(headerTextView3);
					break;
				case 3:
					viewGroup.addView(headerTextView4);
					break;
				case 4:
					viewGroup.addView(headerTextView5);
					break;
				case 5:
					viewGroup.addView(headerTextView6);
					break;
				case 6:
					viewGroup.addView(headerTextView7);
					break;
				case 7:
					viewGroup.addView(headerTextView8);
					break;
				case 8:
					viewGroup.addView(headerTextView9);
					break;
				case 9:
					viewGroup.addView(headerTextView10);
					break;
				case 10:
					viewGroup.addView(headerTextView11);
					break;
				case 11:
					viewGroup.addView(headerTextView12);
					break;
				case 12:
					viewGroup.addView(headerTextView13);
					break;
				case 13:
					viewGroup.addView(headerTextView14);
					break;
				case 14:
					viewGroup.addView(headerTextView15);
					break;
				case 15:
					viewGroup.addView(headerTextView16);
					break;
				}
			}
			// Widths are stored per header index, not per screen position, so each width follows
			// its header wherever the order places it.
			TreeMap<Integer, Integer> columnWidths = adapter.getColumnWidths();
			Iterator<Integer> iterator = columnWidths.keySet().iterator();
			while (iterator.hasNext()) {
				int key = iterator.next().intValue();
				int width = columnWidths.get(key).intValue();
				// A stored width of 0 leaves the layout's own width in place.
				if(width == 0)
					continue;
				// Keys outside 0 to 15 are ignored.
				switch (key) {
				case 0:
					((LinearLayout.LayoutParams)headerTextView1.getLayoutParams()).width = width;
					break;
				case 1:
					((LinearLayout.LayoutParams)headerTextView2.getLayoutParams()).width = width;
					break;
				case 2:
					((LinearLayout.LayoutParams)headerTextView3.getLayoutParams()).width = width;
					break;
				case 3:
					((LinearLayout.LayoutParams)headerTextView4.getLayoutParams()).width = width;
					break;
				case 4:
					((LinearLayout.LayoutParams)headerTextView5.getLayoutParams()).width = width;
					break;
				case 5:
					((LinearLayout.LayoutParams)headerTextView6.getLayoutParams()).width = width;
					break;
				case 6:
					((LinearLayout.LayoutParams)headerTextView7.getLayoutParams()).width = width;
					break;
				case 7:
					((LinearLayout.LayoutParams)headerTextView8.getLayoutParams()).width = width;
					break;
				case 8:
					((LinearLayout.LayoutParams)headerTextView9.getLayoutParams()).width = width;
					break;
				case 9:
					((LinearLayout.LayoutParams)headerTextView10.getLayoutParams()).width = width;
					break;
				case 10:
					((LinearLayout.LayoutParams)headerTextView11.getLayoutParams()).width = width;
					break;
				case 11:
					((LinearLayout.LayoutParams)headerTextView12.getLayoutParams()).width = width;
					break;
				case 12:
					((LinearLayout.LayoutParams)headerTextView13.getLayoutParams()).width = width;
					break;
				case 13:
					((LinearLayout.LayoutParams)headerTextView14.getLayoutParams()).width = width;
					break;
				case 14:
					((LinearLayout.LayoutParams)headerTextView15.getLayoutParams()).width = width;
					break;
				case 15:
					((LinearLayout.LayoutParams)headerTextView16.getLayoutParams()).width = width;
					break;
				}
			}
		}
		
		// Row taps go to Se35ItemClickListener, which moves the highlight and updates
		// selectedIndex.
		ListView listView = (ListView) contentView.findViewById(R.id.se35_statistics_listView1);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new Se35ItemClickListener(this));

		// Button 1 opens the detail for the highlighted row; button 2 returns to the
		// mainmenu_item51 screen.
		Button button = (Button) contentView.findViewById(R.id.se35_statistics_Button1);
		button.setOnClickListener(new Se35DetailClickListener(this));
		button = (Button) contentView.findViewById(R.id.se35_statistics_Button2);
		button.setOnClickListener(new Se35BackClickListener(this));

		// Restores the passed-in row by highlighting it, making it the selection and scrolling the
		// list to it; -1 or a position past the last row leaves nothing selected, and a call
		// without the key selects the first row.
		if(position != -1 && position < adapter.getCount()){
			selectedIndex = position;
			((StatisticsItem)adapter.getItem(selectedIndex)).setHighlighted(true);
			listView.setSelection(selectedIndex);
		}
	}

	/**
	 * Tapping a header widens its column by 10 pixels and records the new width in the adapter
	 * under the header's index, which is its content description parsed as an integer.
	 */
	@Override
	public void onClick(View v) {
		TextView textView2 = (TextView)v;
		Log.d("LikSys", "onClick index=" + textView2.getText() + textView2.getContentDescription() + ",width=" + textView2.getWidth());
		// Example: a header 120 pixels wide becomes 130, and each further tap adds another 10.
		int width = textView2.getWidth()+10;
		// The content description must be an integer string; anything else throws
		// NumberFormatException here.
		adapter.setColumnWidth(Integer.parseInt(textView2.getContentDescription().toString()), width);
		// New LayoutParams replace the old ones and keep the current height, so only the width
		// changes.
		textView2.setLayoutParams(new LinearLayout.LayoutParams(width, textView2.getHeight()));
	}

	@Override
	public boolean onLongClick(View v) {
		TextView textView2 = (TextView)v;
		Log.d("LikSys", "onLongClick index=" + textView2.getText() + textView2.getContentDescription() + ",width=" + textView2.getWidth());
		// The adapter travels as the view's tag and the view itself as the drag's local state, so
		// the drop side can reach both.
		v.setTag(adapter);
        View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
        v.startDrag(null, shadowBuilder, v, 0); 
		// Returning true consumes the long press, so the tap handler does not also run.
		return true;
	}
	
}
