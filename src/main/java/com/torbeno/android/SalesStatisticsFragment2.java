/*
 * Builds a sales statistics screen with a nine-column header that the user can reorder by dragging
 * and widen by tapping, plus start and end date buttons and a query button. onCreateView inflates
 * the layout, and onActivityCreated then calls setupViews, which needs rootView and the base
 * class's activity and dbHelper. setupViews arranges the headers in the order and widths held by
 * the ColumnHeaderAdapter. It hands the date buttons to listeners that call back into
 * createDatePicker. The fragment itself is the click and long-click listener of every header.
 */
package com.torbeno.android;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.DragShadowBuilder;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torbeno.DateUtils;
import com.torbeno.android.om.SiteIPList;
import com.torbeno.android.view.BaseListAdapter;
import com.torbeno.android.view.ColumnDropListener;
import com.torbeno.android.view.ColumnHeaderAdapter;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.TreeMap;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class SalesStatisticsFragment2 extends BaseFragment implements OnClickListener, OnLongClickListener
{
	protected static final String TAG = SalesStatisticsFragment2.class.getName();
	View rootView;
	// Holds the company's date pattern, used both to show the date on the buttons and to parse it
	// back in createDatePicker.
	String companyCode;
	BaseListAdapter headerAdapter;
	SiteIPList siteIpList;
	ProgressDialog progressDialog;

	// The index goes into the arguments bundle so it survives the framework recreating the
	// fragment.
	public static BaseFragment newInstance37(int index)
	{
		Log.v(TAG, "in ZFSSalesStatisticsFragment newInstance(" + index + ")");
		SalesStatisticsFragment2 f = new SalesStatisticsFragment2();
		Bundle args = new Bundle();
		args.putInt("index", index);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.main_zfs_sales_statistics, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		Log.d(TAG, "onActivityCreated start!");
		setupViews();
	}

	private void setupViews()
	{
		companyCode = activity.company.getDateFormat();
		siteIpList = getSiteIPList("U");

		headerAdapter = new ColumnHeaderAdapter(activity, dbHelper);

		progressDialog = new ProgressDialog(activity);

		// Preferences private to the activity, opened in mode 0.
		SharedPreferences preferences = activity.getPreferences(0);

		String startDateString = preferences.getString("SHDSalesStatisticsFragment.OneDateKey", dateFormat.format(MainMenuActivity.getCurrentDate()));
		String endDateString = preferences.getString("SHDSalesStatisticsFragment.OneDateKey", dateFormat.format(MainMenuActivity.getCurrentDate()));
		Log.d(TAG, "start=" + startDateString + ",end=" + endDateString);
		// On a ParseException both strings keep the stored text unchanged.
		try
		{
			Date endDate = DateUtils.DateFormatUtil.parse(startDateString);
			Date sDate = DateUtils.DateFormatUtil.parse(endDateString);
			startDateString = dateFormat.format(endDate);
			endDateString = dateFormat.format(sDate);

		} catch (ParseException e1)
		{
		}

		// 銷售紀錄listview
		ListView salesStatisticsListView = (ListView) rootView.findViewById(R.id.ZFS_sales_statistics_listView1);
		// Each header is wired twice: a long click starts a drag and a tap widens the column.
		TextView headerIndex01 = (TextView) rootView.findViewById(R.id.ZFS_sales_statistics_headertextView1);
		headerIndex01.setOnLongClickListener(this);
		headerIndex01.setOnClickListener(this);

		TextView headerIndex02 = (TextView) rootView.findViewById(R.id.ZFS_sales_statistics_headertextView2);
		headerIndex02.setOnLongClickListener(this);
		headerIndex02.setOnClickListener(this);
		TextView headerIndex03 = (TextView) rootView.findViewById(R.id.ZFS_sales_statistics_headertextView3);
		headerIndex03.setOnLongClickListener(this);
		headerIndex03.setOnClickListener(this);
		TextView headerIndex04 = (TextView) rootView.findViewById(R.id.ZFS_sales_statistics_headertextView4);
		headerIndex04.setOnLongClickListener(this);
		headerIndex04.setOnClickListener(this);
		TextView headerIndex05 = (TextView) rootView.findViewById(R.id.ZFS_sales_statistics_headertextView5);
		headerIndex05.setOnLongClickListener(this);
		headerIndex05.setOnClickListener(this);
		TextView headerIndex06 = (TextView) rootView.findViewById(R.id.ZFS_sales_statistics_headertextView6);
		headerIndex06.setOnLongClickListener(this);
		headerIndex06.setOnClickListener(this);
		TextView headerIndex07 = (TextView) rootView.findViewById(R.id.ZFS_sales_statistics_headertextView7);
		headerIndex07.setOnLongClickListener(this);
		headerIndex07.setOnClickListener(this);
		TextView headerIndex08 = (TextView) rootView.findViewById(R.id.ZFS_sales_statistics_headertextView8);
		headerIndex08.setOnLongClickListener(this);
		headerIndex08.setOnClickListener(this);
		TextView headerIndex09 = (TextView) rootView.findViewById(R.id.ZFS_sales_statistics_headertextView9);
		headerIndex09.setOnLongClickListener(this);
		headerIndex09.setOnClickListener(this);

		// All nine headers share one parent, which is emptied and refilled below so the on-screen
		// order comes from the adapter rather than the layout file.
		ViewGroup headerView = (ViewGroup) headerIndex01.getParent();
		headerView.removeAllViews();
		// a header dropped on another moves its column there
		headerView.setOnDragListener(new ColumnDropListener());
		// Each position in getColumnOrder adds the header with that column index, so an order of
		// 2,0,1 shows the third header first, then the first, then the second. Indexes outside 0
		// to 8 are skipped, and a header whose index is missing stays detached. An index listed
		// twice would add a view that already has a parent, which Android rejects with an
		// IllegalStateException.
		for (Iterator i = headerAdapter.getColumnOrder().iterator(); i.hasNext();)
		{
			int index = (Integer) i.next();
			switch (index)
			{
				case 0:
					headerView.addView(headerIndex01);
					break;
				case 1:
					headerView.addView(headerIndex02);
					break;
				case 2:
					headerView.addView(headerIndex03);
					break;
				case 3:
					headerView.addView(headerIndex04);
					break;
				case 4:
					headerView.addView(headerIndex05);
					break;
				case 5:
					headerView.addView(headerIndex06);
					break;
				case 6:
					headerView.addView(headerIndex07);
					break;
				case 7:
					headerView.addView(headerIndex08);
					break;
				case 8:
					headerView.addView(headerIndex09);
					break;
				default:
					break;
			}
		}
		// A stored width of 0 means none was saved, so that header keeps the width from the
		// layout.
		TreeMap<Integer, Integer> result = headerAdapter.getColumnWidths();
		for (Iterator i = result.keySet().iterator(); i.hasNext();)
		{
			int index = (Integer) i.next();
			int width = result.get(index);
			if (width == 0)
			{
				continue;
			}
			else
			{
				// Writing into the existing LayoutParams relies on the header parent being a
				// LinearLayout; any other parent would make the cast fail.
				switch (index)
				{
					case 0:
						((LinearLayout.LayoutParams) headerIndex01.getLayoutParams()).width = width;
						break;
					case 1:
						((LinearLayout.LayoutParams) headerIndex02.getLayoutParams()).width = width;
						break;
					case 2:
						((LinearLayout.LayoutParams) headerIndex03.getLayoutParams()).width = width;
						break;
					case 3:
						((LinearLayout.LayoutParams) headerIndex04.getLayoutParams()).width = width;
						break;
					case 4:
						((LinearLayout.LayoutParams) headerIndex05.getLayoutParams()).width = width;
						break;
					case 5:
						((LinearLayout.LayoutParams) headerIndex06.getLayoutParams()).width = width;
						break;
					case 6:
						((LinearLayout.LayoutParams) headerIndex07.getLayoutParams()).width = width;
						break;
					case 7:
						((LinearLayout.LayoutParams) headerIndex08.getLayoutParams()).width = width;
						break;
					case 8:
						((LinearLayout.LayoutParams) headerIndex09.getLayoutParams()).width = width;
						break;
					default:
						continue;
				}
			}
		}
		salesStatisticsListView.setAdapter(headerAdapter);

		Button topButton1 = (Button) rootView.findViewById(R.id.ZFS_sales_statistics_Button1);
		topButton1.setOnClickListener(new MenuItemClickListener4(this));

		Button startDateButton = (Button) rootView.findViewById(R.id.ZFS_sales_statistics_StartDate);
		// Both buttons start at today's date in the company's pattern, so the picker opens on
		// today until another date is set.
		startDateButton.setText(DateUtils.formatDate(new Date(), companyCode));
		startDateButton.setOnClickListener(new StartDateClickListener(this, startDateButton));

		Button endDateButton = (Button) rootView.findViewById(R.id.ZFS_sales_statistics_EndDate);
		endDateButton.setText(DateUtils.formatDate(new Date(), companyCode));
		endDateButton.setOnClickListener(new EndDateClickListener(this, endDateButton));

		Button query = (Button) rootView.findViewById(R.id.ZFS_sales_statistics_query);
		query.setOnClickListener(new SalesQueryClickListener(this, startDateButton, endDateButton));

	}

	// Each tap widens the header by 10 pixels and saves the new width under the column index held
	// in the content description; a 120-pixel header becomes 130 both on screen and in the
	// adapter. The content description must be an integer string, or parseInt throws.
	public void onClick(View v)
	{
		TextView textView = (TextView) v;
		Log.d("AppTrace", "onClick index=" + textView.getText() + textView.getContentDescription() + ",width=" + textView.getWidth());
		int width = textView.getWidth() + 10;
		headerAdapter.setColumnWidth(Integer.parseInt(textView.getContentDescription().toString()), width);
		// The new params keep the current height, so only the width changes.
		LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(width, textView.getHeight());
		textView.setLayoutParams(para);
	}

	// The adapter is set as the view's tag and the view itself is passed as drag local state, so
	// the drop side can reach both the column and the adapter. Returning true consumes the long
	// press, so the tap handler does not also widen the column.
	public boolean onLongClick(View v)
	{
		TextView textView = (TextView) v;
		Log.d("AppTrace", "onLongClick index=" + textView.getText() + textView.getContentDescription() + ",width=" + textView.getWidth());
		textView.setTag(headerAdapter);
		v.startDrag(null, new DragShadowBuilder(v), v, 0);
		return true;
	}

	// Opens on the date shown on the button, parsed with companyCode; null text or text that does
	// not parse falls back to the current date. Calendar.MONTH is zero-based, as DatePickerDialog
	// expects, so it is passed unchanged. The chosen date goes to a DatePickListener holding the
	// same button.
	final DatePickerDialog createDatePicker(String title, String date, Button button)
	{
		DatePickerDialog.OnDateSetListener callBack = new DatePickListener(this, button);
		Date theDate = new Date();
		if(button.getText()!=null)
		{
			Date temp = DateUtils.parseDate(button.getText().toString(), companyCode);
			if(temp!=null){
				theDate = temp;
			}
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(theDate);
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DATE);
		return new DatePickerDialog(activity, callBack, year, month, day);
	}
}
