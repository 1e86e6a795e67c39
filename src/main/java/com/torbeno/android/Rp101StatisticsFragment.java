/*
 * Shows RP101 statistics for the current company in a list with eight headers. Five of them are
 * labelled with consecutive months counting back from the first queried row's date. onCreateView
 * picks the layout: the nodata screen when dbHelper is null, the RP101 table is missing, or no
 * rows load; otherwise the statistics layout, kept in rootView. onActivityCreated calls
 * loadStatistics only when rows exist, which is exactly when rootView was set. Header taps and
 * long presses resize and drag columns through the adapter.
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

import com.torbeno.android.om.RP101;
import com.torbeno.android.view.BaseListAdapter;
import com.torbeno.android.view.ColumnDropListener;
import com.torbeno.android.view.Rp101StatisticsAdapter;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

public class Rp101StatisticsFragment extends BaseFragment implements View.OnClickListener,View.OnLongClickListener{
	
	protected static final String logTag = Rp101StatisticsFragment.class.getName();
	BaseListAdapter adapter;
	View rootView;	
	
	
	/** 
     * Create a new instance of Rp101StatisticsFragment, with 'index'
     * supplied as an argument.
     */  
    public static BaseFragment newInstance17(int index) {  
    	Log.v(logTag, "in Rp101StatisticsFragment newInstance("+index+")"); 
    	Rp101StatisticsFragment f = new Rp101StatisticsFragment();
          
        // Supply index input as an argument. 
        Bundle args = new Bundle();  
        // Arguments in the Bundle are restored when the system recreates the fragment, which
        // constructor parameters would not be.
        args.putInt("index", index);  
        f.setArguments(args);  
   
        return f;  
    }
    
    /**
	 * 產生頁面(screen)
	 * 
	 */
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
    	super.onCreateView(inflater, container, savedInstanceState);
    	View v = null;
    	RP101 rp101 = new RP101();
    	// The null check comes first, so testTableExists is never reached without a helper.
    	if(dbHelper==null || !rp101.testTableExists(dbHelper)){
    		v = inflater.inflate(R.layout.nodata, container, false);
    	}else{
    		adapter = new Rp101StatisticsAdapter(activity,dbHelper);
        	// Rows are loaded by the company ID converted to a string.
        	adapter.loadData(String.valueOf(activity.company.getCompanyID()));
        	if(adapter.getCount()==0){
        		// In both nodata branches rootView stays null and the adapter may be null, which
        		// onActivityCreated has to respect.
        		v = inflater.inflate(R.layout.nodata, container, false);
        	}else{
        		rootView = inflater.inflate(R.layout.main_rp101_statistics, container, false);
        		v = rootView;
        	}
    	}    	
    	
    	
    	
    	return v;    	
		
	}
    
    /**
	 * 有資料時才載入統計資料
	 * 
	 */
    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d(logTag, "onActivityCreated start!");
    	// The adapter is null when the table is missing and empty when no rows loaded. In either
    	// case rootView is null and loadStatistics would fail on findViewById.
    	if(adapter!=null && adapter.getCount()>0){
    		loadStatistics();
    	}
		
	}
	
	private void loadStatistics(){		
    	
		// Always true here, since onActivityCreated only calls this method when the adapter has
		// rows.
		if(adapter.getCount()>0){
			TextView titleTextView1 = (TextView) rootView.findViewById(R.id.rp101_statistics_headertextView1);
			titleTextView1.setOnLongClickListener(this);
			titleTextView1.setOnClickListener(this);
			
			TextView titleTextView2 = (TextView) rootView.findViewById(R.id.rp101_statistics_headertextView2);
			titleTextView2.setOnLongClickListener(this);
			titleTextView2.setOnClickListener(this);
			
			TextView titleTextView3 = (TextView) rootView.findViewById(R.id.rp101_statistics_headertextView3);
			titleTextView3.setOnLongClickListener(this);
			titleTextView3.setOnClickListener(this);
			
			TextView titleTextView4 = (TextView) rootView.findViewById(R.id.rp101_statistics_headertextView4);
			titleTextView4.setOnLongClickListener(this);
			titleTextView4.setOnClickListener(this);
			
			TextView titleTextView5 = (TextView) rootView.findViewById(R.id.rp101_statistics_headertextView5);
			titleTextView5.setOnLongClickListener(this);
			titleTextView5.setOnClickListener(this);
			
			TextView titleTextView6 = (TextView) rootView.findViewById(R.id.rp101_statistics_headertextView6);
			titleTextView6.setOnLongClickListener(this);
			titleTextView6.setOnClickListener(this);
			
			TextView titleTextView7 = (TextView) rootView.findViewById(R.id.rp101_statistics_headertextView7);
			titleTextView7.setOnLongClickListener(this);
			titleTextView7.setOnClickListener(this);
			
			TextView titleTextView8 = (TextView) rootView.findViewById(R.id.rp101_statistics_headertextView8);
			titleTextView8.setOnLongClickListener(this);
			titleTextView8.setOnClickListener(this);
			
			// The calendar starts at the current time and is then overwritten with a row's date.
			Calendar tempCalendar = Calendar.getInstance();
			RP101 rp101 = new RP101();
			rp101.setCompanyID(activity.company.getCompanyID());
			List<RP101> list = rp101.queryByAll(dbHelper);
			// The body runs only for i = 0, so the calendar takes the first row's date. Which
			// month that is depends on the order queryByAll returns.
			for(int i=0;i<1;i++){
				tempCalendar.setTime(list.get(i).getThisDate());
			}
			
			//標題顯示民國年月(西元年-1911)，由資料月份逐月往前推
			int year1 = tempCalendar.get(Calendar.YEAR);
			// Calendar.MONTH is zero-based, hence +1. DecimalFormat("00") pads it, so index 0
			// becomes "01", and "000" pads the converted year to three digits.
			int month1 = tempCalendar.get(Calendar.MONTH) + 1;
			titleTextView3.setText(new DecimalFormat("000").format(year1-1911)+"年"+new DecimalFormat("00").format(month1)+"月");
			// Stepping back one month rolls the year over as well, so January is followed by
			// December of the previous year.
			tempCalendar.add(Calendar.MONTH, -1);
			int year2 = tempCalendar.get(Calendar.YEAR);
			int month2 = tempCalendar.get(Calendar.MONTH) + 1;
			
			// Headers 3 to 7 cover five months, newest first; headers 1, 2 and 8 keep their layout
			// text.
			titleTextView4.setText(new DecimalFormat("000").format(year2-1911)+"年"+new DecimalFormat("00").format(month2)+"月");
			tempCalendar.add(Calendar.MONTH, -1);
			int year3 = tempCalendar.get(Calendar.YEAR);
			int month3 = tempCalendar.get(Calendar.MONTH) + 1;
			titleTextView5.setText(new DecimalFormat("000").format(year3-1911)+"年"+new DecimalFormat("00").format(month3)+"月");
			tempCalendar.add(Calendar.MONTH, -1);
			int year4 = tempCalendar.get(Calendar.YEAR);
			int month4 = tempCalendar.get(Calendar.MONTH) + 1;
			titleTextView6.setText(new DecimalFormat("000").format(year4-1911)+"年"+new DecimalFormat("00").format(month4)+"月");
			tempCalendar.add(Calendar.MONTH, -1);
			int year5 = tempCalendar.get(Calendar.YEAR);
			int month5 = tempCalendar.get(Calendar.MONTH) + 1;
			// The fifth and oldest month's label gets one extra character after the month.
			titleTextView7.setText(new DecimalFormat("000").format(year5-1911)+"年"+new DecimalFormat("00").format(month5)+"月止");
			
			//依設定的欄位順序重新排列標題
			ViewGroup headerViewGroup = (ViewGroup) titleTextView1.getParent();
			// All headers are detached and only those whose index appears in getColumnOrder are
			// added back. Indices outside 0-7 add nothing, so an omitted header disappears.
			headerViewGroup.removeAllViews();
			// a header dropped on another moves its column there
			headerViewGroup.setOnDragListener(new ColumnDropListener());
			
			for(int i : adapter.getColumnOrder()){
				switch (i) {
					case 0:
						headerViewGroup.addView(titleTextView1);
						break;
					case 1:
						headerViewGroup.addView(titleTextView2);
						break;
					case 2:
						headerViewGroup.addView(titleTextView3);
						break;
					case 3:
						headerViewGroup.addView(titleTextView4);
						break;
					case 4:
						headerViewGroup.addView(titleTextView5);
						break;
					case 5:
						headerViewGroup.addView(titleTextView6);
						break;
					case 6:
						headerViewGroup.addView(titleTextView7);
						break;
					case 7:
						headerViewGroup.addView(titleTextView8);
						break;						
				}
			}
			
			//套用已設定的欄寬
			TreeMap<Integer,Integer> tm1 = adapter.getColumnWidths();
			Iterator<Integer> it = tm1.keySet().iterator();
			while(it.hasNext()){
				int index = it.next();
				int width = tm1.get(index);
				if(width!=0){
					switch (index) {
						case 0:
							LinearLayout.LayoutParams layout1 = (LinearLayout.LayoutParams) titleTextView1.getLayoutParams();
							layout1.width = width;
							break;
						case 1:
							LinearLayout.LayoutParams layout2 = (LinearLayout.LayoutParams) titleTextView2.getLayoutParams();
							layout2.width = width;
							break;
						case 2:
							LinearLayout.LayoutParams layout3 = (LinearLayout.LayoutParams) titleTextView3.getLayoutParams();
							layout3.width = width;
							break;
						case 3:
							LinearLayout.LayoutParams layout4 = (LinearLayout.LayoutParams) titleTextView4.getLayoutParams();
							layout4.width = width;
							break;
						case 4:
							LinearLayout.LayoutParams layout5 = (LinearLayout.LayoutParams) titleTextView5.getLayoutParams();
							layout5.width = width;
							break;
						case 5:
							LinearLayout.LayoutParams layout6 = (LinearLayout.LayoutParams) titleTextView6.getLayoutParams();
							layout6.width = width;
							break;
						case 6:
							LinearLayout.LayoutParams layout7 = (LinearLayout.LayoutParams) titleTextView7.getLayoutParams();
							layout7.width = width;
							break;
						case 7:
							LinearLayout.LayoutParams layout8 = (LinearLayout.LayoutParams) titleTextView8.getLayoutParams();
							layout8.width = width;
							break;							
					}
				}
			}			
		}				

		ListView lv = (ListView) rootView.findViewById(R.id.rp101_statistics_listView1);				
		// Only reached when rows exist, so the nodata layout is never searched for this list.
		lv.setAdapter(adapter);
		
		Button backButton = (Button) rootView.findViewById(R.id.rp101_statistics_Button1);
		backButton.setOnClickListener(new Rp101StatisticsNavListener(this));		
    }


	@Override
	public void onClick(View v) {
		TextView tv = (TextView) v;
		Log.d("SalesApp", "onClick index="+tv.getText()+tv.getContentDescription()+",width="+tv.getWidth());		
		// For example, a 120 px header becomes 130 px. contentDescription must hold the column
		// index as an integer string, or parseInt throws.
		int width2=tv.getWidth()+10;
		adapter.setColumnWidth(Integer.parseInt(tv.getContentDescription().toString()), (width2));	
		// A fresh LayoutParams replaces any weight or margins, keeping only the new width and
		// current height.
		tv.setLayoutParams(new LinearLayout.LayoutParams(width2, tv.getHeight()));		
	}


	@Override
	public boolean onLongClick(View v) {
		TextView tv = (TextView) v;
		Log.d("SalesApp", "onLongClick index="+tv.getText()+tv.getContentDescription()+",width="+tv.getWidth());
		// The dragged view is the drag's local state, and its tag carries this fragment's adapter
		// to the drop handling.
		v.setTag(adapter);
		v.startDrag(null, new View.DragShadowBuilder(v), v, 0);
		return true;		
	}


}
