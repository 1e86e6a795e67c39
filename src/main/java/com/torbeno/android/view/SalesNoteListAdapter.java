/*
 * Lists a user's sales notes for one customer. loadData queries SalesNote records and copies each
 * into a SalesNoteItem, and getView shows each item's note and issue time in two cells. Uploaded
 * notes are coloured orange and the rest black. loadData must run before the list is drawn,
 * because getView reads items by position.
 */
package com.torbeno.android.view;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbeno.android.DbSession;
import com.torbeno.android.MainMenuActivity;
import com.torbeno.android.R;
import com.torbeno.android.om.SalesNote;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class SalesNoteListAdapter extends BaseListAdapter {

	/**
	 * Renders issue times to the minute on a 24-hour clock.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINESE);
	
	public SalesNoteListAdapter(MainMenuActivity context, DbSession dbConn) {
		super(context, dbConn);
		// Two cells per row: the note text and the issue time.
		setColumnCount(2);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.edit_sales_note_row, null);

			SalesNoteViewHolder holder = new SalesNoteViewHolder();
			holder.cells[0] = (TextView)convertView.findViewById(R.id.edit_sales_note_row_textView1);
			holder.cells[1] = (TextView)convertView.findViewById(R.id.edit_sales_note_row_textView2);
			convertView.setTag(holder);
		}
		SalesNoteViewHolder viewHolder = (SalesNoteViewHolder)convertView.getTag();
		ViewGroup viewGroup=(ViewGroup)viewHolder.cells[0].getParent();
		// Cells are detached and re-added in columnOrder on every bind, so a column missing from
		// columnOrder is left out of the row.
		viewGroup.removeAllViews();
		
		for(int cellIndex: (LinkedList<Integer>) columnOrder)
			viewGroup.addView(viewHolder.cells[cellIndex]);
		
		for(int key: (Set<Integer>) columnWidths.keySet())
		{
			int width=(Integer) columnWidths.get(key);
			// A width of zero keeps the layout's own width; the cast needs the cells to sit in a
			// LinearLayout.
			if(width!=0)
			{
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)viewHolder.cells[key].getLayoutParams();
				layoutParams.width = width;
			}
		}
		viewHolder.cells[0].setText(((SalesNoteItem) items.get(position)).getNote());
		viewHolder.cells[1].setText(dateFormat.format(((SalesNoteItem) items.get(position)).getIssueTime()));	
		// Both branches set the colour because a recycled row keeps the colour of the note it
		// showed before.
		if(((SalesNoteItem) items.get(position)).isUpload()){
			viewHolder.cells[0].setTextColor(activity.getResources().getColor(R.color.orange));
			viewHolder.cells[1].setTextColor(activity.getResources().getColor(R.color.orange));
		}else{
			viewHolder.cells[0].setTextColor(activity.getResources().getColor(R.color.black));
			viewHolder.cells[1].setTextColor(activity.getResources().getColor(R.color.black));
		}
		return convertView;
	}	
	
	/**
	 * @param strings
	 * [0] userNO
	 * [1] customerID
	 * [2] all
	 */
	@Override
	public void loadData(String...strings) {
		// Replaces the list on each call, so earlier items are dropped rather than appended to.
		items=new ArrayList<SalesNoteItem>();
		SalesNote where = new SalesNote();
		where.setUserNo(strings[0]);
		where.setCustomerID(Integer.parseInt(strings[1]));
		// The third argument is optional; only the exact string "Y" turns on all.
		if(strings.length>2 && strings[2].equals("Y"))
			where.setAll(true);
		List<SalesNote> resultList = where.getSalesNote(dbSession);
		Log.d("LikSys", "SalesNote size="+resultList.size());
		for(SalesNote result : resultList)
		{
			SalesNoteItem item = new SalesNoteItem();
			item.setSerialID(result.getSerialID());
			item.setReportKey(result.getReportKey());
			item.setUserNo(result.getUserNo());
			item.setNote(result.getNote());
			item.setIssueTime(result.getIssueTime());
			item.setCustomerID(result.getCustomerID());
			item.setDeliverOrder(result.getDeliverOrder());
			item.setUpload(result.isUpload());
			items.add(item);
		}
	}
}
