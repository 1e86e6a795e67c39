package com.torbeno.android.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbeno.DateUtils;
import com.torbeno.android.DbSession;
import com.torbeno.android.MainMenuActivity;
import com.torbeno.android.om.LoadPHTF;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * The company's bulletins that are on today (LoadPHTF), in the order they started, a title a
 * row: the bulletin board's spinner and the home list's bulletins.
 */
public class BulletinSpinnerAdapter extends BaseListAdapter {

	public BulletinSpinnerAdapter(MainMenuActivity activity, DbSession dbSession) {
		super(activity, dbSession);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = hostActivity.getLayoutInflater().inflate(android.R.layout.simple_spinner_dropdown_item,
					parent, false);
		}
		((TextView) convertView).setText(((BulletinGalleryItem) items.get(position)).getTitle());
		return convertView;
	}

	/** params[0] is the company id. */
	@Override
	public void loadData(String... params) {
		items = new ArrayList();
		LoadPHTF bulletin = new LoadPHTF();
		if (!bulletin.testTableExists(dbSession)) {
			return;
		}
		bulletin.setCompanyID(Integer.parseInt(params[0]));
		bulletin.setDate(DateUtils.truncate(MainMenuActivity.getCurrentDate(), Calendar.DATE));
		List list = bulletin.getBulletinByDate(dbSession);
		for (Iterator i = list.iterator(); i.hasNext();) {
			LoadPHTF row = (LoadPHTF) i.next();
			items.add(new BulletinGalleryItem(row.getTitle(), row.getStartDate(), row.getEndDate()));
		}
	}
}
