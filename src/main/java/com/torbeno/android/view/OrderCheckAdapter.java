/*
 * Lists the checks attached to an order and lets the user edit them in place. loadData reads
 * OrderCheck rows for an order serial id into ReportPanelState objects, reusing its generic
 * fields: timestamp holds the serial id, keyword the check number, fromDate and toDate the due and
 * cash dates, total the amount, customerName the bank, customerNo the account number and
 * reportTitle the note. getView draws seven columns and wires their click listeners. The
 * constructor builds four shared editors once and pairs each with an EditSwitchClickListener slot;
 * resetView swaps the editors back out for the slot's text view. The constructor needs an
 * OrderFragment with a selected order in main_frameLayout1.
 */
package com.torbeno.android.view;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.torbeno.DateUtils;
import com.torbeno.android.BaseFragment;
import com.torbeno.android.DbSession;
import com.torbeno.android.MainMenuActivity;
import com.torbeno.android.OrderFragment;
import com.torbeno.android.R;
import com.torbeno.android.om.OrderCheck;
import com.torbeno.android.om.Phrase;
import com.torbeno.parser.IdGenerator;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Adapter for the checks of an order.
 */
public class OrderCheckAdapter extends BaseListAdapter {

	protected static final String TAG = OrderCheckAdapter.class.getName();

	/**
	 * Public flag with no reader in this class.
	 */
	public boolean selected = false;

	NumberFormat amountFormat = NumberFormat.getInstance();

	IdGenerator idGenerator = IdGenerator.getInstance();

	EditText receiveEdit;
	String emptyText;

	EditText subdetailEdit;
	String subdetailHint;

	/** Edit field for the bank name. */
	AutoCompleteTextView phraseEdit;
	/**
	 * Bank-name suggestions for phraseEdit, loaded once in the constructor for the selected
	 * order's customer.
	 */
	public CustomerBankAdapter phraseAdapter;

	EditText extraEdit;
	
	EditFocusListener receiveFocus;
	CheckNoWatcher receiveWatcher;
	EditFocusListener subdetailFocus;
	AmountWatcher amountWatcher;
	EditFocusListener bankFocus;
	BankNameWatcher bankNameWatcher;
	EditFocusListener extraFocus;
	AccountNoWatcher accountNoWatcher;

	EditSwitchClickListener receiveSlot;
	EditSwitchClickListener extraSlot;
	EditSwitchClickListener bankSlot;
	EditSwitchClickListener subdetailSlot;

	OrderFragment orderFragment;
	
	public OrderCheckAdapter(MainMenuActivity _mainActivity,DbSession _jdbc) {
		super(_mainActivity,_jdbc);
		// The seven columns are check number, due date, cash date, amount, bank, account number
		// and note.
		setColumnCount(7);

		// Amounts always show exactly the company's AcDecimal count of decimals.
		amountFormat.setMinimumFractionDigits(_mainActivity.company.getAcDecimal());
		amountFormat.setMaximumFractionDigits(_mainActivity.company.getAcDecimal());

		// emptyText is the placeholder for empty text columns and for a zero amount. subdetailHint
		// fills empty date columns.
		emptyText = _mainActivity.getResources().getString(R.string.receive_Message1);
		subdetailHint = _mainActivity.getResources().getString(R.string.subdetailDialogMessage1);

		BaseFragment f2 = (BaseFragment) _mainActivity.getFragmentManager().findFragmentById(R.id.main_frameLayout1);

		// If the fragment in the frame is not an OrderFragment, orderFragment stays null, and the
		// bank adapter load below dereferences it.
		if (f2 instanceof OrderFragment) orderFragment = (OrderFragment) f2;

		receiveFocus = new EditFocusListener(this);
		receiveWatcher = new CheckNoWatcher(this);
		receiveEdit = new EditText(_mainActivity);
		// Each shared editor gets a generated id. indexOfChild finds views by id, and the editors
		// need distinct ids from the row's own views.
		receiveEdit.setId(idGenerator.nextId()); // set id
		receiveEdit.setSingleLine(true);
		receiveEdit.setTextColor(_mainActivity.getResources().getColor(R.color.blue));
		receiveEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, _mainActivity.getResources().getDimension(R.dimen.text_large));
		receiveEdit.setTypeface(null, Typeface.BOLD);
		receiveEdit.setOnFocusChangeListener(receiveFocus);
		receiveEdit.addTextChangedListener(receiveWatcher);
		receiveSlot = new EditSwitchClickListener(this, receiveEdit);

		subdetailFocus = new EditFocusListener(this);
		amountWatcher = new AmountWatcher(this);
		subdetailEdit = new LikEditText(_mainActivity);
		subdetailEdit.setId(idGenerator.nextId()); // set id
		subdetailEdit.setSingleLine(true);
		subdetailEdit.setTextColor(_mainActivity.getResources().getColor(R.color.blue));
		subdetailEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, _mainActivity.getResources().getDimension(R.dimen.text_large));
		subdetailEdit.setTypeface(null, Typeface.BOLD);
		subdetailEdit.setOnFocusChangeListener(subdetailFocus);
		subdetailEdit.addTextChangedListener(amountWatcher);
		subdetailSlot = new EditSwitchClickListener(this, subdetailEdit);
		

		bankFocus = new EditFocusListener(this);
		bankNameWatcher = new BankNameWatcher(this);
		phraseEdit = new AutoCompleteTextView(_mainActivity);

		phraseEdit.setId(idGenerator.nextId()); // set id
		phraseEdit.setSingleLine(true);
		phraseEdit.setTextColor(_mainActivity.getResources().getColor(R.color.blue));
		phraseEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, _mainActivity.getResources().getDimension(R.dimen.text_large));
		phraseEdit.setTypeface(null, Typeface.BOLD);
		phraseEdit.setOnFocusChangeListener(bankFocus);
		phraseEdit.addTextChangedListener(bankNameWatcher);
		phraseEdit.setThreshold(0); 
		phraseEdit.setDropDownWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		
		phraseAdapter = new CustomerBankAdapter(_mainActivity,_jdbc);
		// Bank suggestions are keyed by company id, the selected order's customer id and the
		// account number, all passed as strings.
		phraseAdapter.loadData(new String[]{String.valueOf(_mainActivity.company.getCompanyID()),String.valueOf(orderFragment.selectedOrder.getCustomerID()),_mainActivity.account.getAccountNo()});
		phraseEdit.setAdapter(phraseAdapter);
		
		// A plain click and a suggestion pick on the bank field each have their own listener.
		phraseEdit.setOnClickListener( new BankFieldClickListener(this) );
		
		phraseEdit.setOnItemClickListener(new BankItemClickListener(this));
				
		
		bankSlot = new EditSwitchClickListener(this, phraseEdit);

		// extra edit
		extraFocus = new EditFocusListener(this);
		accountNoWatcher = new AccountNoWatcher(this);
		extraEdit = new EditText(_mainActivity);
		extraEdit.setId(idGenerator.nextId()); // set id
		extraEdit.setSingleLine(true);
		extraEdit.setTextColor(_mainActivity.getResources().getColor(R.color.blue));
		extraEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, _mainActivity.getResources().getDimension(R.dimen.text_large));
		extraEdit.setTypeface(null, Typeface.BOLD);
		extraEdit.setOnFocusChangeListener(extraFocus);
		extraEdit.addTextChangedListener(accountNoWatcher);
		// The account-number editor is built the same way as the check-number editor, with its own
		// watcher and slot.
		extraSlot = new EditSwitchClickListener(this, extraEdit); 
	}


	/**
	 * Intialize the view when used for the first time or recycling from a
	 * previously used row view. Load record content into UI components.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final CellViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			convertView = inflater.inflate(R.layout.sub_check_row, null);
			holder = new CellViewHolder();
			holder.views[0] = (TextView) convertView.findViewById(R.id.sub_check_row_textView1);
			holder.views[1] = (TextView) convertView.findViewById(R.id.sub_check_row_textView2);
			holder.views[2] = (TextView) convertView.findViewById(R.id.sub_check_row_textView3);
			holder.views[3] = (TextView) convertView.findViewById(R.id.sub_check_row_textView4);
			holder.views[4] = (TextView) convertView.findViewById(R.id.sub_check_row_textView5);
			holder.views[5] = (TextView) convertView.findViewById(R.id.sub_check_row_textView6);
			holder.views[6] = (TextView) convertView.findViewById(R.id.sub_check_row_textView7);
			convertView.setTag(holder);
		} else {
			holder = (CellViewHolder) convertView.getTag();
		}
		// Column 1's parent serves as the row container. All children are removed and re-added in
		// columnOrder order; an index outside 0 to 6 matches no case and is dropped.
		ViewGroup container = (ViewGroup) holder.views[1].getParent(); // get container
		container.removeAllViews(); // remove all
		for(int child:columnOrder) {
			switch(child) {
			case 0:
				container.addView(holder.views[0]);
				break;
			case 1:
				container.addView(holder.views[1]);
				break;
			case 2:
				container.addView(holder.views[2]);
				break;
			case 3:
				container.addView(holder.views[3]);
				break;
			case 4:
				container.addView(holder.views[4]);
				break;
			case 5:
				container.addView(holder.views[5]);
				break;
			case 6:
				container.addView(holder.views[6]);
				break;
			}
		}
		// Only nonzero widths are applied, and the cast assumes LinearLayout params. A width set
		// once stays on a recycled row.
		Set<Integer> ks = columnWidths.keySet();
		for(int key:ks) {
			int val = columnWidths.get(key);
			if(val==0) continue;
			switch(key) {
			case 0:
				((android.widget.LinearLayout.LayoutParams) holder.views[key]
						.getLayoutParams()).width = val;
				break;
			case 1:
				((android.widget.LinearLayout.LayoutParams) holder.views[key]
						.getLayoutParams()).width = val;
				break;
			case 2:
				((android.widget.LinearLayout.LayoutParams) holder.views[key]
						.getLayoutParams()).width = val;
				break;
			case 3:
				((android.widget.LinearLayout.LayoutParams) holder.views[key]
						.getLayoutParams()).width = val;
				break;
			case 4:
				((android.widget.LinearLayout.LayoutParams) holder.views[key]
						.getLayoutParams()).width = val;
				break;
			case 5:
				((android.widget.LinearLayout.LayoutParams) holder.views[key]
						.getLayoutParams()).width = val;
				break;
			case 6:
				((android.widget.LinearLayout.LayoutParams) holder.views[key]
						.getLayoutParams()).width = val;
				break;
			}
		}
		// Logs the position, then records the row's column container on its ReportPanelState; a
		// recycled container is reassigned on every draw.
		Log.d(TAG, "getView,position=" + position);
		((ReportPanelState)items.get(position)).setContainer(container);
		
		/** check number **/
		holder.views[0].setTag(items.get(position));
		// Each column's tag is the row state, and selectRow and deleteIfEmpty read it from the
		// view. Columns 0, 3, 4 and 5 share the slot listeners, while the date and note columns
		// get a new listener per draw that carries this holder.
		holder.views[0].setOnClickListener(receiveSlot);
		if ( !DateUtils.isEmpty(((ReportPanelState) items.get(position)).getKeyword()) ) {			
			holder.views[0].setText(((ReportPanelState) items.get(position)).getKeyword());
		} else {			
			holder.views[0].setText(emptyText);
		}

		// Due date
		holder.views[1].setTag(items.get(position));
		holder.views[1].setOnClickListener( new DueDateClickListener(this, holder) );
		// A null due date shows subdetailHint rather than emptyText.
		if (((ReportPanelState) items.get(position)).getFromDate() != null) {
			holder.views[1].setText(DateUtils.formatDate(((ReportPanelState) items.get(position)).getFromDate(), dateFormat));
		} else {
			holder.views[1].setText(this.subdetailHint);
		}

		// Cash Date
		holder.views[2].setTag(items.get(position));
		holder.views[2].setOnClickListener(new CashDateClickListener(this, holder) );
		if (((ReportPanelState) items.get(position)).getToDate() != null) {
			holder.views[2].setText(
					DateUtils.formatDate(((ReportPanelState) items.get(position)).getToDate(), dateFormat));
		} else {
			holder.views[2].setText(this.subdetailHint);
		}
		
		/** amount **/
		holder.views[3].setTag(items.get(position));
		holder.views[3].setOnClickListener(subdetailSlot);
		// A zero total is treated as unset and shows emptyText, so a check of exactly 0 looks like
		// an empty one. With two decimals in an English locale, 1250.5 shows as "1,250.50".
		if (((ReportPanelState) items.get(position)).getTotal() != 0) {
			holder.views[3].setText(amountFormat.format(((ReportPanelState) items.get(position)).getTotal()));
		} else {
			holder.views[3].setText(this.emptyText);
		}
				
		/** bank **/
		holder.views[4].setTag(items.get(position));
		holder.views[4].setOnClickListener(bankSlot);
		if ( !DateUtils.isEmpty(((ReportPanelState) items.get(position)).getCustomerName()) ) {	
			holder.views[4].setText(((ReportPanelState) items.get(position)).getCustomerName());
		} else {			
			holder.views[4].setText(this.emptyText);
		}
		
		/** account number **/
		holder.views[5].setTag(items.get(position));
		holder.views[5].setOnClickListener(extraSlot);
		if ( !DateUtils.isEmpty(((ReportPanelState) items.get(position)).getCustomerNo()) ) {	
			holder.views[5].setText(((ReportPanelState) items.get(position)).getCustomerNo());
		} else {			
			holder.views[5].setText(this.emptyText);
		}
		
		/** note **/
		holder.views[6].setTag(items.get(position));
		holder.views[6].setOnClickListener(new NoteClickListener(this, holder) );
		// The note uses only a null check, so an empty note shows blank, not emptyText.
		if( ((ReportPanelState) items.get(position)).getReportTitle() != null) {
			holder.views[6].setText( ((ReportPanelState) items.get(position)).getReportTitle() );
		} else {
			holder.views[6].setText(this.emptyText);
		}

		// The loaded flag, which selectRow sets, marks the selected check; all seven columns
		// follow it so the whole row activates together.
		if (((ReportPanelState) items.get(position)).isLoaded()) {
			for (int x = 0; x < 7; x++) {
				holder.views[x].setActivated(true);
			}
		} else {
			for (int x = 0; x < 7; x++) {
				holder.views[x].setActivated(false);
			}
		}
		holder.index = position;
		return convertView;

	}

	/**
	 * Load records into list.
	 */
	@Override
	public void loadData(String... arg0) {
		// arg0[0] is the order serial id and must parse as an int. The list is cleared in place,
		// so callers still need notifyDataSetChanged, as deleteIfEmpty does.
		int ordersSerialID = Integer.parseInt(arg0[0]);
		items.clear();

		OrderCheck q = new OrderCheck();
		q.setOrdersSerialID(ordersSerialID);
		List<OrderCheck> ltOC = q.queryByOrdersSerialID(dbSession);
		Log.d(TAG, "ltOC.size()=" + ltOC.size());
			// The company and customer ids go into pageIndex and pageCount, the check fields into
			// the slots named in each comment.
			for (OrderCheck orderCheck : ltOC) {
				ReportPanelState ssf = new ReportPanelState();

				ssf.setTimestamp(orderCheck.getSerialID());
				
				/** OrderCheck.companyID */
				ssf.setPageIndex(orderCheck.getCompanyID());
				
				/** OrderCheck.customerID */
				ssf.setPageCount(orderCheck.getCustomerID());
				
				/** OrderCheck.checkNo */
				ssf.setKeyword(orderCheck.getCheckNo());
				
				/** OrderCheck.dueDate */
				ssf.setFromDate(orderCheck.getDueDate());
				
				/** OrderCheck.cashDate */
				ssf.setToDate(orderCheck.getCashDate());
				
				/** OrderCheck.amount */
				ssf.setTotal(orderCheck.getAmount());
			
				/** OrderCheck.bank */
				ssf.setCustomerName(orderCheck.getBank());
				
				/** OrderCheck.accountNo */
				ssf.setCustomerNo(orderCheck.getAccountNo());
				
				
				/** OrderCheck.note */
				ssf.setReportTitle(orderCheck.getNote());

				items.add(ssf);
			
		}
	}

	/**
	 * return a new instance of DatePickerDialog.
	 * @param title
	 * @param message
	 * @param dateSetView
	 * @param holder
	 * @param index
	 * @return DatePickerDialog
	 */
	DatePickerDialog createDatePicker(final String title, final String message, final View dateSetView, final ReportPanelState holder, int index) {

		// The listener receives the tapped view, the index and the row state so that it can write
		// the picked date back.
		CheckDateSetListener listener = new CheckDateSetListener(this, dateSetView, index, holder);
		TextView textView = (TextView) dateSetView;

		// The current date is the fallback default.
		Date dateOne = MainMenuActivity.getCurrentDate();
		/** used as default value in Calendar setup **/
		if (textView.getText() != null && !textView.getText().toString().equals(emptyText)) {

			Date dd = DateUtils.parseDate(textView.getText().toString(), dateFormat);
			if (dd != null) dateOne = dd;

		}

		// new DatePickerDialog defaults
		Calendar ckck = Calendar.getInstance();
		ckck.setTime(dateOne);
		int year = ckck.get(Calendar.YEAR);
		// Calendar months are zero-based, as DatePickerDialog expects; 15 March gives month 2.
		int month = ckck.get(Calendar.MONTH);
		int day = ckck.get(Calendar.DAY_OF_MONTH);

		DatePickerDialog datePicker = new DatePickerDialog(activity, listener, year, month, day);

		return datePicker;
	}

	/**
	 * Resets all edit fields.
	 */
	public void reset() {
		// Unlike resetView(false), this also clears the fragment's editing flag.
		resetView(true);
	}

	/** Whether v is one of the shared editors. */
	public boolean isInsidePopup(View v) {
		// Compares identity against the four editors built in the constructor.
		return v == receiveEdit || v == subdetailEdit || v == phraseEdit || v == extraEdit;
	}

	/**
	 * Puts the text views back in place of the edit fields.
	 */
	public void resetView(boolean all) {
		
		Log.d(TAG, "resetView called!");
		
		// The editing flag is cleared only for a full reset; the editors are swapped back in both
		// cases.
		if(all) orderFragment.editChecker.setEditing(false);
		
		// Each editor with a parent is removed, and its slot's text view goes back at the slot's
		// recorded index. Detached editors are skipped, so a repeated call does nothing further.
		ViewGroup parent = (ViewGroup) receiveEdit.getParent();
		if (parent != null) {
			parent.removeView(receiveEdit); // remove the widget
			parent.addView(this.receiveSlot.getTextView(), this.receiveSlot.getIndex());
		}

		parent = (ViewGroup) subdetailEdit.getParent();
		if (parent != null) {
			parent.removeView(subdetailEdit); // remove the widget
			parent.addView(subdetailSlot.getTextView(), subdetailSlot.getIndex());
		}

		parent = (ViewGroup) phraseEdit.getParent();
		if (parent != null) {
			// Non-empty bank text is looked up as a phrase of kind 12. A negative rid means no
			// match and raises an alert, but the editor is still removed and its text is kept.
			String s = phraseEdit.getText().toString().trim();
			if (!s.equals("")) {
				Phrase p = new Phrase();
				p.setPhkindNO(12);
				p.setPhraseDESC(s);
				p.findByDesc(this.dbSession);
				if (p.getRid() < 0) {
					String ss0 = this.activity.getResources().getString(R.string.subcheckDialogMessage4);
					this.createAlert(activity.getResources().getString(R.string.takeorderMessage1a),ss0).show();
				}
			}
			parent.removeView(phraseEdit); // remove the widget
			parent.addView(bankSlot.getTextView(), bankSlot.getIndex());
		}

		parent = (ViewGroup) extraEdit.getParent();
		if (parent != null) {
			parent.removeView(extraEdit); // remove the widget
			parent.addView(extraSlot.getTextView(), extraSlot.getIndex());
		}

	}

	/**
	 * Selects the row whose view was tapped, using the ReportPanelState in its tag; a view without
	 * a state does nothing.
	 */
	final void selectRow(View view) {
		ReportPanelState ssf = (ReportPanelState) view.getTag();
		if (ssf != null) {
			Log.d(TAG,"old ssf.lastSelectedCheckLVposition=" + orderFragment.lastSelectedCheckLVposition);
			int newLastSelectedLVposition = 0;
			// Clears the loaded flag and activation on every visible row, and notes which visible
			// child has the same serial id (timestamp) as the tapped state. If none matches, the
			// index stays 0.
			for (int iy = 0; iy < orderFragment.checkListView.getChildCount(); iy++) {
				ViewGroup lvChild = (ViewGroup) orderFragment.checkListView.getChildAt(iy);
				ReportPanelState obj = (ReportPanelState) orderFragment.checkListView.getItemAtPosition(orderFragment.checkListView.getFirstVisiblePosition() + iy);
				obj.setLoaded(false);
				lvChild.dispatchSetActivated(false);
				if (ssf.getTimestamp() == obj.getTimestamp()) newLastSelectedLVposition = iy;
			}

			// The slot text views may be detached from any row, so they are deactivated
			// separately.
			if (receiveSlot != null && receiveSlot.getTextView() != null) receiveSlot.getTextView().setActivated(false);
			if (subdetailSlot != null && subdetailSlot.getTextView() != null) subdetailSlot.getTextView().setActivated(false);
			if (bankSlot != null && bankSlot.getTextView() != null) bankSlot.getTextView().setActivated(false);
			if (extraSlot != null && extraSlot.getTextView() != null) extraSlot.getTextView().setActivated(false);

			ssf.setLoaded(true);
			orderFragment.selectedCheck = ssf;

			orderFragment.noteEdit.setText(ssf.getReportTitle());
			
			// Selecting a check hides the note and extra panels and copies its note into the
			// fragment's note editor.
			orderFragment.noteContainer.setVisibility(View.GONE);
			orderFragment.extraPanel.setVisibility(View.GONE);

			// This is an index among the visible children, not an adapter position: with first
			// visible position 10, tapping position 12 stores 2.
			orderFragment.lastSelectedCheckLVposition = newLastSelectedLVposition;
			Log.d(TAG, "new ssf.lastSelectedLVposition=" + orderFragment.lastSelectedCheckLVposition);
			((ViewGroup) view.getParent()).dispatchSetActivated(true);
		}
	}

	/**
	 * Returns the index of the first child whose id matches, or -1 when none does.
	 */
	int indexOfChild(ViewGroup parent, int viewId) {
		int index = -1;
		for (int ix = 0; ix < parent.getChildCount(); ix++) {
			if (parent.getChildAt(ix).getId() == viewId) {
				index = ix;
				break;
			}
		}
		return index;
	}

	/**
	 * Builds, but does not show, a dialog with one positive button whose listener gets this
	 * adapter.
	 */
	AlertDialog createAlert(String kind, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(kind);
		builder.setMessage(message);

		builder.setPositiveButton(activity.getResources().getString(R.string.Button1), new DialogDismissListener(this));

		AlertDialog alertDialog = builder.create();
		return alertDialog;
	}

	/**
	 * Deletes the check of the given row if it is empty.
	 */
	public boolean deleteIfEmpty(View v) {
		// The serial id stays -1 when the view carries no ReportPanelState tag.
		long serialID = -1;
		if (v!=null && v.getTag()!=null && v.getTag() instanceof ReportPanelState) {
			serialID = ((ReportPanelState) v.getTag()).getTimestamp();
		}
		Log.d(TAG, "serialIDxxx=" + serialID);
		OrderCheck q = new OrderCheck();
		q.setSerialID(serialID);
		q.deleteByEmpty(dbSession);

		boolean deleted = false;
		// A non-negative rid after deleteByEmpty means a row was deleted, so the list reloads for
		// the selected order and redraws. The fragment's status refreshes either way.
		if (q.getRid() >= 0) {
			Log.d(TAG, "Empty record deleted!" + q.getSerialID());
			deleted = true;
			loadData(new String[]{String.valueOf(orderFragment.selectedOrder.getSerialID())});
			notifyDataSetChanged();
		}
		orderFragment.refreshStatus();
		return deleted;
	}

}
