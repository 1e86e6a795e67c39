/*
 * Shows the history screen for one ReportRecord read from the fragment arguments under
 * "CustomerBundleKey". createView picks a layout and a list adapter from the host activity's
 * flags, rebuilds the header row in the adapter's saved column order and widths, then binds the
 * list and a date spinner. Tapping a header cell calls onClick, which widens that column and saves
 * the width; a long press calls onLongClick, which starts a drag. QueryHistorySpinnerListener
 * reloads the list when a date is picked, and QueryHistoryItemClickListener fills the summary
 * labels on a row tap. Both listeners read this fragment's package-private adapter, deliverOrder
 * and summary fields, which createView sets before it installs them.
 */
package com.torbeno.android;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.torbeno.android.view.BaseListAdapter;
import com.torbeno.android.view.QueryHistoryAdapter;
import com.torbeno.android.view.ReportRecord;
import com.torbeno.android.view.SellDateListAdapter;
import com.torbeno.android.view.SellDetailAdapter;
import com.torbeno.android.view.SellDetailAdapter2;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TreeMap;

/**
 * Acts as both click and long-click listener for each header cell createView wires up; each cell's
 * content description carries the column index that onClick hands to the adapter.
 */
public class QueryHistoryFragment extends BaseFragment implements View.OnClickListener,View.OnLongClickListener {
	
	/**
	 * Package-visible so QueryHistorySpinnerListener logs under the same tag.
	 */
	protected static final String TAG = QueryHistoryFragment.class.getName();
	/**
	 * Formats the current date shown at the top as year, month and day, each followed by its
	 * Chinese unit character.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy 年 MM 月 dd 日", Locale.CHINESE); 
	/**
	 * Record taken from the arguments in createView; null selects the bare layout, and
	 * QueryHistorySpinnerListener reads its status and score each time it reloads the list.
	 */
	ReportRecord deliverOrder;
	/**
	 * List adapter chosen by UI format in createView. It supplies the saved column order and
	 * widths, receives new widths from onClick, rides along on drags from onLongClick and is
	 * reloaded by the spinner listener. No new adapter is assigned when the record is null or no
	 * format branch matches.
	 */
	BaseListAdapter adapter;
	/**
	 * Summary labels found only in the UI format 2 branch; in every other layout they stay null,
	 * so both listeners check them for null before writing.
	 */
	TextView firstSummaryView,secondSummaryView,thirdSummaryView,fourthSummaryView;
	
	/**
	 * Create a new instance of QueryHistoryFragment, initialized
	 * with the given 'index' as argument.
	 */
	public static BaseFragment newInstance(int index) {
		Log.v(TAG, "in QueryHistoryFragment newInstance("+index+")");
		QueryHistoryFragment f = new QueryHistoryFragment();
		
		// Supply index input as an argument.
		Bundle args = new Bundle();
		// Only "index" is stored here, while createView reads "CustomerBundleKey" from the same
		// bundle; without a record added to these arguments, getSerializable returns null and the
		// plain layout is shown.
		args.putInt("index", index);
		f.setArguments(args);
		
		return f;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Lets the base class run first, then builds and returns the view from createView in its
		// place.
		super.onCreateView(inflater, container, savedInstanceState);
		View v = createView( inflater, container, savedInstanceState);
		return v;
	}
	private View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState){
		View v;
		// getArguments is dereferenced directly, so the fragment expects arguments to be set, as
		// newInstance does.
		Bundle bundle = getArguments();
		Serializable pSerializable = bundle.getSerializable("CustomerBundleKey");
		// The cast throws ClassCastException if something other than a ReportRecord is stored
		// under the key; a missing key gives null, which passes through.
		deliverOrder = (ReportRecord)pSerializable;
		// Without a record only the layout is inflated: no adapter, header wiring, list binding or
		// spinner setup takes place.
		if(deliverOrder==null){
			v = inflater.inflate(R.layout.main_queryhistory, container, false);
		}else{
			Log.d(TAG, "DeliverOrder=" + deliverOrder.getScore());
		
			// Branches are tried in order: useFtnFormat wins over the company UI format, then
			// format "2", then "3"; any other format gets the plain layout and no new adapter.
			if(activity.useFtnFormat){
				v = inflater.inflate(R.layout.main_queryhistory_ftn, container, false);
				// Each format pairs its layout with the adapter that numbers that layout's
				// columns; the indices in the switches below must match that adapter's numbering.
				adapter = new SellDetailAdapter(activity, dbHelper);
				// Every header cell gets both listeners: a tap widens the column, a long press
				// starts a drag.
				TextView textView1 = (TextView) v.findViewById(R.id.queryhistory_header_ftn_textView1);
				textView1.setOnLongClickListener(this);
				textView1.setOnClickListener(this);
				TextView textView2 = (TextView) v.findViewById(R.id.queryhistory_header_ftn_textView2);
				textView2.setOnLongClickListener(this);
				textView2.setOnClickListener(this);
				TextView textView3 = (TextView) v.findViewById(R.id.queryhistory_header_ftn_textView3);
				textView3.setOnLongClickListener(this);
				textView3.setOnClickListener(this);
				TextView textView4 = (TextView) v.findViewById(R.id.queryhistory_header_ftn_textView4);
				textView4.setOnLongClickListener(this);
				textView4.setOnClickListener(this);
				TextView textView5 = (TextView) v.findViewById(R.id.queryhistory_header_ftn_textView5);
				textView5.setOnLongClickListener(this);
				textView5.setOnClickListener(this);
				TextView textView6 = (TextView) v.findViewById(R.id.queryhistory_header_ftn_textView6);
				textView6.setOnLongClickListener(this);
				textView6.setOnClickListener(this);
				TextView textView7 = (TextView) v.findViewById(R.id.queryhistory_header_ftn_textView7);
				textView7.setOnLongClickListener(this);
				textView7.setOnClickListener(this);
				// re-add the header columns in the adapter's saved order
				ViewGroup group = (ViewGroup) textView1.getParent();
				group.removeAllViews();
				// For example, an order of 2, 0, 1, 3, 4, 5, 6 puts textView3 first, then
				// textView1 and textView2. An index outside 0 to 6 is skipped, and an index listed
				// twice makes addView throw because that cell already has a parent.
				for(Integer pInteger:adapter.getColumnOrder()){
					switch(pInteger){
						case 0:
							group.addView(textView1);
							break;
						case 1:
							group.addView(textView2);
							break;
						case 2:
							group.addView(textView3);
							break;
						case 3:
							group.addView(textView4);
							break;
						case 4:
							group.addView(textView5);
							break;
						case 5:
							group.addView(textView6);
							break;
						case 6:
							group.addView(textView7);
							break;
					}
				}
				// apply the saved column widths, 0 keeps the layout width
				TreeMap<Integer, Integer> treeMap = adapter.getColumnWidths();
				// The map is keyed by column index, so each width lands on its cell wherever the
				// order loop placed it; a stored 0 keeps the layout's width, while 140 sets that
				// cell to 140 pixels.
				for(int key:treeMap.keySet()){
					// Unboxing throws if the map holds a null width for a key.
					int width = treeMap.get(key);
					if(width==0){
						continue;
					}
					switch(key){
					case 0:
						// The width is written into the cell's existing LinearLayout params; the
						// view is not attached yet because inflate was called with attachToRoot
						// false, so the first layout pass picks the new width up.
						LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams)textView1.getLayoutParams();
						layoutParams1.width = width;
						break;
					case 1:
						LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams)textView2.getLayoutParams();
						layoutParams2.width = width;
						break;
					case 2:
						LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams)textView3.getLayoutParams();
						layoutParams3.width = width;
						break;
					case 3:
						LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams)textView4.getLayoutParams();
						layoutParams4.width = width;
						break;
					case 4:
						LinearLayout.LayoutParams layoutParams5 = (LinearLayout.LayoutParams)textView5.getLayoutParams();
						layoutParams5.width = width;
						break;
					case 5:
						LinearLayout.LayoutParams layoutParams6 = (LinearLayout.LayoutParams)textView6.getLayoutParams();
						layoutParams6.width = width;
						break;
					case 6:
						LinearLayout.LayoutParams layoutParams7 = (LinearLayout.LayoutParams)textView7.getLayoutParams();
						layoutParams7.width = width;
						break;
					}
				}
				
			}else if(activity.company.getUiFormat().equals("2")){
				Log.d(TAG, "UI_FPRMAT_2");
				v = inflater.inflate(R.layout.main_queryhistory, container, false);
				adapter = new QueryHistoryAdapter(activity, dbHelper);
				TextView textView1 = (TextView) v.findViewById(R.id.queryhistory_header_textView1);
				textView1.setOnLongClickListener(this);
				textView1.setOnClickListener(this);
				TextView textView2 = (TextView) v.findViewById(R.id.queryhistory_header_textView2);
				textView2.setOnLongClickListener(this);
				textView2.setOnClickListener(this);
				TextView textView3 = (TextView) v.findViewById(R.id.queryhistory_header_textView3);
				textView3.setOnLongClickListener(this);
				textView3.setOnClickListener(this);
				TextView textView4 = (TextView) v.findViewById(R.id.queryhistory_header_textView4);
				textView4.setOnLongClickListener(this);
				textView4.setOnClickListener(this);
				TextView textView5 = (TextView) v.findViewById(R.id.queryhistory_header_textView5);
				textView5.setOnLongClickListener(this);
				textView5.setOnClickListener(this);
				TextView textView6 = (TextView) v.findViewById(R.id.queryhistory_header_textView6);
				textView6.setOnLongClickListener(this);
				textView6.setOnClickListener(this);
				TextView textView7 = (TextView) v.findViewById(R.id.queryhistory_header_textView7);
				textView7.setOnLongClickListener(this);
				textView7.setOnClickListener(this);
				// textView14 is column 7 in the adapter's numbering, so columns 8 to 13 belong to
				// textView8 to textView13 and column 14 to textView15; from column 7 on, the ID
				// numbers no longer match the column index.
				TextView textView14 = (TextView) v.findViewById(R.id.queryhistory_header_textView14);
				textView14.setOnLongClickListener(this);
				textView14.setOnClickListener(this);
				TextView textView8 = (TextView) v.findViewById(R.id.queryhistory_header_textView8);
				textView8.setOnLongClickListener(this);
				textView8.setOnClickListener(this);
				TextView textView9 = (TextView) v.findViewById(R.id.queryhistory_header_textView9);
				textView9.setOnLongClickListener(this);
				textView9.setOnClickListener(this);
				TextView textView10 = (TextView) v.findViewById(R.id.queryhistory_header_textView10);
				textView10.setOnLongClickListener(this);
				textView10.setOnClickListener(this);
				TextView textView11 = (TextView) v.findViewById(R.id.queryhistory_header_textView11);
				textView11.setOnLongClickListener(this);
				textView11.setOnClickListener(this);
				TextView textView12 = (TextView) v.findViewById(R.id.queryhistory_header_textView12);
				textView12.setOnLongClickListener(this);
				textView12.setOnClickListener(this);
				TextView textView13 = (TextView) v.findViewById(R.id.queryhistory_header_textView13);
				textView13.setOnLongClickListener(this);
				textView13.setOnClickListener(this);
				TextView textView15 = (TextView) v.findViewById(R.id.queryhistory_header_textView15);
				textView15.setOnLongClickListener(this);
				textView15.setOnClickListener(this);
				// These labels exist only in this layout and are kept in fields so the two
				// listeners can write the selected item's dates into them.
				firstSummaryView = (TextView) v.findViewById(R.id.queryhistory_textView7);
				secondSummaryView = (TextView) v.findViewById(R.id.queryhistory_textView8);
				thirdSummaryView = (TextView) v.findViewById(R.id.queryhistory_textView9);
				fourthSummaryView = (TextView) v.findViewById(R.id.queryhistory_textView10);

				// Either summary flag shows the summary labels and header cells textView4,
				// textView12 and textView13, and hides textView10; with neither flag set, only
				// textView14 is hidden. Each cell keeps its visibility when the order loop re-adds
				// it.
				if(activity.showSummary||activity.showSummaryAlt){
					textView4.setVisibility(View.VISIBLE);
					textView10.setVisibility(View.GONE);
					textView12.setVisibility(View.VISIBLE);
					textView13.setVisibility(View.VISIBLE);
					firstSummaryView.setVisibility(View.VISIBLE);
					secondSummaryView.setVisibility(View.VISIBLE);
					thirdSummaryView.setVisibility(View.VISIBLE);
					fourthSummaryView.setVisibility(View.VISIBLE);
				}else{
					textView14.setVisibility(View.GONE);
				}
				// re-add the header columns in the adapter's saved order
				ViewGroup group = (ViewGroup) textView1.getParent();
				// Same rebuild as in the first branch over fifteen cells; for example, an order
				// starting 7, 0 puts textView14 before textView1.
				group.removeAllViews();
				for(Integer pInteger:adapter.getColumnOrder()){
					switch(pInteger){
						case 0:
							group.addView(textView1);
							break;
						case 1:
							group.addView(textView2);
							break;
						case 2:
							group.addView(textView3);
							break;
						case 3:
							group.addView(textView4);
							break;
						case 4:
							group.addView(textView5);
							break;
						case 5:
							group.addView(textView6);
							break;
						case 6:
							group.addView(textView7);
							break;
						case 7:
							group.addView(textView14);
							break;
						case 8:
							group.addView(textView8);
							break;
						case 9:
							group.addView(textView9);
							break;
						case 10:
							group.addView(textView10);
							break;
						case 11:
							group.addView(textView11);
							break;
						case 12:
							group.addView(textView12);
							break;
						case 13:
							group.addView(textView13);
							break;
						case 14:
							group.addView(textView15);
							break;
					}
				}
				// apply the saved column widths, 0 keeps the layout width
				TreeMap<Integer, Integer> treeMap = adapter.getColumnWidths();
				// Width keys use the same numbering as the order, so key 7 resizes textView14 and
				// key 8 resizes textView8.
				for(int key:treeMap.keySet()){
					int width = treeMap.get(key);
					if(width==0){
						continue;
					}
					switch(key){
					case 0:
						LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams)textView1.getLayoutParams();
						layoutParams1.width = width;
						break;
					case 1:
						LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams)textView2.getLayoutParams();
						layoutParams2.width = width;
						break;
					case 2:
						LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams)textView3.getLayoutParams();
						layoutParams3.width = width;
						break;
					case 3:
						LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams)textView4.getLayoutParams();
						layoutParams4.width = width;
						break;
					case 4:
						LinearLayout.LayoutParams layoutParams5 = (LinearLayout.LayoutParams)textView5.getLayoutParams();
						layoutParams5.width = width;
						break;
					case 5:
						LinearLayout.LayoutParams layoutParams6 = (LinearLayout.LayoutParams)textView6.getLayoutParams();
						layoutParams6.width = width;
						break;
					case 6:
						LinearLayout.LayoutParams layoutParams7 = (LinearLayout.LayoutParams)textView7.getLayoutParams();
						layoutParams7.width = width;
						break;
					case 7:
						LinearLayout.LayoutParams layoutParams8 = (LinearLayout.LayoutParams)textView14.getLayoutParams();
						layoutParams8.width = width;
						break;
					case 8:
						LinearLayout.LayoutParams layoutParams9 = (LinearLayout.LayoutParams)textView8.getLayoutParams();
						layoutParams9.width = width;
						break;
					case 9:
						LinearLayout.LayoutParams layoutParams10 = (LinearLayout.LayoutParams)textView9.getLayoutParams();
						layoutParams10.width = width;
						break;
					case 10:
						LinearLayout.LayoutParams layoutParams11 = (LinearLayout.LayoutParams)textView10.getLayoutParams();
						layoutParams11.width = width;
						break;
					case 11:
						LinearLayout.LayoutParams layoutParams12 = (LinearLayout.LayoutParams)textView11.getLayoutParams();
						layoutParams12.width = width;
						break;
					case 12:
						LinearLayout.LayoutParams layoutParams13 = (LinearLayout.LayoutParams)textView12.getLayoutParams();
						layoutParams13.width = width;
						break;
					case 13:
						LinearLayout.LayoutParams layoutParams14 = (LinearLayout.LayoutParams)textView13.getLayoutParams();
						layoutParams14.width = width;
						break;
					case 14:
						LinearLayout.LayoutParams layoutParams15 = (LinearLayout.LayoutParams)textView15.getLayoutParams();
						layoutParams15.width = width;
						break;
					}
				}
				

			}else if(activity.company.getUiFormat().equals("3")){
				Log.d(TAG, "UI_FPRMAT_3");
				v = inflater.inflate(R.layout.main_queryhistory_v3, container, false);
				adapter = new SellDetailAdapter2(activity, dbHelper);
				TextView textView1 = (TextView) v.findViewById(R.id.queryhistory_header_v3_textView1);
				textView1.setOnLongClickListener(this);
				textView1.setOnClickListener(this);
				TextView textView2 = (TextView) v.findViewById(R.id.queryhistory_header_v3_textView2);
				textView2.setOnLongClickListener(this);
				textView2.setOnClickListener(this);
				TextView textView3 = (TextView) v.findViewById(R.id.queryhistory_header_v3_textView3);
				textView3.setOnLongClickListener(this);
				textView3.setOnClickListener(this);
				TextView textView4 = (TextView) v.findViewById(R.id.queryhistory_header_v3_textView4);
				textView4.setOnLongClickListener(this);
				textView4.setOnClickListener(this);
				TextView textView5 = (TextView) v.findViewById(R.id.queryhistory_header_v3_textView5);
				textView5.setOnLongClickListener(this);
				textView5.setOnClickListener(this);
				TextView textView6 = (TextView) v.findViewById(R.id.queryhistory_header_v3_textView6);
				textView6.setOnLongClickListener(this);
				textView6.setOnClickListener(this);
				// The header texts for column 5 are applied one after another, so when several
				// flags are set the last one checked, useHeaderTextC, decides the label.
				if(activity.useFtnFormat){
					textView6.setText(getString(R.string.queryhistoryheaderv3TextView6a));
				}
				if(activity.useHeaderTextB){
					textView6.setText(getString(R.string.queryhistoryheaderv3TextView6b));
				}
				if(activity.useHeaderTextC){
					textView6.setText(getString(R.string.queryhistoryheaderv3TextView6c));
				}
				TextView textView7 = (TextView) v.findViewById(R.id.queryhistory_header_v3_textView7);
				textView7.setOnLongClickListener(this);
				textView7.setOnClickListener(this);
				TextView textView8 = (TextView) v.findViewById(R.id.queryhistory_header_v3_textView8);
				textView8.setOnLongClickListener(this);
				textView8.setOnClickListener(this);
				TextView textView9 = (TextView) v.findViewById(R.id.queryhistory_header_v3_textView9);
				textView9.setOnLongClickListener(this);
				textView9.setOnClickListener(this);
				TextView textView10 = (TextView) v.findViewById(R.id.queryhistory_header_v3_textView10);
				textView10.setOnLongClickListener(this);
				textView10.setOnClickListener(this);
				TextView textView11 = (TextView) v.findViewById(R.id.queryhistory_header_v3_textView11);
				textView11.setOnLongClickListener(this);
				textView11.setOnClickListener(this);
				TextView textView12 = (TextView) v.findViewById(R.id.queryhistory_header_v3_textView12);
				textView12.setOnLongClickListener(this);
				textView12.setOnClickListener(this);
				TextView textView13 = (TextView) v.findViewById(R.id.queryhistory_header_v3_textView13);
				textView13.setOnLongClickListener(this);
				textView13.setOnClickListener(this);
				// re-add the header columns in the adapter's saved order
				ViewGroup group = (ViewGroup) textView1.getParent();
				// Same rebuild and width restore as in the other formats, with indices 0 to 12
				// mapping straight to textView1 to textView13.
				group.removeAllViews();
				for(Integer pInteger:adapter.getColumnOrder()){
					switch(pInteger){
						case 0:
							group.addView(textView1);
							break;
						case 1:
							group.addView(textView2);
							break;
						case 2:
							group.addView(textView3);
							break;
						case 3:
							group.addView(textView4);
							break;
						case 4:
							group.addView(textView5);
							break;
						case 5:
							group.addView(textView6);
							break;
						case 6:
							group.addView(textView7);
							break;
						case 7:
							group.addView(textView8);
							break;
						case 8:
							group.addView(textView9);
							break;
						case 9:
							group.addView(textView10);
							break;
						case 10:
							group.addView(textView11);
							break;
						case 11:
							group.addView(textView12);
							break;
						case 12:
							group.addView(textView13);
							break;
					}
				}
				// apply the saved column widths, 0 keeps the layout width
				TreeMap<Integer, Integer> treeMap = adapter.getColumnWidths();
				for(int key:treeMap.keySet()){
					int width = treeMap.get(key);
					if(width==0){
						continue;
					}
					switch(key){
					case 0:
						LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams)textView1.getLayoutParams();
						layoutParams1.width = width;
						break;
					case 1:
						LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams)textView2.getLayoutParams();
						layoutParams2.width = width;
						break;
					case 2:
						LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams)textView3.getLayoutParams();
						layoutParams3.width = width;
						break;
					case 3:
						LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams)textView4.getLayoutParams();
						layoutParams4.width = width;
						break;
					case 4:
						LinearLayout.LayoutParams layoutParams5 = (LinearLayout.LayoutParams)textView5.getLayoutParams();
						layoutParams5.width = width;
						break;
					case 5:
						LinearLayout.LayoutParams layoutParams6 = (LinearLayout.LayoutParams)textView6.getLayoutParams();
						layoutParams6.width = width;
						break;
					case 6:
						LinearLayout.LayoutParams layoutParams7 = (LinearLayout.LayoutParams)textView7.getLayoutParams();
						layoutParams7.width = width;
						break;
					case 7:
						LinearLayout.LayoutParams layoutParams8 = (LinearLayout.LayoutParams)textView8.getLayoutParams();
						layoutParams8.width = width;
						break;
					case 8:
						LinearLayout.LayoutParams layoutParams9 = (LinearLayout.LayoutParams)textView9.getLayoutParams();
						layoutParams9.width = width;
						break;
					case 9:
						LinearLayout.LayoutParams layoutParams10 = (LinearLayout.LayoutParams)textView10.getLayoutParams();
						layoutParams10.width = width;
						break;
					case 10:
						LinearLayout.LayoutParams layoutParams11 = (LinearLayout.LayoutParams)textView11.getLayoutParams();
						layoutParams11.width = width;
						break;
					case 11:
						LinearLayout.LayoutParams layoutParams12 = (LinearLayout.LayoutParams)textView12.getLayoutParams();
						layoutParams12.width = width;
						break;
					case 12:
						LinearLayout.LayoutParams layoutParams13 = (LinearLayout.LayoutParams)textView13.getLayoutParams();
						layoutParams13.width = width;
						break;
					}
				}
				
			}else{
				v = inflater.inflate(R.layout.main_queryhistory, container, false);
			}
			
			
			// Shared by all branches that have a record: each layout inflated above must contain
			// these IDs, or findViewById returns null and the setText calls throw.
			TextView textView1 = (TextView) v.findViewById(R.id.queryhistory_textView4);
			// The date label shows MainMenuActivity's current date, not a date taken from the
			// record.
			textView1.setText(dateFormat.format(MainMenuActivity.getCurrentDate()));
			TextView textView2 = (TextView) v.findViewById(R.id.queryhistory_textView5);
			textView2.setText(deliverOrder.getCode());
			// The list shows whatever the adapter holds; QueryHistorySpinnerListener reloads its
			// rows when a date is selected in the spinner.
			ListView listView1 = (ListView) v.findViewById(R.id.queryhistory_listView1);
			listView1.setAdapter(adapter);
			Log.d(TAG, "getHeaderViewsCount=" + listView1.getHeaderViewsCount());
			// Row taps go to QueryHistoryItemClickListener, which copies the tapped item's dates
			// into the summary labels.
			listView1.setOnItemClickListener(new QueryHistoryItemClickListener(this));
			Spinner spinner = (Spinner) v.findViewById(R.id.queryhistory_spinner1);
			BaseListAdapter pSellDateListAdapter = new SellDateListAdapter(activity, dbHelper);
			// The spinner's date list is queried by company ID, the record's status and its score
			// as text, with null passed when the record has no score.
			pSellDateListAdapter.loadData(new String[]{
					String.valueOf(activity.company.getCompanyID()),
			String.valueOf(deliverOrder.getStatus()),deliverOrder.getScore()==null?null:deliverOrder.getScore().toString()});
			spinner.setAdapter(pSellDateListAdapter);
			// The listener keeps this date adapter to look up the selected date, then reloads the
			// main adapter for that date.
			spinner.setOnItemSelectedListener(new QueryHistorySpinnerListener(this,pSellDateListAdapter));
		}
		return v;
	}
	/**
	 * Widens the clicked header column by 10 pixels and stores the new width.
	 */
	@Override
	public void onClick(View v) {
		// The cast relies on this listener being registered only on header TextViews, as
		// createView does.
		TextView tv = (TextView)v;
		Log.d("LikSys", "onClick index=" + tv.getText() + tv.getContentDescription()+",width="+tv.getWidth());
		// Grows from the measured width, so a 120 pixel column becomes 130.
		int newWidth = tv.getWidth() + 10;
		// The width is saved under the column index parsed from the cell's content description,
		// which must be an integer; these are the widths createView reads back through
		// getColumnWidths.
		adapter.setColumnWidth(Integer.parseInt(tv.getContentDescription().toString()), newWidth);
		// Fresh params keep the current height but carry default margins and weight instead of the
		// ones the layout gave the cell.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(newWidth, tv.getHeight());
		tv.setLayoutParams(layoutParams);
	}
	/**
	 * Starts a header drag: the adapter is set as the cell's tag and the cell itself is the drag's
	 * local state, so a handler that receives the drag events can reach both the dragged column
	 * and the adapter holding the order.
	 */
	@Override
	public boolean onLongClick(View v) {
		TextView tv = (TextView)v;
		Log.d("LikSys", "onLongClick index=" + tv.getText() + tv.getContentDescription()+",width="+tv.getWidth());
		BaseListAdapter adapter2 = adapter;
        tv.setTag(adapter2);
        // No ClipData is passed; the drag shadow is drawn from the pressed header cell.
        tv.startDrag(null,new View.DragShadowBuilder(v),v,0);
        // Returning true consumes the long press, so the same touch is not also delivered as a tap
        // that would widen the column.
        return true;
	}

}
