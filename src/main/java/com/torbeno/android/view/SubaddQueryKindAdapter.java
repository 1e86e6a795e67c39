/*
 * Lists classification names as single-column rows. loadData gathers default names from a
 * string-array resource and adds the classifications queried for a company, then pads each name
 * with spaces. getView shows the padded name.
 */
package com.torbeno.android.view;

import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbeno.android.DbSession;
import com.torbeno.android.MainMenuActivity;
import com.torbeno.android.R;
import com.torbeno.android.om.Products;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SubaddQueryKindAdapter extends BaseListAdapter{
	protected static final String LOG_TAG = SubaddQueryKindAdapter.class
			.getName();
	/**
	 * Kept as MainMenuActivity so that loadData can read showAllOption and the resources.
	 */
	private MainMenuActivity activity;

	public SubaddQueryKindAdapter(MainMenuActivity activity, DbSession session) {
		super(activity, session);
		this.activity = activity;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {	
			LayoutInflater inflater = activity.getLayoutInflater();
			view = inflater.inflate(R.layout.subaddquerykind, null);

			SubaddQueryKindViewHolder holder = new SubaddQueryKindViewHolder();
			holder.views[0] = (TextView) view.findViewById(R.id.subaddquerykind_textView1);
			view.setTag(holder);
		}
		SubaddQueryKindViewHolder holder = (SubaddQueryKindViewHolder) view.getTag();
		holder.views[0].setText(((ClassifyItem)items.get(position)).getPaddedName());
		return view;
	}
	
	@Override
	public void loadData(String... params) {
		items = new ArrayList();
		Resources res = activity.getResources();
		String[] info = res.getStringArray(R.array.subaddDefaultClassify);
		for (int i = 0; i < info.length; i++) {
			ClassifyItem item = new ClassifyItem();
			item.setName(info[i]);
			// 旗標開啟時略過(全部)選項
			if(!activity.showAllOption || !info[i].equals("(全部)")){
				items.add(item);
			}
		}
		
		Products product = new Products();
		// params[0] must be a company id that parses as an integer.
		product.setCompanyID(Integer.parseInt(params[0]));
		List ltP = product.queryClassifyByCompanyID(dbSession);
		Log.d(LOG_TAG, "ltP size=" + ltP.size());
		Iterator iteratorP = ltP.iterator();
		// maxLength is the length of the longest non-null queried name. Default names do not count
		// toward it, and null names are neither measured nor listed.
		int maxLength = 0;
		while (iteratorP.hasNext()) {
			String pId = (String) iteratorP.next();
			if(pId != null) {
				if(pId.length() > maxLength) {
					maxLength = pId.length();
				}
			}
			ClassifyItem item = new ClassifyItem();
			item.setName(pId);
			if(pId != null) {
				items.add(item);
			}
		}
		
		Iterator iterate = items.iterator();
		while (iterate.hasNext()) {
			ClassifyItem item = (ClassifyItem)iterate.next();
			// Each name gets maxLength - length - 1 full-width spaces. For example, a maximum of 5
			// and a 2-character name give 2 spaces and a total length of 4. Names at or above
			// maxLength - 1 get none, and so does every name when the query returns nothing.
			int lengthDif = maxLength - item.getName().length() - 1;
			String paddedName = item.getName();
			for (int i=0;i < lengthDif;i++) {
				paddedName = paddedName + "　";
			}
			item.setPaddedName(paddedName);
		}
	}
}
