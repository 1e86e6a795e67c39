/*
 * Builds the list of sale dates for one company and customer. loadData rebuilds items as
 * SellDateItem objects, either from date strings returned by SellDetail.getSellDateList or, when
 * the data source type is "XML", from file names in a per-company, per-customer directory sorted
 * in descending name order. getView prints each date with DateUtils and dateFormat, reusing
 * recycled rows through a SellDateRowHolder tag.
 */
package com.torbeno.android.view;

import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbeno.DateUtils;
import com.torbeno.android.BaseFragment;
import com.torbeno.android.DbSession;
import com.torbeno.android.MainMenuActivity;
import com.torbeno.android.R;
import com.torbeno.android.om.SellDetail;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

public class SellDateListAdapter extends BaseListAdapter implements Comparator {

	protected final static String TAG = SellDateListAdapter.class.getName();
	
	/**
	 * Replaced in the constructor by the activity's dataSourceType; loadData reads files only when
	 * it equals "XML", and any other value uses the database.
	 */
	String dbType = "DB";	
	
	/**
	 * External storage path joined directly to the SellDetalFileDir string, with no separator
	 * added.
	 */
	String sellDetailDir;

	@Override
	@SuppressWarnings("unchecked")
	public int compare(Object a, Object b) {
        int ret = compareReversed((String) a, (String) b);
        return ret;
    }

    /**
     * Swaps the operands: compareReversed("a", "b") returns a positive number, so "b" is ordered
     * before "a".
     */
    public int compareReversed(String a, String b) {
        return b.compareTo(a);
    }

	
	public SellDateListAdapter(MainMenuActivity activity, DbSession session) {
		
		super(activity, session);
		
		// init ListAdapter
		
		BaseFragment frg = (BaseFragment)activity.getFragmentManager().findFragmentById(R.id.main_frameLayout1);
		dbType = ((MainMenuActivity)activity).dataSourceType;
		
		sellDetailDir = Environment.getExternalStorageDirectory()
				+activity.getResources().getString(R.string.SellDetalFileDir);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// init holder
		View rowView = convertView;
		if (rowView == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			rowView = inflater.inflate(R.layout.queryhistory_selldate, null);

			SellDateRowHolder cs = new SellDateRowHolder();
			cs.label = (TextView) rowView.findViewById(R.id.queryhistory_selldate_textView1);
			
			rowView.setTag(cs);
		}

		// fill data
		String dateStr=null;
		
		dateStr = DateUtils.formatDate(((SellDateItem) items.get(position)).getSellDate(),dateFormat);
	
		((SellDateRowHolder) rowView.getTag()).label.setText(dateStr);
		
		return rowView;
	}

	@Override
	public void loadData(String... params) {			
		
		if(dbType.equals("XML")){
			loadFromXml(params);
		}
		else{		
			items = new ArrayList();
			SellDetail detail = new SellDetail();
			// params[0] and params[1] must be decimal integers here; otherwise parseInt throws
			// NumberFormatException out of loadData.
			detail.setCompanyID(Integer.parseInt(params[0]));
			detail.setCustomerID(Integer.parseInt(params[1]));
			List lt = detail.getSellDateList(dbSession);
			
			Log.d(TAG, "lt size="+lt.size());
			
			Iterator it=lt.iterator();
			while(it.hasNext()) {			
		        
				SellDateItem item = new SellDateItem();
				String dateStr=(String) it.next();
				
				try {
					// Date strings that fail DateUtils.dateTimeFormat are skipped, so the list can be
					// shorter than lt.
					item.setSellDate((Date)DateUtils.dateTimeFormat.parse(dateStr));
					items.add(item);
				} catch (ParseException e) {
					e.printStackTrace();
				}
		    }
		}		
	}
	
	private void loadFromXml(String... params){
		
		Integer connId=null;
		items = new ArrayList();
		
		// A third parameter is optional and, when given, must be an integer; it adds one more
		// directory level.
		if(params.length>2 && params[2] != null)
			connId = new Integer(params[2]);
		
		String fileName = "";
		
		// For params "12", "34", "5" the directory is sellDetailDir + "12/34/5".
		fileName = sellDetailDir+params[0];
		fileName = fileName +"/"+params[1];
		if(connId != null) fileName = fileName +"/"+connId.toString();
			
		Log.d(TAG, "fileDir="+fileName);
		File file = new File(fileName);
		
		// A missing path or a plain file leaves items empty.
		if(!file.exists() || !file.isDirectory())
		{
			Log.e(TAG, "not found file="+fileName);
			return;
		}
		
		// newest dates first, see compare
		TreeSet<String> dates = new TreeSet<String>(this);
		
		File[] files = file.listFiles();
		for(File f : files){
			if(f.getName().startsWith("summary")) continue;
			// The date key is the name before the first dot, so "x.xml" and "x.bak" yield one key
			// because the set keeps no duplicates; every name not starting with "summary" needs a
			// dot, or substring(0, -1) throws.
			dates.add(f.getName().substring(0, f.getName().indexOf(".")) );
		}
		
		Iterator it=dates.iterator();
		while(it.hasNext()) {			
	        
			SellDateItem item = new SellDateItem();
			String dateStr=(String) it.next();
			
			try {
				// Keys are parsed with DateFileFormat here, while the database branch uses
				// dateTimeFormat.
				item.setSellDate((Date)DateUtils.DateFileFormat.parse(dateStr));
				items.add(item);
			} catch (ParseException e) {
				e.printStackTrace();
			}
	    }
	}

}
