/*
 * Lists the date-named folders under the photo display directory as rows, newest first, each
 * showing its date in the company's display format. The constructor fixes the base directory once.
 * loadData rescans that directory, creates today's folder if it is absent, and rebuilds the items
 * that getView then reads by position. The adapter also serves as the comparator for its own
 * sorted set of folder names.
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

public class DateFolderAdapter extends BaseListAdapter implements Comparator {
	protected static final String TAG = DateFolderAdapter.class.getName();
	/**
	 * Parses folder names as yyyyMMdd and formats the name of the folder created for today.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
	/**
	 * Storage root plus the DisplayDir2 resource, set once in the constructor; loadData scans it
	 * directly.
	 */
	String baseDir;
	/** The company's date style the dates show in (see DateUtils.formatDate). */
	String displayDateFormat;
	@Override
	public int compare(Object a, Object b)
	{
		// Reverses natural string order, so among eight-digit yyyyMMdd names a later day sorts
		// first; names the set finds equal are kept once.
		return compareReverse(( String ) a, ( String ) b);
	}
	
	public DateFolderAdapter(MainMenuActivity activity, DbSession dbSession) {
		super(activity, dbSession);
		displayDateFormat = activity.company.getDateFormat();
		
		File externalSdCard = (File)StorageRegistry.getStorageDirectories().get("externalSdCard");
		Log.d(TAG, "externalSdCard="+externalSdCard);
		// When the registry has no external card, this concatenation yields text starting with
		// "null", and the line just below replaces it.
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
			
			DateFolderViewHolder holder = new DateFolderViewHolder();
			holder.dateText = ( TextView ) convertView.findViewById(R.id.queryhistory_selldate_textView1);
		    
		    convertView.setTag(holder);
		}

		DateFolderViewHolder holder = (DateFolderViewHolder ) convertView.getTag();
		SiteItem ery = (SiteItem) items.get(position);
		holder.dateText.setText(DateUtils.formatDate(ery.getDate(), displayDateFormat));
		
		return (convertView);
	}

	@Override
	public void loadData(String... args) {
		items = new ArrayList();
		
		String fileDir = baseDir;
		Log.d(TAG, "fileDir="+fileDir);
		File file = new File(fileDir);
		if (file.exists() && file.isDirectory()) {
			// Today's folder is created before listing, so the scan below includes it whenever
			// creation succeeds.
			File todayPath = new File(fileDir+dateFormat.format(new Date()));
			if (!todayPath.exists()) {
				todayPath.mkdirs();
			}
			File[] files = file.listFiles();
	        
	        Set<String> set = new TreeSet(this);
	        for(File f:files){
	        	// Keeps directories named as four digits, a month 1–12 and a day 1–31, as in
	        	// yyyyMMdd; forms with a one-digit month and day, such as 202435, also pass.
	        	if(f.isDirectory() && f.getName().matches("\\d{4}(0?[1-9]|1[012])(0?[1-9]|[12][0-9]|3[01])")){
	        		set.add(f.getName());
	          }
	      }
	        
			Iterator<String> it = set.iterator();
			while (it.hasNext()) {
				String fileName = it.next();
				SiteItem ery = new SiteItem();
				try {
					// Parsing with the same yyyyMMdd pattern gives the Date that getView formats
					// for display.
					ery.setDate(dateFormat.parse(fileName));
					ery.setPath(fileDir+"/"+fileName);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				items.add( ery);
				
			}
		} else {
			// A missing or non-directory base leaves items empty, so the list shows no rows.
			Log.e(TAG, "not found file="+fileDir);
		}
		
	}

	//反序
	public int compareReverse(String a, String b) {
		int result = b.compareTo(a);
	    return result;
	}
}
