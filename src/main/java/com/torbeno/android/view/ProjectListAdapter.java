/*
 * Lists the account's photo projects for the company, marks each one that already has photos on
 * storage, and sorts them. loadData reads projects from the database and copies each, with its
 * progress final date, into a ProjectInfo. It then probes one folder per project for files
 * containing the account number, and finally rebuilds items in ProjectComparator order. getView
 * shows year-month, name and any final date, with color and activation taken from those flags.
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
import com.torbeno.android.om.PhotoProject;
import com.torbeno.android.om.TkphProgress;
import com.torbeno.parser.StorageRegistry;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

public class ProjectListAdapter extends BaseListAdapter {
	protected static final String TAG = ProjectListAdapter.class.getName();
	MainMenuActivity activity;
	/**
	 * Used only to pull the current month out of MainMenuActivity.getCurrentDate().
	 */
	protected Calendar calendar = Calendar.getInstance(Locale.CHINESE);
	
	public ProjectListAdapter(MainMenuActivity activity, DbSession dbSession) {
		super(activity, dbSession);
		this.activity = activity;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView==null) {
			convertView = hostActivity.getLayoutInflater().inflate(R.layout.main_camera_heb_list, null);;
			
			ProjectViewHolder holder = new ProjectViewHolder();
		    holder.textViews[0] = ( TextView ) convertView.findViewById(R.id.camera_heb_list_row_textView1);
		    
		    convertView.setTag(holder);
		}

		ProjectViewHolder holder = (ProjectViewHolder ) convertView.getTag();
		if (((ProjectInfo) items.get(position)).getFinalDate() != null) {
			holder.textViews[0].setText(
					((ProjectInfo) items.get(position)).getYearMonth() + " " + 
							((ProjectInfo) items.get(position)).getName() + " " +
							DateUtils.formatDate(((ProjectInfo) items.get(position)).getFinalDate(), 
									activity.company.getDateFormat()));
		} else {
			holder.textViews[0].setText(
					((ProjectInfo) items.get(position)).getYearMonth() + " " + 
							((ProjectInfo) items.get(position)).getName());
		}
		// Both branches set a color because a recycled view otherwise keeps the previous row's
		// color.
		if (((ProjectInfo) items.get(position)).isHasFiles()) {
			holder.textViews[0].setTextColor(hostActivity.getResources().getColor(R.color.blue));
		} else {
			holder.textViews[0].setTextColor(hostActivity.getResources().getColor(R.color.black));
		}
		
		if (((ProjectInfo) items.get(position)).isSelected()) {
			int index = 0;
			// These loops cover the single TextView that ProjectViewHolder holds.
			for (index =0; index<1; index++) {
				holder.textViews[index].setActivated(true);
			}
		} else {
			for (int index =0; index<1; index++) {
				holder.textViews[index].setActivated(false);
			}
		}
		return (convertView);
	}

	@Override
	public void loadData(String... strings) {
		// strings[0] and strings[1] are the last two folder segments, with the path ending in
		// strings[1] then strings[0]; strings[2] must parse as an int customer id.
		items = new ArrayList();
		Set<ProjectInfo> set = new TreeSet(new ProjectComparator(this));
		PhotoProject tkph = new PhotoProject();
		tkph.setCompanyID(activity.company.getCompanyID());
		tkph.setUserNO(activity.account.getAccountNo());
		List lt = tkph.getProjects(dbSession);
		Log.d(TAG, "lt size="+lt.size());
		Iterator itr = lt.iterator();
		while (itr.hasNext()) {
			PhotoProject project = (PhotoProject) itr.next();
			ProjectInfo projectInfo = new ProjectInfo();
			projectInfo.setName(project.getName());
			projectInfo.setYearMonth(project.getYearMonth());
			projectInfo.setRemark(project.getRemark());
			projectInfo.setTakePhotoId(project.getTakePhotoID());
			projectInfo.setTakePhotoSeq(project.getTakePhotoSEQ());
			projectInfo.setSalesId(project.getSalesId());
			projectInfo.setNoWaterMark(project.getNoWaterMark());
			
			TkphProgress pp = new TkphProgress();
			pp.setCompanyID(activity.company.getCompanyID());
			pp.setUserNO(activity.account.getAccountNo());
			pp.setTakePhotoID(project.getTakePhotoID());
			pp.setTakePhotoSEQ(project.getTakePhotoSEQ());
			// Parsed for every project, so a non-numeric third argument fails the whole load with
			// NumberFormatException.
			pp.setCustID(Integer.parseInt(strings[2]));
			pp.findByKey(dbSession);
			if (pp.getRid() >= 0) {
				projectInfo.setFinalDate(pp.getFinalDate());
			}
			Log.d(TAG, "ProjectName="+project.getName());
			
			items.add(projectInfo);
		}
		
		//檢查是否有照片
		Date date = MainMenuActivity.getCurrentDate();
		calendar.setTime(date);
		// Calendar months start at 0, so March gives 2 and this yields 3.
		int month = calendar.get(Calendar.MONTH)+1;
		StringBuffer buf;
		File[] files=null;
		File externalSdCard = (File)StorageRegistry.getStorageDirectories().get("externalSdCard");
		Log.d(TAG, "externalSdCard="+externalSdCard);
		for (ProjectInfo projectInfo : (List<ProjectInfo>) items) {
			buf = new StringBuffer();
			if (externalSdCard!=null)
				buf.append(externalSdCard);
			else
				buf.append(Environment.getExternalStorageDirectory());
			// Path: storage root, DisplayDir2, the current date in DateUtils.DateFileFormat, then
			// yearMonth, the cleaned name, strings[1] and strings[0], each after a slash except
			// the date.
			buf.append(hostActivity.getString(R.string.DisplayDir2));
			buf.append(DateUtils.DateFileFormat.format(date));
			buf.append("/").append(projectInfo.getYearMonth());
			// Removes / * : ? " < > | and newline, return and tab, so "A/B:C" becomes "ABC";
			// backslashes stay.
			buf.append("/").append(projectInfo.getName().replaceAll("[\\/*:?\"<>|\n\r\t]",""));
			buf.append("/").append(strings[1]);
			buf.append("/").append(strings[0]);
			
			// listFiles returns null for a missing folder, which the null check below treats as
			// having no photos.
			files = new File(buf.toString()).listFiles(new AccountNameFilter(this));
			Log.d(TAG, "dir="+buf);
			if (files != null && files.length>0) {
				Log.d(TAG, "hasfile="+buf);
				projectInfo.setHasFiles(true);
				projectInfo.setPhotoPath(buf.toString());
				projectInfo.setMonth(String.valueOf(month));
			}
			// Every project enters the set, with or without photos.
			set.add(projectInfo);
		}
		
		// Rebuilt from the set so items follow comparator order; projects with equal keys appear
		// only once.
		items = new ArrayList();
		itr = set.iterator();
		while (itr.hasNext()) {
			ProjectInfo projectInfo = (ProjectInfo) itr.next();
			items.add(projectInfo);
		}
	}
	
}
