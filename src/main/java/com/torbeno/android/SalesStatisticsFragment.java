/*
 * Shows one day's sales statistics with a button for choosing another day. populateViews restores
 * lastSelectedDate from activity preferences and shows it on the button. It then loads
 * SalesStatisticsAdapter2 with the account number, the getNsamtDecimal value and that date text.
 * Tapping the button opens the picker from createDatePicker, and SalesStatisticsDateSetListener
 * writes the chosen date back into lastSelectedDate, the button and the adapter. onStop saves
 * lastSelectedDate, and onDestroy overwrites the saved value with today's date.
 */
package com.torbeno.android;

import android.app.DatePickerDialog;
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
import com.torbeno.android.view.BaseListAdapter;
import com.torbeno.android.view.ColumnDropListener;
import com.torbeno.android.view.SalesStatisticsAdapter2;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

public class SalesStatisticsFragment extends BaseFragment implements View.OnClickListener, View.OnLongClickListener {

	protected static final String TAG = SalesStatisticsFragment.class.getName();

	/**
	 * This fragment has no empty-data layout, so with no rows the list is simply empty.
	 */
	View rootView;

	Button dateButton;

	BaseListAdapter adapter;

	/**
	 * Holds the date in the company date format. SalesStatisticsDateSetListener updates it, and
	 * onStop persists it.
	 */
	protected String lastSelectedDate;

	public static BaseFragment newInstance20(int index) {
		Log.v(TAG, "in " + SalesStatisticsFragment.class.getSimpleName() + " newInstance(" + index + ")");
		SalesStatisticsFragment fragment = new SalesStatisticsFragment();
		Bundle args = new Bundle();
		args.putInt("index", index);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.main_sales_statistics, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d(TAG, "onActivityCreated start!");
		populateViews();
	}

	/**
	 * Presets the picker to the button's date, parsed with the company date format. Calendar.MONTH
	 * is zero-based, as DatePickerDialog expects. The same button goes to the listener so the
	 * chosen date can be written back.
	 */
	final DatePickerDialog createDatePicker(String title, String message, View button) {
		DatePickerDialog.OnDateSetListener callBack = new SalesStatisticsDateSetListener(this, button);

		Button dateButton = (Button) button;
		Calendar calendar = Calendar.getInstance();
		Date date = DateUtils.parseDate(dateButton.getText().toString(), activity.company.getDateFormat());
		calendar.setTime(date);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		return new DatePickerDialog(activity, callBack, year, month, day);

	}

	private void populateViews() {
		// If nothing is stored, the default is today from MainMenuActivity in the company date
		// format.
		lastSelectedDate = activity.getPreferences(Context.MODE_PRIVATE).getString(SalesStatisticsFragment.class.getSimpleName() + ".LastSelectedDateKey", DateUtils.formatDate(MainMenuActivity.getCurrentDate(), activity.company.getDateFormat()));

		dateButton = (Button) rootView.findViewById(R.id.sales_statistics_Button2);
		dateButton.setText(lastSelectedDate);
		dateButton.setOnClickListener(new SalesStatisticsDateClickListener(this));

		ListView listView1 = (ListView) rootView.findViewById(R.id.sales_statistics_listView1);

		adapter = new SalesStatisticsAdapter2(activity, dbHelper);
		// The date argument is the button text set just above, so the list and the button always
		// start on the same day.
		adapter.loadData(new String[] { activity.account.getAccountNo(), String.valueOf(activity.company.getNsamtDecimal()), dateButton.getText().toString() });

		// Without rows, the header row stays exactly as inflated, with no listeners attached.
		if (adapter.getCount() > 0) {
			TextView headerView1 = (TextView) rootView.findViewById(R.id.sales_statistics_headertextView1);
			headerView1.setOnLongClickListener(this);
			headerView1.setOnClickListener(this);
			TextView headerView2 = (TextView) rootView.findViewById(R.id.sales_statistics_headertextView2);
			headerView2.setOnLongClickListener(this);
			headerView2.setOnClickListener(this);
			TextView headerView3 = (TextView) rootView.findViewById(R.id.sales_statistics_headertextView3);
			headerView3.setOnLongClickListener(this);
			headerView3.setOnClickListener(this);
			TextView headerView4 = (TextView) rootView.findViewById(R.id.sales_statistics_headertextView4);
			headerView4.setOnLongClickListener(this);
			headerView4.setOnClickListener(this);
			TextView headerView5 = (TextView) rootView.findViewById(R.id.sales_statistics_headertextView5);
			headerView5.setOnLongClickListener(this);
			headerView5.setOnClickListener(this);

			// Columns 2 and 4 (the volumes) become visible only with showSubsum, as their cells in
			// the adapter do. Otherwise they keep the visibility set in the layout.
			if (activity.showSubsum) {
				headerView3.setVisibility(View.VISIBLE);
				headerView5.setVisibility(View.VISIBLE);
			}

			ViewGroup headLayout = (ViewGroup) headerView1.getParent();
			headLayout.removeAllViews();
			// a header dropped on another moves its column there
			headLayout.setOnDragListener(new ColumnDropListener());

			List<Integer> columnOrder = adapter.getColumnOrder();
			// Only indexes 0 to 4 map to headers. For example, [1, 0, 4] shows headerView2,
			// headerView1, headerView5 and drops the rest. A repeated index would re-add a
			// parented view, which addView rejects.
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
				default:
					break;
				}// end of switch()
			}// end of loop

			TreeMap<Integer, Integer> columnWidths = adapter.getColumnWidths();
			Set<Integer> keys = columnWidths.keySet();
			for (int key : keys) {
				int width = columnWidths.get(key);
				// A zero entry keeps the layout's width for that header.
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
					default:
						break;
					}// end of switch()
				}
			}
		}

		listView1.setAdapter(adapter);

		Button goBackButton = (Button) rootView.findViewById(R.id.sales_statistics_Button1);
		goBackButton.setOnClickListener(new MenuItemClickListener3(this));
	}

	@Override
	public void onStop() {
		super.onStop();

		SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor e = preferences.edit();
		// Saving here means that when the view is rebuilt without the fragment being destroyed,
		// e.g. on return from the back stack, populateViews restores the same day.
		e.putString(SalesStatisticsFragment.class.getSimpleName() + ".LastSelectedDateKey", lastSelectedDate);
		e.commit();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Once the fragment is destroyed, the stored value is replaced with today, so a new
		// instance starts from today whatever onStop saved.
		lastSelectedDate = DateUtils.formatDate(MainMenuActivity.getCurrentDate(), activity.company.getDateFormat());
		SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor e = preferences.edit();
		e.putString(SalesStatisticsFragment.class.getSimpleName() + ".LastSelectedDateKey", lastSelectedDate);
		e.commit();
	}

	@Override
	public void onClick(View view) {
		TextView textView = (TextView) view;
		Log.d("LikSys", "onClick index=" + textView.getText() + textView.getContentDescription() + ",width=" + textView.getWidth());

		// Adds 10 pixels, e.g. 95 becomes 105, and stores the width under the integer in the
		// content description; non-numeric text makes parseInt throw.
		int newWidth = textView.getWidth() + 10;
		adapter.setColumnWidth(Integer.parseInt(textView.getContentDescription().toString()), newWidth);
		textView.setLayoutParams(new LayoutParams(newWidth, textView.getHeight()));
	}

	@Override
	public boolean onLongClick(View v) {
		TextView textView = (TextView) v;
		Log.d("LikSys", "onLongClick index=" + textView.getText() + textView.getContentDescription() + ",width=" + textView.getWidth());
		// The header is the drag's local state and carries the adapter as its tag. Returning true
		// consumes the long press, so onClick does not also widen the column.
		textView.setTag(adapter);
		textView.startDrag(null, // 数据，这个一般又用不到
				new View.DragShadowBuilder(v), // 拖拽的视图
				v, // 本地状态数据
				0); // 标志参数
		return true;
	}

}// end of class
