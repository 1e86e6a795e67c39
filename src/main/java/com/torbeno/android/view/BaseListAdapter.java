package com.torbeno.android.view;

import android.app.Activity;
import android.widget.BaseAdapter;

import com.torbeno.android.DbSession;
import com.torbeno.android.MainMenuActivity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;

/**
 * Base of the list adapters: the rows in items, loaded by loadData, and the table columns. A
 * column is known by its index; columnOrder lists the indexes in the order the columns show, and
 * columnWidths holds each column's width in pixels (0 keeps the width of the layout).
 */
public abstract class BaseListAdapter extends BaseAdapter {

	/** The activity that shows the list. */
	protected Activity hostActivity;
	/** The same activity, when it is the main menu (null for other activities). */
	protected MainMenuActivity activity;
	protected DbSession dbSession;
	protected List items = new ArrayList();
	protected List<Integer> columnOrder = new LinkedList<Integer>();
	protected TreeMap<Integer, Integer> columnWidths = new TreeMap<Integer, Integer>();
	/** The company's date style (Company.getDateFormat(), see DateUtils); null without a company. */
	protected String dateFormat;

	public BaseListAdapter(Activity hostActivity, DbSession dbSession) {
		this.hostActivity = hostActivity;
		this.dbSession = dbSession;
	}

	public BaseListAdapter(MainMenuActivity activity, DbSession dbSession) {
		this((Activity) activity, dbSession);
		this.activity = activity;
		if (activity.company != null)
			dateFormat = activity.company.getDateFormat();
	}

	/** An adapter over rows the caller already has. */
	public BaseListAdapter(MainMenuActivity activity, List items) {
		this.hostActivity = activity;
		this.activity = activity;
		this.items = items;
		if (activity.company != null)
			dateFormat = activity.company.getDateFormat();
	}

	/** Replaces items with the rows the params select. */
	public abstract void loadData(String... params);

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** Sets up columns 0 to count-1 in that order, each with width 0. */
	protected void setColumnCount(int count) {
		columnOrder.clear();
		columnWidths.clear();
		for (int i = 0; i < count; i++) {
			columnOrder.add(i);
			columnWidths.put(i, 0);
		}
	}

	public List<Integer> getColumnOrder() {
		return columnOrder;
	}

	public TreeMap<Integer, Integer> getColumnWidths() {
		return columnWidths;
	}

	public void setColumnWidth(int column, int width) {
		columnWidths.put(column, width);
	}

	/**
	 * Moves column to the place of target in columnOrder (a header dropped on another, see
	 * ColumnDropListener): with order 0,1,2,3, moving 0 to 2 gives 1,2,0,3.
	 */
	public void moveColumn(int column, int target) {
		int place = columnOrder.indexOf(target);
		columnOrder.remove(Integer.valueOf(column));
		columnOrder.add(place, column);
	}
}
