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
import com.torbeno.android.om.LoadPHTF;
import com.torbeno.parser.StorageRegistry;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * The FTN camera's list: the directories a photo of the customer can be filed under today (the
 * company's bulletins that are on). An item has a gallery when today's photo folder holds a photo
 * of the customer whose marker file names the item's directory. Blue rows have photos.
 */
public class CameraFtnAdapter extends BaseListAdapter {
	protected static final String TAG = CameraFtnAdapter.class.getName();

	public CameraFtnAdapter(MainMenuActivity activity, DbSession dbSession) {
		super(activity, dbSession);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = hostActivity.getLayoutInflater().inflate(R.layout.main_camera_heb_list, null);
			ProjectViewHolder holder = new ProjectViewHolder();
			holder.textViews[0] = (TextView) convertView.findViewById(R.id.camera_heb_list_row_textView1);
			convertView.setTag(holder);
		}
		ProjectViewHolder holder = (ProjectViewHolder) convertView.getTag();
		CameraItem item = (CameraItem) items.get(position);
		holder.textViews[0].setText(item.getDirName1());
		holder.textViews[0].setTextColor(hostActivity.getResources().getColor(
				item.hasGallery() ? R.color.blue : R.color.black));
		holder.textViews[0].setActivated(item.isSelected());
		return convertView;
	}

	/**
	 * params: company id, customer no, item no, supplier no, the take-order list position. The
	 * customer no is the first field of the customer's photo names (null gives "x", as the camera
	 * names them).
	 */
	@Override
	public void loadData(String... params) {
		items = new ArrayList();
		LoadPHTF bulletin = new LoadPHTF();
		if (!bulletin.testTableExists(dbSession)) {
			return;
		}
		Date now = MainMenuActivity.getCurrentDate();
		bulletin.setCompanyID(Integer.parseInt(params[0]));
		bulletin.setDate(DateUtils.truncate(now, Calendar.DATE));
		List list = bulletin.getBulletinByDate(dbSession);

		File externalSdCard = (File) StorageRegistry.getStorageDirectories().get("externalSdCard");
		StringBuffer dir = new StringBuffer();
		dir.append(externalSdCard != null ? externalSdCard : Environment.getExternalStorageDirectory());
		dir.append(hostActivity.getString(R.string.DisplayDir2));
		dir.append(params[0]).append("/").append(DateUtils.DateFileFormat.format(now));
		String[] names = new File(dir.toString()).list();
		String customerPrefix = (params[1] == null ? "x" : params[1].replaceAll("[\\/*:?\"<>|]", "")) + "-";
		Log.d(TAG, "dir=" + dir + ", customer=" + customerPrefix);

		for (Iterator i = list.iterator(); i.hasNext();) {
			CameraItem item = toCameraItem((LoadPHTF) i.next());
			// a marker file is "<photo name without .jpg>.&dirName1=<name>"
			String marker = ".&dirName1=" + item.getDirName1();
			for (int j = 0; names != null && j < names.length; j++) {
				if (names[j].startsWith(customerPrefix) && names[j].endsWith(marker)) {
					item.setGallery(true);
					item.setPhotoPath(dir.toString());
					break;
				}
			}
			items.add(item);
		}
	}

	/** A bulletin as a directory: its title names it. */
	static CameraItem toCameraItem(LoadPHTF bulletin) {
		CameraItem item = new CameraItem();
		item.setItemId((int) bulletin.getSerialID());
		item.setDirName1(bulletin.getTitle());
		item.setMemo(bulletin.getTitle());
		item.setStartDate(bulletin.getStartDate());
		item.setEndDate(bulletin.getEndDate());
		return item;
	}
}
