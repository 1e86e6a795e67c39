/*
 * Lists the subfolders of one directory under the photo display root, later names first, showing
 * each parsed name as a date in the company's format. loadData takes the subdirectory from its
 * first argument, creates today's yyyyMMdd folder inside it if absent, and rebuilds the items used
 * by getView. Any subdirectory is considered, and names that do not parse as yyyyMMdd are left
 * out.
 */
package com.torbeno.android.view;

import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbeno.DateUtils;
import com.torbeno.android.DbSession;
import com.torbeno.android.MainMenuActivity;
import com.torbeno.android.R;
import com.torbeno.parser.StorageRegistry;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

public class DateFolderList extends BaseListAdapter implements Comparator{
	protected static final String TAG = DateFolderList.class.getName();
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
	/**
	 * Storage root plus DisplayDir2; loadData appends args[0] to it with no separator in between.
	 */
	String baseDir;
	/** The company's date style the dates show in (see DateUtils.formatDate). */
	String displayDateFormat;
	@Override
	public int compare(Object a, Object b)
	{
		// Reverse string order puts later yyyyMMdd names first; names that compare equal collapse
		// to one entry in the set.
		return compareReverse(( String ) a, ( String ) b);
	}
	
	public DateFolderList(MainMenuActivity activity, DbSession dbSession) {
		super(activity, dbSession);
		displayDateFormat = activity.company.getDateFormat();
		
		File externalSdCard = (File)StorageRegistry.getStorageDirectories().get("externalSdCard");
		Log.d(TAG, "externalSdCard="+externalSdCard);
		baseDir = externalSdCard + activity.getResources().getString(R.string.DisplayDir2);
		//沒有外接SD卡時改用預設儲存路徑
		if (externalSdCard==null) {
			baseDir = Environment.getExternalStorageDirectory() + activity.getResources().getString(R.string.DisplayDir2);
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView==null) {
			convertView = hostActivity.getLayoutInflater().inflate(R.layout.queryhistory_selldate, null);;
			
			DateViewHolder holder = new DateViewHolder();
			holder.dateText = ( TextView ) convertView.findViewById(R.id.queryhistory_selldate_textView1);
		    
		    convertView.setTag(holder);
		}

		DateViewHolder holder = (DateViewHolder ) convertView.getTag();
		SiteItem ery = (SiteItem) items.get(position);
		holder.dateText.setText(DateUtils.formatDate(ery.getDate(), displayDateFormat));
		
		return (convertView);
	}

	@Override
	public void loadData(String... args) {
		items = new ArrayList();
		
		// args must hold at least one element; an empty call throws ArrayIndexOutOfBoundsException
		// here.
		String fileDir = baseDir+args[0];
		Log.d(TAG, "fileDir="+fileDir);
		File file = new File(fileDir);
		if (file.exists() && file.isDirectory()) {
			// Created before listing, so today's folder appears among the rows whenever mkdirs
			// succeeds.
			File todayPath = new File(fileDir+"/"+dateFormat.format(new Date()));
			if (!todayPath.exists()) {
				todayPath.mkdirs();
			}
			File[] files = file.listFiles();
	        
	        Set<String> set = new TreeSet(this);
	        for(File f:files){
	        	// Every subdirectory enters the set; the date parse below is what drops names that
	        	// are not dates.
	        	if(f.isDirectory()){
	        		set.add(f.getName());
	          }
	      }
	        
			Iterator<String> it = set.iterator();
			while (it.hasNext()) {
				String fileName = it.next();
				SiteItem ery = new SiteItem();
				try {
					ery.setDate(dateFormat.parse(fileName));
					ery.setPath(fileDir+"/"+fileName);
				} catch (ParseException e) {
					e.printStackTrace();
					// Skipping here keeps unparseable names out of items, so every row has both a
					// date and a path.
					continue;
				}
				items.add( ery);
				
			}
		} else {
			Log.e(TAG, "not found file="+fileDir);
		}
		
	}

	//反序
	public int compareReverse(String a, String b) {
		int result = b.compareTo(a);
	    return result;
	}
}
