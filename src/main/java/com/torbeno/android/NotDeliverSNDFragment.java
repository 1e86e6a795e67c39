/*
 * Shows records filtered by a sales code and a date, under a header row of thirteen columns.
 * Tapping a header widens it; long-pressing it starts a drag that reorders columns. setUpViews
 * creates the backing table when it is missing, then wires the date field, the date dialog, the
 * sales spinner and the headers to one adapter. The helper listener classes read this fragment's
 * package-private fields directly to reload that adapter. setUpViews runs from onActivityCreated,
 * after onCreateView has inflated rootView.
 */
package com.torbeno.android;

import android.app.DatePickerDialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.torbeno.android.om.NotDeliverSND;
import com.torbeno.android.view.BaseListAdapter;
import com.torbeno.android.view.ColumnDropListener;
import com.torbeno.android.view.LabelItem;
import com.torbeno.android.view.NotDeliverAdapter;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

public class NotDeliverSNDFragment extends BaseFragment implements View.OnClickListener, View.OnLongClickListener {

	/**
	 * Also used as the log tag by the date listeners.
	 */
	protected static final String TAG = NotDeliverSNDFragment.class.getName();
	
	View rootView;
	/**
	 * These four fields are set in setUpViews and read directly by DatePickerClickListener,
	 * DatePickerDateSetListener and SalesSpinnerItemListener, so those listeners must only fire
	 * after setUpViews has run.
	 */
	EditText dateEdit;
	DatePickerDialog dateDialog;
	Spinner salesSpinner;
	BaseListAdapter adapter;
	
	/**
	 * Stores the given index in the arguments bundle under the key "index".
	 */
	public static BaseFragment newInstance12(int index) {
    	Log.v(TAG, "in NotDeliverSNDFragment newInstance("+index+")");
    	NotDeliverSNDFragment f =new NotDeliverSNDFragment(); 
        // Supply index input as an argument.
        Bundle args = new Bundle();
        args.putInt("index", index);
        f.setArguments(args);
        return f;
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
				
		// attachToRoot is false because the fragment's container attaches the returned view
		// itself. rootView is kept for the findViewById calls in setUpViews.
		rootView = inflater.inflate(R.layout.main_notdeliversnd, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Log.d(TAG, "onActivityCreated start!");
		// Called here rather than in onCreateView, so rootView is already inflated and the host
		// activity is attached.
		setUpViews();
	}
	
	private void setUpViews() {
		NotDeliverSND notDeliverSND = new NotDeliverSND();
		// Schema setup runs only when the table is missing, in this order: drop, create, then
		// indexes. A null drop or create command is skipped. The index array's length is read, so
		// getCreateIndexCMD must return a non-null array, possibly empty.
		if (!notDeliverSND.testTableExists(dbHelper)) {
			SQLiteDatabase db = dbHelper.getDatabase();

			//drop the original table
			String cmd = notDeliverSND.getDropCMD();
			if (cmd!=null)
				db.execSQL(cmd);

			//create the table		
			cmd = notDeliverSND.getCreateCMD();
			if (cmd!=null)
				db.execSQL(cmd);

			//create the index
			String[] cmds = notDeliverSND.getCreateIndexCMD();
			for (int i=0; i<cmds.length; i++) {
				db.execSQL(cmds[i]);
			}

			dbHelper.close();
		}

		dateEdit = (EditText) rootView.findViewById(R.id.notdeliversnd_editText1);
		// Tapping the field positions and opens dateDialog through DatePickerClickListener.
		dateEdit.setOnClickListener(new DatePickerClickListener(this));

    	// The dialog is built once and starts on MainMenuActivity.getCurrentDate(). Later clicks
    	// move it to whatever the field holds.
    	final Calendar c = Calendar.getInstance();
    	c.setTime(MainMenuActivity.getCurrentDate());
    	int year = c.get(Calendar.YEAR);
    	int month = c.get(Calendar.MONTH);
    	int day = c.get(Calendar.DAY_OF_MONTH);
    	
    	// Create the date picker dialog
    	dateDialog = new DatePickerDialog(activity, new DatePickerDateSetListener(this), year, month, day);
		
		// The company ID must be set on the query object before querySalesList runs.
		notDeliverSND.setCompanyID(dbHelper.getCompanyID());
		List<LabelItem> items = notDeliverSND.querySalesList(dbHelper);
		// A leading entry with code "" stands for no sales filter. Its label is the ideographic
		// space U+3000, so the row shows as blank.
		LabelItem emptyLabelItem = new LabelItem();
		emptyLabelItem.setCode("");
		emptyLabelItem.setLabel("\u3000");
		// Inserting at index 0 requires querySalesList to return a modifiable list.
		items.add(0, emptyLabelItem );

		ArrayAdapter<LabelItem> spinneradapter =
				new ArrayAdapter<LabelItem>(activity, R.layout.subaddquerykind, items);
		salesSpinner	= (Spinner) rootView.findViewById(R.id.notdeliversnd_spinner1);
    	salesSpinner.setAdapter(spinneradapter);
    	salesSpinner.setOnItemSelectedListener(new SalesSpinnerItemListener(this));

    	// The adapter is created before the headers are laid out, because it supplies both the
    	// column order and the saved widths.
    	this.adapter = new NotDeliverAdapter(activity,dbHelper);
		// Each of the thirteen headers gets both listeners: a tap widens it through onClick, and a
		// long press drags it through onLongClick. onClick parses the header's content description
		// as its column number.
		TextView headerTextView1 = (TextView) rootView.findViewById(R.id.notdeliversnd_header_textView1);
		headerTextView1.setOnLongClickListener(this);
		headerTextView1.setOnClickListener(this);
		TextView headerTextView2 = (TextView) rootView.findViewById(R.id.notdeliversnd_header_textView2);
		headerTextView2.setOnLongClickListener(this);
		headerTextView2.setOnClickListener(this);
		TextView headerTextView3 = (TextView) rootView.findViewById(R.id.notdeliversnd_header_textView3);
		headerTextView3.setOnLongClickListener(this);
		headerTextView3.setOnClickListener(this);
		TextView headerTextView4 = (TextView) rootView.findViewById(R.id.notdeliversnd_header_textView4);
		headerTextView4.setOnLongClickListener(this);
		headerTextView4.setOnClickListener(this);
		TextView headerTextView5 = (TextView) rootView.findViewById(R.id.notdeliversnd_header_textView5);
		headerTextView5.setOnLongClickListener(this);
		headerTextView5.setOnClickListener(this);
		TextView headerTextView6 = (TextView) rootView.findViewById(R.id.notdeliversnd_header_textView6);
		headerTextView6.setOnLongClickListener(this);
		headerTextView6.setOnClickListener(this);
		TextView headerTextView7 = (TextView) rootView.findViewById(R.id.notdeliversnd_header_textView7);
		headerTextView7.setOnLongClickListener(this);
		headerTextView7.setOnClickListener(this);
		TextView headerTextView8 = (TextView) rootView.findViewById(R.id.notdeliversnd_header_textView8);
		headerTextView8.setOnLongClickListener(this);
		headerTextView8.setOnClickListener(this);
		TextView headerTextView9 = (TextView) rootView.findViewById(R.id.notdeliversnd_header_textView9);
		headerTextView9.setOnLongClickListener(this);
		headerTextView9.setOnClickListener(this);
		TextView headerTextView10 = (TextView) rootView.findViewById(R.id.notdeliversnd_header_textView10);
		headerTextView10.setOnLongClickListener(this);
		headerTextView10.setOnClickListener(this);
		TextView headerTextView11 = (TextView) rootView.findViewById(R.id.notdeliversnd_header_textView11);
		headerTextView11.setOnLongClickListener(this);
		headerTextView11.setOnClickListener(this);
		TextView headerTextView12 = (TextView) rootView.findViewById(R.id.notdeliversnd_header_textView12);
		headerTextView12.setOnLongClickListener(this);
		headerTextView12.setOnClickListener(this);
		TextView headerTextView13 = (TextView) rootView.findViewById(R.id.notdeliversnd_header_textView13);
		headerTextView13.setOnLongClickListener(this);
		headerTextView13.setOnClickListener(this);
		
		// Re-add the header columns in the adapter's column order
		ViewGroup headerViewGroup = (ViewGroup) headerTextView1.getParent();
		// Headers are detached and re-added in the adapter's column order. Values 0 to 12 map to
		// headerTextView1 to headerTextView13, and any other value is ignored. For example, an
		// order of 2, 0, 1, and so on puts headerTextView3 first. A column missing from the order
		// stays detached.
		headerViewGroup.removeAllViews();
		// a header dropped on another moves its column there
		headerViewGroup.setOnDragListener(new ColumnDropListener());
		// Each entry is cast to Integer, so the column order must hold Integer values.
		Iterator columns = adapter.getColumnOrder().iterator();
		while (columns.hasNext()) {
			switch ((Integer) columns.next()) {
			case 0:
				headerViewGroup.addView(headerTextView1);
				break;
			case 1:
				headerViewGroup.addView(headerTextView2);
				break;
			case 2:
				headerViewGroup.addView(headerTextView3);
				break;
			case 3:
				headerViewGroup.addView(headerTextView4);
				break;
			case 4:
				headerViewGroup.addView(headerTextView5);
				break;
			case 5:
				headerViewGroup.addView(headerTextView6);
				break;
			case 6:
				headerViewGroup.addView(headerTextView7);
				break;
			case 7:
				headerViewGroup.addView(headerTextView8);
				break;
			case 8:
				headerViewGroup.addView(headerTextView9);
				break;
			case 9:
				headerViewGroup.addView(headerTextView10);
				break;
			case 10:
				headerViewGroup.addView(headerTextView11);
				break;
			case 11:
				headerViewGroup.addView(headerTextView12);
				break;
			case 12:
				headerViewGroup.addView(headerTextView13);
				break;
			default:
				break;
			}
		}		

		// Apply the saved column widths
		TreeMap widths = adapter.getColumnWidths();
		// A stored width of 0 means nothing was saved, and the header keeps its layout width. Any
		// other value overwrites the header's existing LayoutParams width in pixels; for example,
		// entry 4 → 130 makes headerTextView5 130 px wide. The cast requires the header row to be
		// a LinearLayout.
		for (Integer column : (Set<Integer>) widths.keySet()) {
			int width = (Integer) widths.get(column);
			if (width != 0) {
				switch (column) {
				case 0:
					((LinearLayout.LayoutParams) headerTextView1.getLayoutParams()).width = width;
					break;
				case 1:
					((LinearLayout.LayoutParams) headerTextView2.getLayoutParams()).width = width;
					break;
				case 2:
					((LinearLayout.LayoutParams) headerTextView3.getLayoutParams()).width = width;
					break;
				case 3:
					((LinearLayout.LayoutParams) headerTextView4.getLayoutParams()).width = width;
					break;
				case 4:
					((LinearLayout.LayoutParams) headerTextView5.getLayoutParams()).width = width;
					break;
				case 5:
					((LinearLayout.LayoutParams) headerTextView6.getLayoutParams()).width = width;
					break;
				case 6:
					((LinearLayout.LayoutParams) headerTextView7.getLayoutParams()).width = width;
					break;
				case 7:
					((LinearLayout.LayoutParams) headerTextView8.getLayoutParams()).width = width;
					break;
				case 8:
					((LinearLayout.LayoutParams) headerTextView9.getLayoutParams()).width = width;
					break;
				case 9:
					((LinearLayout.LayoutParams) headerTextView10.getLayoutParams()).width = width;
					break;
				case 10:
					((LinearLayout.LayoutParams) headerTextView11.getLayoutParams()).width = width;
					break;
				case 11:
					((LinearLayout.LayoutParams) headerTextView12.getLayoutParams()).width = width;
					break;
				case 12:
					((LinearLayout.LayoutParams) headerTextView13.getLayoutParams()).width = width;
					break;
				default:
					break;
				}
			}
		}

    	// The first load passes null for both the sales code and the date, before the user has
    	// chosen either. The adapter is then bound to the list.
    	adapter.loadData(activity.account.getAccountNo(), String.valueOf(activity.company.getCompanyID()), null, null);
    	((ListView) rootView.findViewById(R.id.notdeliversnd_listView1)).setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		// Each tap adds 10 px: a 120 px header becomes 130 px. The new width is stored in the
		// adapter under the column number taken from the content description, then applied as
		// fresh params holding that width and the current height. A content description that is
		// not an integer makes parseInt throw NumberFormatException.
		TextView textView = (TextView) v;
		Log.d("LikSys", "onClick index="+ textView.getText() + textView.getContentDescription() + ",width=" + textView.getWidth());
		int newWidth = textView.getWidth() + 10;
		adapter.setColumnWidth(Integer.parseInt(textView.getContentDescription() .toString()), newWidth);
		textView.setLayoutParams(new LinearLayout.LayoutParams(newWidth, textView.getHeight()));
	}

	@Override
	public boolean onLongClick(View v) {
		TextView textView = (TextView) v;
		Log.d("LikSys", "onLongClick index="+ textView.getText() + textView.getContentDescription() + ",width=" + textView.getWidth());
		// The adapter is attached as the view's tag so the drop handling can reach it through the
		// view. The dragged header is passed as the drag's local state, with no clip data.
		// Returning true consumes the long press, so onClick does not also fire.
		textView.setTag(adapter);
		textView.startDrag(null, new View.DragShadowBuilder(v), v, 0);
		return true;
	}

}
