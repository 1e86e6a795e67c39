/*
 * Shows the stock-reply lines of one order as a table whose header row can be reordered and
 * resized. After the view is inflated, onActivityCreated calls populateViews, which reads the
 * customer from the arguments and loads its order from the database. It then reads display
 * settings, fills the list through a StockReplyAdapter, and rebuilds the header row in the
 * adapter's column order and widths. Header taps widen a column, header long presses start a drag
 * that carries the adapter, and updateReplyFlag marks the order replied and reloads the same
 * adapter. The adapter, orders and decimalPlaces fields are shared by all these steps and by the
 * two item listeners, so populateViews must run first.
 */
package com.torbeno.android;

import android.content.ClipData;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.DragShadowBuilder;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torbeno.android.om.Orders;
import com.torbeno.android.view.BaseListAdapter;
import com.torbeno.android.view.ReportRecord;
import com.torbeno.android.view.StockReplyAdapter;

import java.util.TreeMap;

public class StockReplyFragment extends BaseFragment  implements OnClickListener, OnLongClickListener{
    protected static final String tag = StockReplyFragment.class.getName();
    /**
     * Only ever set to true, by parameter "5"; it decides whether header 9 (column index 8) is
     * shown.
     */
    public boolean extraColumnVisible = false;
	ReportRecord customer;
	Orders orders;
	BaseListAdapter adapter;
	/**
	 * Read from parameter key "6" and defaulting to 0; updateReplyFlag reuses it so reloads format
	 * the same way.
	 */
	int decimalPlaces;
	/**
	 * rootView is the inflated layout; populateViews sets contentView to the same view.
	 */
	View rootView, contentView;
	
	/**
	 * Besides the index, the caller must put a ReportRecord under "CustomerBundleKey" in the
	 * arguments before onActivityCreated, because populateViews reads it and dereferences it
	 * without a null check.
	 */
	public static BaseFragment newInstance(int index){
		Log.v(tag, "in StockReplyFragment newInstance(" + index + ")");
		StockReplyFragment f = new StockReplyFragment();
		Bundle args = new Bundle();
	    args.putInt("index", index);
	    f.setArguments(args);
		return f;	
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(tag, "onCreateView start!");
		super.onCreateView(inflater, container, savedInstanceState);
		// The view is kept in rootView because populateViews looks up its children later, during
		// onActivityCreated.
		rootView =  inflater.inflate(R.layout.main_stockreply, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.d(tag, "onActivityCreated start!");
		super.onActivityCreated(savedInstanceState);
		// Clicks, updateReplyFlag and the item listeners all depend on the fields this call sets.
		populateViews();
	}
	@Override
	public void onStop() {
		super.onStop();
		Log.d(tag, "onStop called!");
	}
	
	private void populateViews() {
		contentView = rootView;
		
		customer = (ReportRecord) this.getArguments().getSerializable("CustomerBundleKey");
		TextView textview1 = (TextView) rootView.findViewById(R.id.main_stockreply_textView1);
		textview1.setText(customer.getTitle() + " " + customer.getCode());
		
		orders = new Orders();
		// The customer's record id is used as the order's serial id, and queryBySerialID then
		// fills the order from the database through dbHelper.
		orders.setSerialID(customer.getRecordId());

		orders.queryBySerialID(dbHelper);

        TreeMap<String, String> placeholderValues = this.getParameters(5);
        // The value stays 0 when key "6" is absent or is not an integer: "2" gives 2, while "2.5"
        // or "x" gives 0.
        decimalPlaces = 0;
        
        String strDecimalPlaces = placeholderValues.get("6");
        if (strDecimalPlaces != null){
        	try {
        		decimalPlaces = Integer.parseInt(strDecimalPlaces);
        	}catch(NumberFormatException ignored){
        		//ignored
        	}
        }
        
        if(placeholderValues.get("5") != null){
			// Only the exact value "Y" turns the extra column on; any other value, or a missing
			// one, leaves the flag as it was.
			if(placeholderValues.get("5").equals("Y")){
				this.extraColumnVisible = true;
			}
		}
        
		ListView listView = (ListView)rootView.findViewById(R.id.main_stockreply_listView1);
		adapter = new StockReplyAdapter(this.activity, this.dbHelper);
		// Every argument is passed to the adapter as a string; the fourth is the company's
		// getNsamtDecimal value and the last is decimalPlaces from above.
		adapter.loadData(orders.getTabletSerialNO(),
				String.valueOf(orders.getOrderID()),
				String.valueOf(orders.getCompanyID()),
				String.valueOf(this.activity.company.getNsamtDecimal()),
				orders.getReplyFlag(), 
				String.valueOf(decimalPlaces));
		listView.setAdapter(adapter);
		
		// The listeners receive this fragment rather than the adapter and read its adapter field
		// each time an item is clicked.
		listView.setOnItemClickListener(new StockReplyItemClickListener(this));
		listView.setOnItemLongClickListener(new StockReplyItemLongClickListener(this));
		
		TextView textview_header1 = (TextView) rootView.findViewById(R.id.stockreply_header_textView1);
		// Each header uses this fragment as both its click and long-click handler; onClick
		// requires the header's content description to hold its column index as an integer.
		textview_header1.setOnLongClickListener(this);
		textview_header1.setOnClickListener(this);
		
		TextView textview_header2 = (TextView) rootView.findViewById(R.id.stockreply_header_textView2);
		textview_header2.setOnLongClickListener(this);
		textview_header2.setOnClickListener(this);
		
		TextView textview_header3 = (TextView) rootView.findViewById(R.id.stockreply_header_textView3);
		textview_header3.setOnLongClickListener(this);
		textview_header3.setOnClickListener(this);
		
		TextView textview_header4 = (TextView) rootView.findViewById(R.id.stockreply_header_textView4);
		textview_header4.setOnLongClickListener(this);
		textview_header4.setOnClickListener(this);
		
		TextView textview_header5 = (TextView) rootView.findViewById(R.id.stockreply_header_textView5);
		textview_header5.setOnLongClickListener(this);
		textview_header5.setOnClickListener(this);
		
		TextView textview_header6 = (TextView) rootView.findViewById(R.id.stockreply_header_textView6);
		textview_header6.setOnLongClickListener(this);
		textview_header6.setOnClickListener(this);
		
		TextView textview_header7 = (TextView) rootView.findViewById(R.id.stockreply_header_textView7);
		textview_header7.setOnLongClickListener(this);
		textview_header7.setOnClickListener(this);
		
		TextView textview_header8 = (TextView) rootView.findViewById(R.id.stockreply_header_textView8);
		textview_header8.setOnLongClickListener(this);
		textview_header8.setOnClickListener(this);
		
		TextView textview_header9 = (TextView) rootView.findViewById(R.id.stockreply_header_textView9);
		textview_header9.setOnLongClickListener(this);
		textview_header9.setOnClickListener(this);
		
		// Header 9 is column index 8 in the order and width loops below.
		if(this.extraColumnVisible == true){
			textview_header9.setVisibility(View.VISIBLE);
		}else{
			textview_header9.setVisibility(View.GONE);
		}
		
		TextView textview_header10 = (TextView) rootView.findViewById(R.id.stockreply_header_textView10);
		textview_header10.setOnLongClickListener(this);
		textview_header10.setOnClickListener(this);
		
		TextView   salesQtyText     = (TextView) rootView.findViewById(R.id.stockreply_header_textView11);
		salesQtyText.setOnLongClickListener(this);
		salesQtyText.setOnClickListener(this);

		TextView   UnitOfSalesQtyText      = (TextView) rootView.findViewById(R.id.stockreply_header_textView12);
		UnitOfSalesQtyText.setOnLongClickListener(this);
		UnitOfSalesQtyText.setOnClickListener(this);
		
		TextView    salesAmountText     =  (TextView)rootView.findViewById(R.id.stockreply_header_textView13);
		salesAmountText.setOnLongClickListener(this);
		salesAmountText.setOnClickListener(this);
		
		// The sales headers, columns 10 to 12, are forced visible only when the stock info setting
		// is "R"; otherwise they keep the visibility from the layout. A null setting would throw
		// here.
		String customSetting = this.activity.sysProfile.getStockInfo();
		if(customSetting.equals("R")){
			salesQtyText.setVisibility(View.VISIBLE);
			UnitOfSalesQtyText.setVisibility(View.VISIBLE);
			salesAmountText.setVisibility(View.VISIBLE);
		}
		
		TextView textview_header14 = (TextView) rootView.findViewById(R.id.stockreply_header_textView14);
		textview_header14.setOnLongClickListener(this);
		textview_header14.setOnClickListener(this);
		
		TextView textview_header15 = (TextView) rootView.findViewById(R.id.stockreply_header_textView15);
		textview_header15.setOnLongClickListener(this);
		textview_header15.setOnClickListener(this);
		
		// header views are kept as references because they are detached from rootView below
		ViewGroup headerLayout = (ViewGroup) textview_header1.getParent();
		headerLayout.removeAllViews();
		// Headers are re-added in the adapter's column order; for example, order [2,0,1] gives
		// header3, header1, header2. Indices outside 0 to 14 are skipped, headers whose index is
		// absent stay detached and unseen, and an index listed twice would make addView throw
		// because that view already has a parent.
		for(Integer index: adapter.getColumnOrder()){	
			switch (index) {
			case 0:
				headerLayout.addView(textview_header1);
				break;
			case 1:
				headerLayout.addView(textview_header2);
				break;
			case 2:
				headerLayout.addView(textview_header3);
				break;
			case 3:
				headerLayout.addView(textview_header4);
				break;
			case 4:
				headerLayout.addView(textview_header5);
				break;
			case 5:
				headerLayout.addView(textview_header6);
				break;
			case 6:
				headerLayout.addView(textview_header7);
				break;
			case 7:
				headerLayout.addView(textview_header8);
				break;
			case 8:
				headerLayout.addView(textview_header9);
				break;
			case 9:
				headerLayout.addView(textview_header10);
				break;
			case 10:
				headerLayout.addView(salesQtyText);
				break;
			case 11:
				headerLayout.addView(UnitOfSalesQtyText);
				break;
			case 12:
				headerLayout.addView(salesAmountText);
				break;
			case 13:
				headerLayout.addView(textview_header14);
				break;
			case 14:
				headerLayout.addView(textview_header15);
				break;
			default:
				break;
		}
		
		}
		//header style setup
		TreeMap<Integer, Integer> widthMap = adapter.getColumnWidths();
		// Widths come from the adapter keyed by column index, and a width of 0 keeps the layout's
		// own width. The casts require the header row to have given its children LinearLayout
		// params, and the new widths take effect at the next layout pass.
		for(int index: widthMap.keySet()){
			int width = widthMap.get(index);
			if(width != 0){
				switch (index) {
				case 0:
					(( LinearLayout.LayoutParams)textview_header1.getLayoutParams()).width = width;
					break;
				case 1:
					(( LinearLayout.LayoutParams)textview_header2.getLayoutParams()).width = width;
					break;
				case 2:
					(( LinearLayout.LayoutParams)textview_header3.getLayoutParams()).width = width;
					break;
				case 3:
					(( LinearLayout.LayoutParams)textview_header4.getLayoutParams()).width = width;
					break;
				case 4:
					(( LinearLayout.LayoutParams)textview_header5.getLayoutParams()).width = width;
					break;
				case 5:
					(( LinearLayout.LayoutParams)textview_header6.getLayoutParams()).width = width;
					break;
				case 6:
					(( LinearLayout.LayoutParams)textview_header7.getLayoutParams()).width = width;
					break;
				case 7:
					(( LinearLayout.LayoutParams)textview_header8.getLayoutParams()).width = width;
					break;
				case 8:
					(( LinearLayout.LayoutParams)textview_header9.getLayoutParams()).width = width;
					break;
				case 9:
					(( LinearLayout.LayoutParams)textview_header10.getLayoutParams()).width = width;
					break;
				case 10:
					(( LinearLayout.LayoutParams)salesQtyText.getLayoutParams()).width = width;
					break;
				case 11:
					(( LinearLayout.LayoutParams)UnitOfSalesQtyText.getLayoutParams()).width = width;
					break;
				case 12:
					(( LinearLayout.LayoutParams)salesAmountText.getLayoutParams()).width = width;
					break;
				case 13:
					(( LinearLayout.LayoutParams)textview_header14.getLayoutParams()).width = width;
					break;
				case 14:
					(( LinearLayout.LayoutParams)textview_header15.getLayoutParams()).width = width;
					break;
				default:
					break;
				}
			}
			
		}
		
	}

	@Override
	public void onClick(View v) {
		// Widens the tapped header by 10 pixels and records the new width in the adapter under the
		// header's column index, so later getColumnWidths calls return it; a header 120 wide
		// becomes 130.
		TextView tv = (TextView)v;
		Log.d("LikSys", "onClick index=" + tv.getText() + tv.getContentDescription() + ",width=" + tv.getWidth());
		
		int width = tv.getWidth() + 10;
		// The content description must parse as an integer, or parseInt throws
		// NumberFormatException.
		adapter.setColumnWidth(Integer.parseInt(tv.getContentDescription().toString()),width);
		// The new params replace the header's old ones, keeping its current height but dropping
		// any margins or weight it had.
		tv.setLayoutParams(new LinearLayout.LayoutParams(width, tv.getHeight()));
		
	}

	@Override
	public boolean onLongClick(View v) {
		TextView tv = (TextView)v;
		Log.d("LikSys", "onLongClick index=" + tv.getText() + tv.getContentDescription() + ",width=" + tv.getWidth());
		
		// The adapter is stored as the header's tag and the header itself is passed as the drag's
		// local state, so the code that handles the drop can reach both; the drag carries no
		// ClipData.
		tv.setTag(adapter);
		ClipData data = null;
		
        DragShadowBuilder  shadowBuilder = new View.DragShadowBuilder(v);
        tv.startDrag(data, shadowBuilder , tv, 0);
        
		// Returning true consumes the long press, so no click follows it.
		return true;
	}
	
	
	/**
	 * Sets the in-memory flag to Y and saves the order; only when getRid() is non-negative
	 * afterwards is the adapter reloaded with the same arguments as populateViews and told to
	 * redraw, otherwise the list stays as it was. populateViews must have run first to set orders
	 * and adapter.
	 */
	protected void updateReplyFlag(){
		orders.setReplyFlag("Y");
		orders.doUpdate(dbHelper);
		
		if(orders.getRid() >= 0){
			Log.i(tag, "updateOrdersReplyFlag success");
			adapter.loadData(orders.getTabletSerialNO(),
					String.valueOf(orders.getOrderID()),
					String.valueOf(orders.getCompanyID()),
					String.valueOf(this.activity.company.getNsamtDecimal()),
					orders.getReplyFlag(),
					String.valueOf(decimalPlaces));
			adapter.notifyDataSetChanged();
		}
	}

}
