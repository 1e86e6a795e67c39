/*
 * Shows the receive statistics list that ReceiveStatisticsAdapter loads for the current account
 * number. onCreateView inflates the layout into rootView, and onActivityCreated then calls
 * loadStatistics, which depends on that view. When rows exist, the four headers are wired,
 * re-added in the adapter's column order and given any saved widths. Tapping a header widens it by
 * 10 pixels and records the width in the adapter. A long press starts a drag carrying the adapter
 * as the view's tag.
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
import com.torbeno.android.view.ColumnDropListener;
import com.torbeno.android.view.ReceiveStatisticsAdapter;

import java.text.NumberFormat;
import java.util.Iterator;
import java.util.TreeMap;

public class ReceiveStatisticsFragment extends BaseFragment implements View.OnClickListener,View.OnLongClickListener{

	protected static final String logTag = ReceiveStatisticsFragment.class.getName();		
	BaseListAdapter adapter;
	View rootView;	
	
	public NumberFormat numberFormat = NumberFormat.getInstance();
		
	/** 
     * Create a new instance of ReceiveStatisticsFragment, with 'index'
     * supplied as an argument.
     */  
    public static BaseFragment newInstance16(int index) {  
    	Log.v(logTag, "in ReceiveStatisticsFragment newInstance("+index+")");    	
    	ReceiveStatisticsFragment f = new ReceiveStatisticsFragment();
          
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
    	// attachToRoot is false because the fragment manager adds the returned view to the
    	// container itself.
    	rootView = inflater.inflate(R.layout.main_receive_statistics, container, false);
    	
    	return rootView;    	
		
	}
    
    /**
	 * 畫面建立完成後載入統計資料
	 * 
	 */
    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d(logTag, "onActivityCreated start!");
		// Runs here rather than in onCreateView, after rootView has been assigned.
		loadStatistics();    	
	}
    
    private void loadStatistics(){
    	ListView lv = (ListView) rootView.findViewById(R.id.receive_statistics_listView1);
		adapter = new ReceiveStatisticsAdapter(activity,dbHelper);
		adapter.loadData(activity.account.getAccountNo());
		// With no rows, the headers keep their layout order and width and get no click, long-press
		// or drag handling.
		if(adapter.getCount()>0){
			TextView titleTextView1 = (TextView) rootView.findViewById(R.id.receive_statistics_headertextView1);
			titleTextView1.setOnLongClickListener(this);
			titleTextView1.setOnClickListener(this);
			
			TextView titleTextView2 = (TextView) rootView.findViewById(R.id.receive_statistics_headertextView2);
			titleTextView2.setOnLongClickListener(this);
			titleTextView2.setOnClickListener(this);
			
			TextView titleTextView3 = (TextView) rootView.findViewById(R.id.receive_statistics_headertextView3);
			titleTextView3.setOnLongClickListener(this);
			titleTextView3.setOnClickListener(this);
			
			TextView titleTextView4 = (TextView) rootView.findViewById(R.id.receive_statistics_headertextView4);
			titleTextView4.setOnLongClickListener(this);
			titleTextView4.setOnClickListener(this);
						
			//依設定的欄位順序重新排列標題
			ViewGroup headerViewGroup = (ViewGroup) titleTextView1.getParent();
			// All headers are detached and only those whose index appears in getColumnOrder are
			// added back. A header missing from the order stays off screen, and indices outside
			// 0-3 add nothing.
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
					}
				}
			}			
		}
		
		
		
		// The adapter is set even when empty, so the list simply shows no rows.
		lv.setAdapter(adapter);
		
		Button backButton = (Button) rootView.findViewById(R.id.receive_statistics_Button1);
		backButton.setOnClickListener(new ReceiveStatisticsNavListener(this));		
    }


	@Override
	public void onClick(View v) {
		TextView tv = (TextView) v;
		Log.d("SalesApp", "onClick index="+tv.getText()+tv.getContentDescription()+",width="+tv.getWidth());		
		// For example, a header 120 px wide becomes 130 px, and each further tap adds another 10.
		// contentDescription must hold the column index as an integer string, or parseInt throws.
		int width2=tv.getWidth()+10;
		adapter.setColumnWidth(Integer.parseInt(tv.getContentDescription().toString()), (width2));	
		// A fresh LayoutParams replaces any weight or margins the header had, keeping only the new
		// width and current height.
		tv.setLayoutParams(new LinearLayout.LayoutParams(width2, tv.getHeight()));		
	}
	@Override
	public boolean onLongClick(View v) {
		TextView tv = (TextView) v;
		Log.d("SalesApp", "onLongClick index="+tv.getText()+tv.getContentDescription()+",width="+tv.getWidth());
		// The dragged view is the drag's local state, so its tag carries the adapter whose column
		// data the drop listener can reach.
		v.setTag(adapter);
		v.startDrag(null, new View.DragShadowBuilder(v), v, 0);
		return true;
	}
    
    
}
