/*
 * Adapts the receive records of one order into five-column list rows, and keeps one shared date
 * editor and one shared amount editor for in-place edits. loadData fills the item list from the
 * database, getView binds each item to a recycled row and attaches click handlers, and selectItem
 * marks one row as chosen in the fragment. Click handlers first call deleteEmptyRecord, which may
 * reload the list. They then call refresh, which puts the shared editors' slot views back where
 * the editors sat. DateSetListener and AmountTextWatcher write edits through the same database
 * session.
 */
package com.torbeno.android.view;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbeno.DateUtils;
import com.torbeno.android.BaseFragment;
import com.torbeno.android.DbSession;
import com.torbeno.android.MainMenuActivity;
import com.torbeno.android.OrderFragment;
import com.torbeno.android.R;
import com.torbeno.android.om.OrderReceive;
import com.torbeno.parser.IdGenerator;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ReceiveListAdapter extends BaseListAdapter {

	protected static final String TAG = ReceiveListAdapter.class.getName();
    /**
     * The row click handlers set this to false on entry and to true after opening their picker or
     * note panel.
     */
    public boolean busy = false;

	
	NumberFormat numberFormat = NumberFormat.getInstance();
	IdGenerator idGenerator = IdGenerator.getInstance();
	MainMenuActivity activity;
	String receiveMessage;
	String subDetailMessage;
	/**
	 * Set only when the fragment in main_frameLayout1 is an OrderFragment. Most methods here read
	 * it without a null check.
	 */
	OrderFragment receiveFragment;
	
	FocusChangeListener dateFocusListener;
	DateTextWatcher dateTextWatcher;
	EditText dateEditText;
	ViewSlot dateSlot;
	FocusChangeListener amountFocusListener;
	AmountTextWatcher amountTextWatcher;
	EditText amountEditText;
	ViewSlot amountSlot;
	

	public ReceiveListAdapter(MainMenuActivity act, DbSession d) {
		super(act, d);
		setColumnCount(5);
		activity = act;
        // Minimum and maximum fraction digits both equal the company's decimal count, so with 2
        // the value 3.5 is shown as 3.50.
        numberFormat.setMinimumFractionDigits(activity.company.getAcDecimal());
        numberFormat.setMaximumFractionDigits(activity.company.getAcDecimal());
		receiveMessage = activity.getResources().getString(R.string.receive_Message1);
		subDetailMessage = activity.getResources().getString(R.string.subdetailDialogMessage1);
		
        BaseFragment f = (BaseFragment) activity.getFragmentManager()
				.findFragmentById(R.id.main_frameLayout1);
        if (f instanceof OrderFragment) receiveFragment = (OrderFragment) f;
        
        dateFocusListener = new FocusChangeListener(this);
        dateTextWatcher = new DateTextWatcher(this);
        
        dateEditText = new FocusAwareEditText(this, activity);
        dateEditText.setId(idGenerator.nextId());
        dateEditText.setSingleLine(true);
        dateEditText.setTextColor(activity.getResources().getColor(R.color.blue));
        dateEditText.setTextSize(
        		TypedValue.COMPLEX_UNIT_PX, 
        		activity.getResources().getDimension(R.dimen.text_large) );
        dateEditText.setTypeface(null, Typeface.BOLD);
        dateEditText.setOnFocusChangeListener(dateFocusListener);
        dateEditText.addTextChangedListener(dateTextWatcher);
        
        // resetView later inserts this slot's view and layout params where the editor was.
        dateSlot = new ViewSlot(this, dateEditText);

        amountFocusListener = new FocusChangeListener(this);
        amountTextWatcher = new AmountTextWatcher(this);
        
        amountEditText = new LikEditText(activity);
        amountEditText.setId(idGenerator.nextId());
        amountEditText.setSingleLine(true);
        amountEditText.setTextColor(activity.getResources().getColor(R.color.blue));
        amountEditText.setTextSize(
        		TypedValue.COMPLEX_UNIT_PX, 
        		activity.getResources().getDimension(R.dimen.text_large) );
        amountEditText.setTypeface(null, Typeface.BOLD);
        amountEditText.setOnFocusChangeListener(amountFocusListener);
        amountEditText.addTextChangedListener(amountTextWatcher);
        
        amountSlot = new ViewSlot(this, amountEditText);
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A new row is inflated only when no recycled view is given. Its five text views are
		// stored once in a RowViews tag.
		if ( view == null ) {
			view = hostActivity.getLayoutInflater().inflate(R.layout.sub_cancel_row, null);
			RowViews rowViews = new RowViews();
			rowViews.textViews[0] = (TextView) view.findViewById(R.id.sub_cancel_row_textView1);
			rowViews.textViews[1] = (TextView) view.findViewById(R.id.sub_cancel_row_textView2);
			rowViews.textViews[2] = (TextView) view.findViewById(R.id.sub_cancel_row_textView3);
			rowViews.textViews[3] = (TextView) view.findViewById(R.id.sub_cancel_row_textView4);
			rowViews.textViews[4] = (TextView) view.findViewById(R.id.sub_cancel_row_textView5);
			view.setTag(rowViews);
		}
		RowViews holder = (RowViews) view.getTag();
		
		// The cells are detached from the second cell's parent and re-added in columnOrder order.
		// Values outside 0 to 4 are skipped. An index that is left out leaves its cell off the
		// row. Each index may appear only once, because adding a view that already has a parent
		// throws.
		ViewGroup vg = (ViewGroup) holder.textViews[1].getParent();
		vg.removeAllViews();
		for ( int i : columnOrder ) {
			switch ( i ) {
			case 0:
				vg.addView(holder.textViews[i]);
				break;
			case 1:
				vg.addView(holder.textViews[i]);
				break;
			case 2:
				vg.addView(holder.textViews[i]);
				break;
			case 3:
				vg.addView(holder.textViews[i]);
				break;
			case 4:
				vg.addView(holder.textViews[i]);
				break;
			}
		}
		for ( int i : columnWidths.keySet() ) {
			int j = columnWidths.get(i);
			// A width of 0 keeps the cell's inflated layout width. Keys outside 0 to 4 are
			// ignored.
			if ( j == 0 ) continue;
			switch ( i ) {
			case 0:
				((LinearLayout.LayoutParams)holder.textViews[i].getLayoutParams()).width = j ;
				break;
			case 1:
				((LinearLayout.LayoutParams)holder.textViews[i].getLayoutParams()).width = j ;
				break;
			case 2:
				((LinearLayout.LayoutParams)holder.textViews[i].getLayoutParams()).width = j ;
				break;
			case 3:
				((LinearLayout.LayoutParams)holder.textViews[i].getLayoutParams()).width = j ;
				break;
			case 4:
				((LinearLayout.LayoutParams)holder.textViews[i].getLayoutParams()).width = j ;
				break;
			}
		}
		
		Log.d(TAG, "getView,position=" + position );
		((ReportViewState)items.get(position)).setContainer(vg);
		holder.textViews[0].setTag(items.get(position));
		// Column 0 shows the keyword and column 3 the amount, but clicks on both go to the shared
		// editors' slots.
		holder.textViews[0].setOnClickListener(dateSlot);
		if ( ! DateUtils.isEmpty(((ReportViewState)items.get(position)).getKeyword()) ) {
			holder.textViews[0].setText(((ReportViewState)items.get(position)).getKeyword());
		} else {
			holder.textViews[0].setText(receiveMessage);
		}
		
		holder.textViews[1].setTag(items.get(position));
		holder.textViews[1].setOnClickListener(
				new DueDateClickListener2(this, holder));
		if ( ((ReportViewState)items.get(position)).getFromDate() != null ) {
			holder.textViews[1].setText(DateUtils.formatDate(
					((ReportViewState)items.get(position)).getFromDate(), 
					activity.company.getDateFormat()));
		} else {
			holder.textViews[1].setText(subDetailMessage);
		}
		
		holder.textViews[2].setTag(items.get(position));
		holder.textViews[2].setOnClickListener(
				new CashDateClickListener2(this, holder));
		if ( ((ReportViewState)items.get(position)).getToDate() != null ) {
			holder.textViews[2].setText(DateUtils.formatDate(
					((ReportViewState)items.get(position)).getToDate(), 
					activity.company.getDateFormat()));
		} else {
			holder.textViews[2].setText(subDetailMessage);
		}
		
		holder.textViews[3].setTag(items.get(position));
		holder.textViews[3].setOnClickListener(amountSlot);
		// A total of exactly 0 shows the placeholder text instead of a formatted zero.
		if ( ((ReportViewState)items.get(position)).getTotal() != 0 ) {
			holder.textViews[3].setText(numberFormat.format(
					((ReportViewState)items.get(position)).getTotal()));
		} else {
			holder.textViews[3].setText(receiveMessage);
		}
		
		holder.textViews[4].setTag(items.get(position));
		holder.textViews[4].setOnClickListener(
				new NoteClickListener2(this, holder));
		if ( ((ReportViewState)items.get(position)).getReportTitle() != null ) {
			holder.textViews[4].setText(((ReportViewState)items.get(position)).getReportTitle());
		} else {
			holder.textViews[4].setText(receiveMessage);
		}
		
		// The loaded flag, set by selectItem, drives the activated state of all five cells.
		if ( ((ReportViewState)items.get(position)).isLoaded() ) {
			for ( int i=0 ; i<5 ; i++ ) {
				holder.textViews[i].setActivated(true) ;
			}
		} else {
			for ( int i=0 ; i<5 ; i++ ) {
				holder.textViews[i].setActivated(false) ;
			}
		}
		// Stored last, so the click handlers attached above log the position this holder now
		// shows.
		holder.position = position;
		return view;
	}
	

	@Override
	public void loadData(String... args) {
		// args[0] is the order serial ID. A non-numeric value throws NumberFormatException before
		// the list is cleared.
		int poid = Integer.parseInt(args[0]);
		// The item list is replaced, not appended to. This method does not notify the list view,
		// so deleteEmptyRecord calls notifyDataSetChanged after it.
		items.clear();
		OrderReceive oc = new OrderReceive();
		oc.setOrdersSerialID(poid);
		List<OrderReceive> ltOC = oc.queryByOrdersSerialID(dbSession);
		Log.d(TAG, "ltOC.size()=" +ltOC.size() );
		for ( OrderReceive om : ltOC ) {
			ReportViewState rvState = new ReportViewState();
			// timestamp carries the record's serial ID, pageIndex the company ID, serialId and
			// pageCount the customer ID, keyword the custNo, and reportTitle the note.
			rvState.setTimestamp(om.getSerialID());
			rvState.setPageIndex(om.getCompanyID());
			rvState.setSerialId(om.getCustomerID());
			rvState.setKeyword(om.getCustNo());
			rvState.setFromDate(om.getStartDate());
			rvState.setToDate(om.getEndDate());
			rvState.setTotal(om.getAmount());
			rvState.setPageCount(om.getCustomerID());
			rvState.setReportTitle(om.getNote());
			items.add(rvState);
		}
	}

	DatePickerDialog createDatePickerDialog(
			final String title, final String message, 
			final View v, final ReportViewState omview, 
			final int dateKind) {
		DatePickerDialog dpd = null;
		DateSetListener dsl = 
			new DateSetListener(this, v, dateKind, omview);
		TextView tv = (TextView) v;
		// The picker starts on the current date. If the cell shows something other than
		// receiveMessage that parses with dateFormat, it starts on that date instead.
		Date minusDays = MainMenuActivity.getCurrentDate();
		if ( tv.getText() != null && 
				!tv.getText().toString().equals(receiveMessage) ) {
			Date parsed = DateUtils.parseDate(tv.getText().toString(), dateFormat);
			if ( parsed != null ) {
				minusDays = parsed;
			}
		} 
		Calendar cal = Calendar.getInstance();
		cal.setTime(minusDays);
		int iYear = cal.get(Calendar.YEAR);
		int iMonth = cal.get(Calendar.MONTH);
		int iDay = cal.get(Calendar.DAY_OF_MONTH);
		dpd = new DatePickerDialog(hostActivity, dsl, iYear, iMonth, iDay);
		return dpd;
	}
	
	public void refresh() {
		resetView(true);
	}

	/** Whether v is one of the shared editors. */
	public boolean isInsidePopup(View v) {
		return v == dateEditText || v == amountEditText;
	}

	public void resetView(boolean setEnabled) {
		Log.d(TAG, "resetView called!");
		// With setEnabled true, the fragment's editing mode is also switched off.
		if ( setEnabled ) receiveFragment.editChecker.setEditing(false);
		ViewGroup vgTmp = (ViewGroup) dateEditText.getParent();
		// A null parent means the editor is not placed in a row, so there is nothing to swap back.
		if ( vgTmp != null ) {
			vgTmp.removeView(dateEditText);
			vgTmp.addView(dateSlot.getView(), dateSlot.getParams());
		}
		vgTmp = (ViewGroup) amountEditText.getParent();
		if ( vgTmp != null ) {
			vgTmp.removeView(amountEditText);
			vgTmp.addView(amountSlot.getView(), amountSlot.getParams());
		}
		
	}

	final void selectItem(View v) {
		// reset old selection
		ReportViewState rvState = (ReportViewState)v.getTag();
		if ( rvState != null ) {
			Log.d(TAG, "old ssf.lastSelectedCancelLVposition="
					+receiveFragment.lastSelectedCancelLVposition);
			int index = 0;
			// Only the rows on screen are walked. Child i holds the item at the first visible
			// position plus i, and each loses its loaded flag and activated state.
			for ( int i=0 ; i<receiveFragment.cancelListView.getChildCount() ; i++ ) {
				ViewGroup vg = (ViewGroup) receiveFragment.cancelListView.getChildAt(i);
				ReportViewState rvs = (ReportViewState) receiveFragment.cancelListView.getItemAtPosition(receiveFragment.cancelListView.getFirstVisiblePosition() + i);
				rvs.setLoaded(false);
				vg.dispatchSetActivated(false);
				if ( rvState.getTimestamp() == rvs.getTimestamp() ) {
					// index is the child position among visible rows, not the adapter position. It
					// stays 0 if the clicked item is not on screen.
					index = i;
				}
			}
			if ( dateSlot != null && dateSlot.getView() != null ) {
				dateSlot.getView().setActivated(false);
			}
			if ( amountSlot != null && amountSlot.getView() != null ) {
				amountSlot.getView().setActivated(false);
			}

			rvState.setLoaded(true);
			receiveFragment.selectedReceive = rvState;

			// Both panels are hidden here, so a caller that wants the note panel must show it
			// after this call.
			receiveFragment.noteEditText.setText(rvState.getReportTitle());
			receiveFragment.notePanel.setVisibility(View.GONE);
			receiveFragment.inputPanel.setVisibility(View.GONE);
			receiveFragment.lastSelectedCancelLVposition = index;
			Log.d(TAG, "new ssf.lastSelectedCancelLVposition="
					+receiveFragment.lastSelectedCancelLVposition);
			ViewGroup groupView = (ViewGroup) v.getParent();
			// The clicked cell's parent is the row, so activating it highlights every cell of that
			// row.
			groupView.dispatchSetActivated(true);
		}

	}

	/**
	 * Scans only direct children and returns the index of the first one with the given id, or -1
	 * if none matches.
	 */
	int findChildIndexById(ViewGroup vg, int id) {
		for ( int i=0 ; i<vg.getChildCount() ; i++ ) {
			if ( vg.getChildAt(i).getId() == id ) return i;
		}
		return -1;
	}
	
	/**
	 * Builds a dialog with a single positive button. The caller has to show it.
	 */
	AlertDialog createErrorDialog(String title, String message) {
		AlertDialog.Builder builder = 
			new AlertDialog.Builder(hostActivity);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(
				hostActivity.getResources().getString(R.string.Button1), 
				new OkClickListener(this));
		return builder.create();
	}

	public boolean deleteEmptyRecord(View v) {
		boolean deleted = false;
		Log.d(TAG, "v=" + v);
		if ( v != null ) {
			Log.d(TAG, "v.getTag()=" + v.getTag());
		}
		long serialID = -1;
		// Without a ReportViewState tag, the serial ID stays -1 and deleteByEmpty still runs with
		// it.
		if ( v != null && v.getTag() != null && v.getTag() instanceof ReportViewState ) {
			serialID = ((ReportViewState)v.getTag()).getTimestamp();
		}
		Log.d(TAG, "serialIDxxx=" + serialID);
		OrderReceive go = new OrderReceive();
		go.setSerialID(serialID);
		go.deleteByEmpty(dbSession);
		// A non-negative rid is read as a deletion. The list is then reloaded for the selected
		// order and the list view is notified, so callers skip their own action on the removed
		// row.
		if ( go.getRid() >= 0 ) {
			deleted = true;
			Log.d(TAG, "Empty record deleted!" + go.getSerialID() );
			loadData(String.valueOf(receiveFragment.selectedOrder.getSerialID()));
			notifyDataSetChanged();
		}
		// The fragment status is refreshed whether or not anything was deleted.
		receiveFragment.refreshStatus();
		return deleted;
	}
}
