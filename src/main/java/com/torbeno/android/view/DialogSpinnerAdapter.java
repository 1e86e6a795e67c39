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
 * The directories a photo can be filed under, for the spinner of the camera's choose dialog: the
 * company's bulletins that are on today, each as a CameraItem named by its title.
 */
public class DialogSpinnerAdapter extends BaseListAdapter {

	public DialogSpinnerAdapter(MainMenuActivity activity, DbSession dbSession) {
		super(activity, dbSession);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return bindView(android.R.layout.simple_spinner_item, position, convertView, parent);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return bindView(android.R.layout.simple_spinner_dropdown_item, position, convertView, parent);
	}

	private View bindView(int layout, int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = hostActivity.getLayoutInflater().inflate(layout, parent, false);
		}
		((TextView) convertView).setText(((CameraItem) items.get(position)).getDirName1());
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
			items.add(CameraFtnAdapter.toCameraItem((LoadPHTF) i.next()));
		}
	}
}
