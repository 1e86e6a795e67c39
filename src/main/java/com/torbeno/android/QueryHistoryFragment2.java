/*
 * Shows the query history for one customer and one statistics item, picking the layout and adapter
 * from the company's UI format string, "2" or "3". buildView reads the customer, statistics item
 * and position from the arguments and loads adapter rows by company ID, customer status, item
 * number and score. When there are rows, it re-adds the header TextViews in the adapter's column
 * order and applies the adapter's stored widths. The fragment listens on every header itself: a
 * tap widens that column and records the new width in the adapter, and a long press starts a drag
 * of the header. The OK button hands this fragment to QueryHistoryClickListener, which reads
 * customer and position at click time; any other UI format only inflates the plain layout.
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
import com.torbeno.android.view.ReportRecord;
import com.torbeno.android.view.StatisticsItem;
import com.torbeno.android.view.SubQueryHistoryAdapter;
import com.torbeno.android.view.SubQueryHistoryAdapter2;

import java.util.Iterator;
import java.util.TreeMap;

public class QueryHistoryFragment2 extends BaseFragment implements View.OnClickListener,View.OnLongClickListener {
	protected final static String TAG=QueryHistoryFragment2.class.getName();
	/**
	 * Replaced on every buildView call and returned from onCreateView.
	 */
	View rootView;
	/**
	 * Set only in formats "2" and "3" and stays null otherwise; onClick and onLongClick use it,
	 * and they are only registered on headers after the adapter has loaded rows.
	 */
	BaseListAdapter adapter;
	protected StatisticsItem statistics;
	/**
	 * Filled from "CustomerBundleKey" in buildView and null until then; QueryHistoryClickListener
	 * reads it when the OK button is pressed.
	 */
	public ReportRecord customer;
	/**
	 * Filled from "PositionBundleKey"; Bundle.getInt yields 0 when that key is absent.
	 */
	protected int position;
	/**
	 * Only "index" goes into the arguments, so callers must add "CustomerBundleKey",
	 * "StatisticsBundleKey" and "PositionBundleKey" to getArguments() before the view is built, or
	 * formats "2" and "3" fail on a null customer or statistics item.
	 */
	public static BaseFragment newInstance23(int index) {
		Log.v(TAG, "in Se35QueryHistoryFragment newInstance(" + index + ")");
		QueryHistoryFragment2 fragment = new QueryHistoryFragment2();
		Bundle args = new Bundle();
		args.putInt("index", index);
		fragment.setArguments(args);
		return fragment;
	}
	public QueryHistoryFragment2() {
		super();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The superclass view is discarded; the returned view always comes from buildView.
		super.onCreateView(inflater, container, savedInstanceState);
		return buildView(inflater, container, savedInstanceState);
	}
	private View buildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// Requires arguments to have been set, as newInstance23 does; with no Bundle the next line
    	// throws.
    	Bundle bundle = this.getArguments();
    	customer = (ReportRecord)bundle.getSerializable("CustomerBundleKey");
    	statistics = (StatisticsItem)bundle.getSerializable("StatisticsBundleKey"); 
    	position = bundle.getInt("PositionBundleKey");		
		
    	// Format "2" uses the sub_queryhistory layout, SubQueryHistoryAdapter and thirteen header
    	// columns.
    	if (activity.company.getUiFormat().equals("2")) {	
    		Log.d(TAG, "UI_FPRMAT_2");	
	        // Inflate the layout for this fragment
	        rootView = inflater.inflate(R.layout.sub_queryhistory, container, false);
	        ListView listView1;
	    	listView1=(ListView)rootView.findViewById(R.id.sub_queryhistory_listView1);

			adapter=new SubQueryHistoryAdapter(activity,dbHelper);
			// The score is passed as null, not the string "null", when the customer has none;
			// status and company ID are turned into strings.
			adapter.loadData(String.valueOf((activity.company.getCompanyID())), String.valueOf(customer.getStatus()), statistics.getItemNO(), customer.getScore()==null?null:customer.getScore().toString());
			// With no rows the headers keep their inflated order and widths and get no tap or drag
			// handling.
			if (adapter.getCount()>0) {
				TextView tw=(TextView)rootView.findViewById(R.id.queryhistory_header_textView1);
				tw.setOnLongClickListener(this);
				tw.setOnClickListener(this);
				TextView tw2=(TextView)rootView.findViewById(R.id.queryhistory_header_textView2);
				tw2.setOnLongClickListener(this);
				tw2.setOnClickListener(this);
				TextView tw3=(TextView)rootView.findViewById(R.id.queryhistory_header_textView3);
				tw3.setOnLongClickListener(this);
				tw3.setOnClickListener(this);
				TextView tw4=(TextView)rootView.findViewById(R.id.queryhistory_header_textView4);
				tw4.setOnLongClickListener(this);
				tw4.setOnClickListener(this);
				TextView tw5=(TextView)rootView.findViewById(R.id.queryhistory_header_textView5);
				tw5.setOnLongClickListener(this);
				tw5.setOnClickListener(this);
				TextView tw6=(TextView)rootView.findViewById(R.id.queryhistory_header_textView6);
				tw6.setOnLongClickListener(this);
				tw6.setOnClickListener(this);
				TextView tw7=(TextView)rootView.findViewById(R.id.queryhistory_header_textView7);
				tw7.setOnLongClickListener(this);
				tw7.setOnClickListener(this);
				TextView tw8=(TextView)rootView.findViewById(R.id.queryhistory_header_textView8);
				tw8.setOnLongClickListener(this);
				tw8.setOnClickListener(this);
				TextView tw9=(TextView)rootView.findViewById(R.id.queryhistory_header_textView9);
				tw9.setOnLongClickListener(this);
				tw9.setOnClickListener(this);
				TextView tw10=(TextView)rootView.findViewById(R.id.queryhistory_header_textView10);
				tw10.setOnLongClickListener(this);
				tw10.setOnClickListener(this);
				TextView tw11=(TextView)rootView.findViewById(R.id.queryhistory_header_textView11);
				tw11.setOnLongClickListener(this);
				tw11.setOnClickListener(this);
				TextView tw12=(TextView)rootView.findViewById(R.id.queryhistory_header_textView12);
				tw12.setOnLongClickListener(this);
				tw12.setOnClickListener(this);
				TextView tw13=(TextView)rootView.findViewById(R.id.queryhistory_header_textView13);
				tw13.setOnLongClickListener(this);
				tw13.setOnClickListener(this);
				// Extended mode shows columns 3, 11 and 12 and hides column 9; without it,
				// visibility stays as inflated.
				if (activity.extendedHistoryColumns) {
					  tw3.setVisibility(View.VISIBLE);
					  tw9.setVisibility(View.GONE);
				  	  tw11.setVisibility(View.VISIBLE);
					  tw12.setVisibility(View.VISIBLE);
				}
				// re-add the header columns in the adapter's column order
				ViewGroup liearLayoutHeader=(ViewGroup)tw.getParent();
				// Every header must be detached first, because addView on a view that still has a
				// parent throws IllegalStateException.
				liearLayoutHeader.removeAllViews();
				// Each index in the order adds the matching header, so an order of 2, 0, 1 puts
				// tw3 first, then tw, then tw2; headers whose index is missing are left out,
				// values above 12 are ignored, and a repeated index would add an attached view and
				// throw.
				Iterator<Integer> it=adapter.getColumnOrder().iterator();
				while(it.hasNext()) {
					switch (it.next()) {
					case 0:
						liearLayoutHeader.addView(tw);
						break;
					case 1:
						liearLayoutHeader.addView(tw2);
						break;
					case 2:
						liearLayoutHeader.addView(tw3);
						break;
					case 3:
						liearLayoutHeader.addView(tw4);
						break;
					case 4:
						liearLayoutHeader.addView(tw5);
						break;
					case 5:
						liearLayoutHeader.addView(tw6);
						break;
					case 6:
						liearLayoutHeader.addView(tw7);
						break;
					case 7:
						liearLayoutHeader.addView(tw8);
						break;
					case 8:
						liearLayoutHeader.addView(tw9);
						break;
					case 9:
						liearLayoutHeader.addView(tw10);
						break;
					case 10:
						liearLayoutHeader.addView(tw11);
						break;
					case 11:
						liearLayoutHeader.addView(tw12);
						break;
					case 12:
						liearLayoutHeader.addView(tw13);
						break;
					}
				}
				// Widths are keyed by column index and read in ascending key order; a width of 0
				// keeps the layout's width, so {0: 120, 3: 0} sets only tw to 120.
				TreeMap<Integer, Integer> headerW=adapter.getColumnWidths();
				Iterator<Integer> it2=headerW.keySet().iterator();
				while (it2.hasNext()) {
					int i=it2.next();
					int w=headerW.get(i);
					if (w!=0) {
						switch (i) {
						case 0:
							((LinearLayout.LayoutParams)tw.getLayoutParams()).width=w;
							break;
						case 1:
							((LinearLayout.LayoutParams)tw2.getLayoutParams()).width=w;
							break;
						case 2:
							((LinearLayout.LayoutParams)tw3.getLayoutParams()).width=w;
							break;
						case 3:
							((LinearLayout.LayoutParams)tw4.getLayoutParams()).width=w;
							break;
						case 4:
							((LinearLayout.LayoutParams)tw5.getLayoutParams()).width=w;
							break;
						case 5:
							((LinearLayout.LayoutParams)tw6.getLayoutParams()).width=w;
							break;
						case 6:
							((LinearLayout.LayoutParams)tw7.getLayoutParams()).width=w;
							break;
						case 7:
							((LinearLayout.LayoutParams)tw8.getLayoutParams()).width=w;
							break;
						case 8:
							((LinearLayout.LayoutParams)tw9.getLayoutParams()).width=w;
							break;
						case 9:
							((LinearLayout.LayoutParams)tw10.getLayoutParams()).width=w;
							break;
						case 10:
							((LinearLayout.LayoutParams)tw11.getLayoutParams()).width=w;
							break;
						case 11:
							((LinearLayout.LayoutParams)tw12.getLayoutParams()).width=w;
							break;
						case 12:
							((LinearLayout.LayoutParams)tw13.getLayoutParams()).width=w;
							break;
						}					
					}
				}
			}
			// The adapter is attached even when it loaded no rows, giving an empty list.
			listView1.setAdapter(adapter);
			
	        LinearLayout linearLayout2;
	    	LinearLayout linearLayout5;
	    	linearLayout2=(LinearLayout)rootView.findViewById(R.id.sub_queryhistory_linearLayout2);
	    	linearLayout5=(LinearLayout)rootView.findViewById(R.id.sub_queryhistory_linearLayout5);

	        // Both sections are forced visible whatever the layout declares.
	        linearLayout2.setVisibility(View.VISIBLE);
	        linearLayout5.setVisibility(View.VISIBLE);
	        TextView tw;
	        Button okButton1;
	        
	        tw=(TextView)rootView.findViewById(R.id.sub_queryhistory_textView1);
	        // The title shows the statistics item's name.
	        tw.setText(statistics.getItemNM());
    
	        okButton1=(Button)rootView.findViewById(R.id.sub_queryhistory_Button1);
	        // The listener keeps this fragment, so it passes the customer and position current at
	        // click time, not at creation.
	        okButton1.setOnClickListener(new QueryHistoryClickListener(this));		        
        
        } else if (activity.company.getUiFormat().equals("3")) {	
    		// Format "3" follows the same steps with the v3 layout, SubQueryHistoryAdapter2 and
    		// twelve headers, and has no extended-columns switch.
    		Log.d(TAG, "UI_FPRMAT_3");	
	        // Inflate the layout for this fragment
	        rootView = inflater.inflate(R.layout.sub_queryhistory_v3, container, false);
	        ListView listView1;
	    	listView1=(ListView)rootView.findViewById(R.id.sub_queryhistory_v3_listView1);

			adapter=new SubQueryHistoryAdapter2(activity,dbHelper);
			adapter.loadData(String.valueOf((activity.company.getCompanyID())), String.valueOf(customer.getStatus()), statistics.getItemNO(), customer.getScore()==null?null:customer.getScore().toString());
			if (adapter.getCount()>0) {
				TextView tw=(TextView)rootView.findViewById(R.id.queryhistory_header_v3_textView1);
				tw.setOnLongClickListener(this);
				tw.setOnClickListener(this);
				TextView tw2=(TextView)rootView.findViewById(R.id.queryhistory_header_v3_textView2);
				tw2.setOnLongClickListener(this);
				tw2.setOnClickListener(this);
				TextView tw3=(TextView)rootView.findViewById(R.id.queryhistory_header_v3_textView3);
				tw3.setOnLongClickListener(this);
				tw3.setOnClickListener(this);
				TextView tw4=(TextView)rootView.findViewById(R.id.queryhistory_header_v3_textView4);
				tw4.setOnLongClickListener(this);
				tw4.setOnClickListener(this);
				TextView tw5=(TextView)rootView.findViewById(R.id.queryhistory_header_v3_textView5);
				tw5.setOnLongClickListener(this);
				tw5.setOnClickListener(this);
				// The three flags are checked in turn and each overwrites the text, so when 5a and
				// 5c are both set the 5c string is shown.
				if (activity.useHeader5a) {
					tw5.setText(getString(R.string.subqueryhistoryheaderv3TextView5a));
				}
				if (activity.useHeader5b) {
					tw5.setText(getString(R.string.subqueryhistoryheaderv3TextView5b));
				}
				if (activity.useHeader5c) {
					tw5.setText(getString(R.string.subqueryhistoryheaderv3TextView5c));
				}
				TextView tw6=(TextView)rootView.findViewById(R.id.queryhistory_header_v3_textView6);
				tw6.setOnLongClickListener(this);
				tw6.setOnClickListener(this);
				TextView tw7=(TextView)rootView.findViewById(R.id.queryhistory_header_v3_textView7);
				tw7.setOnLongClickListener(this);
				tw7.setOnClickListener(this);
				TextView tw8=(TextView)rootView.findViewById(R.id.queryhistory_header_v3_textView8);
				tw8.setOnLongClickListener(this);
				tw8.setOnClickListener(this);
				TextView tw9=(TextView)rootView.findViewById(R.id.queryhistory_header_v3_textView9);
				tw9.setOnLongClickListener(this);
				tw9.setOnClickListener(this);
				TextView tw10=(TextView)rootView.findViewById(R.id.queryhistory_header_v3_textView10);
				tw10.setOnLongClickListener(this);
				tw10.setOnClickListener(this);
				TextView tw11=(TextView)rootView.findViewById(R.id.queryhistory_header_v3_textView11);
				tw11.setOnLongClickListener(this);
				tw11.setOnClickListener(this);
				TextView tw12=(TextView)rootView.findViewById(R.id.queryhistory_header_v3_textView12);
				tw12.setOnLongClickListener(this);
				tw12.setOnClickListener(this);
				// re-add the header columns in the adapter's column order
				ViewGroup liearLayoutHeader=(ViewGroup)tw.getParent();
				liearLayoutHeader.removeAllViews();
				// Same reordering as format "2", but only indices 0 to 11 map to a header here.
				Iterator<Integer> it=adapter.getColumnOrder().iterator();
				while(it.hasNext()) {
					switch (it.next()) {
					case 0:
						liearLayoutHeader.addView(tw);
						break;
					case 1:
						liearLayoutHeader.addView(tw2);
						break;
					case 2:
						liearLayoutHeader.addView(tw3);
						break;
					case 3:
						liearLayoutHeader.addView(tw4);
						break;
					case 4:
						liearLayoutHeader.addView(tw5);
						break;
					case 5:
						liearLayoutHeader.addView(tw6);
						break;
					case 6:
						liearLayoutHeader.addView(tw7);
						break;
					case 7:
						liearLayoutHeader.addView(tw8);
						break;
					case 8:
						liearLayoutHeader.addView(tw9);
						break;
					case 9:
						liearLayoutHeader.addView(tw10);
						break;
					case 10:
						liearLayoutHeader.addView(tw11);
						break;
					case 11:
						liearLayoutHeader.addView(tw12);
						break;
					}
				}
				// Same width rule as format "2": keys 0 to 11, and 0 keeps the inflated width.
				TreeMap<Integer, Integer> headerW=adapter.getColumnWidths();
				Iterator<Integer> it2=headerW.keySet().iterator();
				while (it2.hasNext()) {
					int i=it2.next();
					int w=headerW.get(i);
					if (w!=0) {
						switch (i) {
						case 0:
							((LinearLayout.LayoutParams)tw.getLayoutParams()).width=w;
							break;
						case 1:
							((LinearLayout.LayoutParams)tw2.getLayoutParams()).width=w;
							break;
						case 2:
							((LinearLayout.LayoutParams)tw3.getLayoutParams()).width=w;
							break;
						case 3:
							((LinearLayout.LayoutParams)tw4.getLayoutParams()).width=w;
							break;
						case 4:
							((LinearLayout.LayoutParams)tw5.getLayoutParams()).width=w;
							break;
						case 5:
							((LinearLayout.LayoutParams)tw6.getLayoutParams()).width=w;
							break;
						case 6:
							((LinearLayout.LayoutParams)tw7.getLayoutParams()).width=w;
							break;
						case 7:
							((LinearLayout.LayoutParams)tw8.getLayoutParams()).width=w;
							break;
						case 8:
							((LinearLayout.LayoutParams)tw9.getLayoutParams()).width=w;
							break;
						case 9:
							((LinearLayout.LayoutParams)tw10.getLayoutParams()).width=w;
							break;
						case 10:
							((LinearLayout.LayoutParams)tw11.getLayoutParams()).width=w;
							break;
						case 11:
							((LinearLayout.LayoutParams)tw12.getLayoutParams()).width=w;
							break;
						}					
					}
				}
			}
			// Attached even when empty, as in format "2".
			listView1.setAdapter(adapter);
			
	        LinearLayout linearLayout2;
	    	LinearLayout linearLayout5;
	    	linearLayout2=(LinearLayout)rootView.findViewById(R.id.sub_queryhistory_v3_linearLayout2);
	    	linearLayout5=(LinearLayout)rootView.findViewById(R.id.sub_queryhistory_v3_linearLayout5);

	        linearLayout2.setVisibility(View.VISIBLE);
	        linearLayout5.setVisibility(View.VISIBLE);
	        TextView tw;
	        Button okButton1;
	        
	        tw=(TextView)rootView.findViewById(R.id.sub_queryhistory_v3_textView1);
	        tw.setText(statistics.getItemNM());
    
	        okButton1=(Button)rootView.findViewById(R.id.sub_queryhistory_v3_Button1);
	        // Format "3" uses the same listener class as format "2".
	        okButton1.setOnClickListener(new QueryHistoryClickListener(this));		        
        } else {
            // Inflate the layout for this fragment
            rootView = inflater.inflate(R.layout.sub_queryhistory, container, false);
        }
        // For any other UI format this is the plain layout, with no adapter, list or header
        // listeners set up.
        return rootView;
    }
	@Override
	public void onClick(View view) {
		// Only header TextViews are registered with this listener, so the cast holds for every
		// caller in this class.
		TextView tw=(TextView)view;
		Log.d("LikSys", "onClick index="+tw.getText()+tw.getContentDescription()+",width="+tw.getWidth());
		// each tap widens the column by 10
		int width=tw.getWidth()+10;
		// The header's content description must hold its column index as an integer string, or
		// parseInt throws NumberFormatException; a header 100 wide at index 3 stores 110 for
		// column 3, which buildView applies again the next time the view is built.
		adapter.setColumnWidth(Integer.parseInt(tw.getContentDescription().toString()), width);
		// New LayoutParams replace the inflated ones, fixing the height at the current height and
		// dropping any weight or margins.
		tw.setLayoutParams(new LinearLayout.LayoutParams(width,tw.getHeight()));
	}
	@Override
	public boolean onLongClick(View v) {
		TextView tw=(TextView)v;
		Log.d("LikSys", "onLongClick index="+tw.getText()+tw.getContentDescription()+",width="+tw.getWidth());
		// The adapter travels with the dragged header as its tag, and the header itself is the
		// drag's local state, with no ClipData.
		tw.setTag(adapter);
		tw.startDrag(null, new View.DragShadowBuilder(v), v, 0);
		// Returning true consumes the long press, so no tap follows and the column is not widened.
		return true;
	}
}
