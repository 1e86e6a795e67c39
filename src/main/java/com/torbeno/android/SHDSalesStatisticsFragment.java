/*
 * Shows a sales statistics table for the current account, covering the stored start date through
 * the last day of the current month. onCreateView loads a SalesStatisticsAdapter only when
 * dbHelper exists and the SEe5 table check passes. If that fails or yields no rows, it inflates
 * the nodata layout instead. onActivityCreated then calls populateViews only in the non-empty
 * case, which is the only case in which contentView was inflated. The header cells are rebuilt in
 * the adapter's column order and widths; a tap widens a column and a long press starts a drag to
 * move it.
 */
package com.torbeno.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.torbeno.DateUtils;
import com.torbeno.android.om.SEe5;
import com.torbeno.android.view.BaseListAdapter;
import com.torbeno.android.view.ColumnDropListener;
import com.torbeno.android.view.SalesStatisticsAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeMap;

public class SHDSalesStatisticsFragment extends BaseFragment implements View.OnClickListener, View.OnLongClickListener {

	protected static final String TAG = SHDSalesStatisticsFragment.class.getName();

	/**
	 * Stays null whenever the nodata layout was chosen, so it may only be read after the adapter
	 * was found non-empty.
	 */
	View contentView;

	BaseListAdapter adapter;

	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");

	/**
	 * The index goes into the arguments bundle, which the framework hands back when it recreates
	 * the fragment.
	 */
	public static BaseFragment newInstance18(int index) {
		Log.v(TAG, "in " + SHDSalesStatisticsFragment.class.getSimpleName() + " newInstance(" + index + ")");
		SHDSalesStatisticsFragment fragment = new SHDSalesStatisticsFragment();
		Bundle args = new Bundle();
		args.putInt("index", index);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = null;

		SEe5 tmp = new SEe5();
		if (dbHelper != null && tmp.testTableExists(dbHelper)) {
			adapter = new SalesStatisticsAdapter(activity, dbHelper);
			// Rows are loaded for the account number and the company's getNsamtDecimal value as a
			// string, e.g. 2 becomes "2"; the resulting count picks the layout.
			adapter.loadData(new String[] { activity.account.getAccountNo(), String.valueOf(activity.company.getNsamtDecimal()) });
			if (adapter.getCount() == 0) {
				rootView = inflater.inflate(R.layout.nodata, container, false);
			} else {
				contentView = inflater.inflate(R.layout.main_shd_sales_statistics, container, false);
				rootView = contentView;
			}
		} else {
			rootView = inflater.inflate(R.layout.nodata, container, false);
		}

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d(TAG, "onActivityCreated start!");
		// This is the same condition that chose the table layout, so contentView is non-null here;
		// a missing table or zero rows leaves the nodata view as it is.
		if (adapter != null && adapter.getCount() > 0) {
			populateViews();
		}
	}

	private void populateViews() {
		TextView textView01 = (TextView) contentView.findViewById(R.id.SHD_sales_statistics_textView1);
		textView01.setText(activity.company.getCompanyNM());

		TextView textView05 = (TextView) contentView.findViewById(R.id.SHD_sales_statistics_textView5);
		// Appends to the text the layout already holds rather than replacing it.
		textView05.setText(textView05.getText() + getResources().getText(R.string.SHD_salesStatisticsTextView6).toString());

		// 日期
		SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);

		// With no saved StartDateKey value, the start is today's date from MainMenuActivity in
		// dateFormat.
		String start = preferences.getString(SHDSalesStatisticsFragment.class.getSimpleName() + ".StartDateKey", dateFormat.format(MainMenuActivity.getCurrentDate()));

		// The end is the last day of this month by the device clock: the month's day count, e.g.
		// 30 in a 30-day month, is set as the day on a calendar for now.
		int dayCount = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
		Calendar calendar = Calendar.getInstance(Locale.CHINESE);
		calendar.set(Calendar.DAY_OF_MONTH, dayCount);

		String end = dateFormat.format(calendar.getTime());
		Log.d(TAG, "start=" + start + ",end=" + end);
		// Both strings are normalised through DateUtils.DateFormatUtil and dateFormat. If either
		// parse fails, neither is reassigned, and both appear exactly as read.
		try {
			Date startDate = DateUtils.DateFormatUtil.parse(start);
			Date endDate = DateUtils.DateFormatUtil.parse(end);
			start = dateFormat.format(startDate);
			end = dateFormat.format(endDate);
		} catch (ParseException e) {
			// 不處理
		}
		TextView textView07 = (TextView) contentView.findViewById(R.id.SHD_sales_statistics_textView7);
		textView07.setText(start + getResources().getText(R.string.SHD_salesStatisticsTextView7) + end);

		ListView listView1 = (ListView) contentView.findViewById(R.id.SHD_sales_statistics_listView1);

		if (adapter.getCount() > 0) {
			TextView headerView1 = (TextView) contentView.findViewById(R.id.SHD_sales_statistics_headertextView1);
			headerView1.setOnLongClickListener(this);
			headerView1.setOnClickListener(this);
			TextView headerView2 = (TextView) contentView.findViewById(R.id.SHD_sales_statistics_headertextView2);
			headerView2.setOnLongClickListener(this);
			headerView2.setOnClickListener(this);
			TextView headerView3 = (TextView) contentView.findViewById(R.id.SHD_sales_statistics_headertextView3);
			headerView3.setOnLongClickListener(this);
			headerView3.setOnClickListener(this);
			TextView headerView4 = (TextView) contentView.findViewById(R.id.SHD_sales_statistics_headertextView4);
			headerView4.setOnLongClickListener(this);
			headerView4.setOnClickListener(this);
			TextView headerView5 = (TextView) contentView.findViewById(R.id.SHD_sales_statistics_headertextView5);
			headerView5.setOnLongClickListener(this);
			headerView5.setOnClickListener(this);
			TextView headerView6 = (TextView) contentView.findViewById(R.id.SHD_sales_statistics_headertextView6);
			headerView6.setOnLongClickListener(this);
			headerView6.setOnClickListener(this);
			TextView headerView7 = (TextView) contentView.findViewById(R.id.SHD_sales_statistics_headertextView7);
			headerView7.setOnLongClickListener(this);
			headerView7.setOnClickListener(this);
			TextView headerView8 = (TextView) contentView.findViewById(R.id.SHD_sales_statistics_headertextView8);
			headerView8.setOnLongClickListener(this);
			headerView8.setOnClickListener(this);

			ViewGroup headLayout = (ViewGroup) headerView1.getParent();
			// All headers are detached, and only those named in the adapter's order are re-added.
			// For example, order [2, 0, 1] shows headerView3, headerView1, headerView2 and drops
			// the rest.
			headLayout.removeAllViews();
			// a header dropped on another moves its column there
			headLayout.setOnDragListener(new ColumnDropListener());

			List<Integer> columnOrder = adapter.getColumnOrder();
			// Indexes outside 0 to 7 are ignored. An index listed twice would re-add a view that
			// already has a parent, and addView throws on that.
			for (int column : columnOrder) {
				switch (column) {
				case 0:
					headLayout.addView(headerView1);
					break;
				case 1:
					headLayout.addView(headerView2);
					break;
				case 2:
					headLayout.addView(headerView3);
					break;
				case 3:
					headLayout.addView(headerView4);
					break;
				case 4:
					headLayout.addView(headerView5);
					break;
				case 5:
					headLayout.addView(headerView6);
					break;
				case 6:
					headLayout.addView(headerView7);
					break;
				case 7:
					headLayout.addView(headerView8);
					break;
				default:
					break;
				}// end of switch()
			}// end of loop

			TreeMap<Integer, Integer> columnWidths = adapter.getColumnWidths();
			Set<Integer> keys = columnWidths.keySet();
			for (int key : keys) {
				int width = columnWidths.get(key);
				// A width of zero keeps the layout's width. Other widths are written into the
				// header's LinearLayout params, so that cast needs the header row to be a
				// LinearLayout.
				if (width != 0) {
					switch (key) {
					case 0:
						((LayoutParams) headerView1.getLayoutParams()).width = width;
						break;
					case 1:
						((LayoutParams) headerView2.getLayoutParams()).width = width;
						break;
					case 2:
						((LayoutParams) headerView3.getLayoutParams()).width = width;
						break;
					case 3:
						((LayoutParams) headerView4.getLayoutParams()).width = width;
						break;
					case 4:
						((LayoutParams) headerView5.getLayoutParams()).width = width;
						break;
					case 5:
						((LayoutParams) headerView6.getLayoutParams()).width = width;
						break;
					case 6:
						((LayoutParams) headerView7.getLayoutParams()).width = width;
						break;
					case 7:
						((LayoutParams) headerView8.getLayoutParams()).width = width;
						break;
					default:
						break;
					}// end of switch()
				}
			}
		}

		listView1.setAdapter(adapter);

		Button button = (Button) contentView.findViewById(R.id.SHD_sales_statistics_Button1);
		// The button's listener opens the fragment built for mainmenu_item51.
		button.setOnClickListener(new SHDSalesStatisticsFragmentClickListener(this));
	}

	@Override
	public void onClick(View view) {
		TextView textView = (TextView) view;
		Log.d("LikSys", "onClick index=" + textView.getText() + textView.getContentDescription() + ",width=" + textView.getWidth());

		// Each tap adds 10 pixels, e.g. 120 becomes 130. The width is stored under the column
		// index parsed from the content description, which must be an integer or parseInt throws.
		int newWidth = textView.getWidth() + 10;
		adapter.setColumnWidth(Integer.parseInt(textView.getContentDescription().toString()), newWidth);
		textView.setLayoutParams(new LayoutParams(newWidth, textView.getHeight()));
	}

	@Override
	public boolean onLongClick(View v) {
		TextView textView = (TextView) v;
		Log.d("LikSys", "onLongClick index=" + textView.getText() + textView.getContentDescription() + ",width=" + textView.getWidth());
		// The adapter travels as the header's tag, and the header itself is the drag's local
		// state. Returning true consumes the long press, so the tap handler does not also widen
		// the column.
		textView.setTag(adapter);
		textView.startDrag(null, // 数据，这个一般又用不到
				new View.DragShadowBuilder(v), // 拖拽的视图
				v, // 本地状态数据
				0); // 标志参数
		return true;
	}

}// end of class
