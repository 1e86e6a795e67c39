package com.torbeno.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torbeno.DateUtils;
import com.torbeno.android.om.Customers;
import com.torbeno.android.om.OrderCheck;
import com.torbeno.android.om.OrderReceive;
import com.torbeno.android.om.OrderStock;
import com.torbeno.android.om.Orders;
import com.torbeno.android.view.ColumnDropListener;
import com.torbeno.android.view.OrderCheckAdapter;
import com.torbeno.android.view.PhraseAdapter2;
import com.torbeno.android.view.ReceiveListAdapter;
import com.torbeno.android.view.ReportPanelState;
import com.torbeno.android.view.ReportRecord;
import com.torbeno.android.view.ReportViewState;

import java.text.NumberFormat;
import java.util.List;
import java.util.TreeMap;

/**
 * The payment of one order that is not uploaded yet (menu item 72): the cash received, the
 * cheques and the write-offs of receivables, each list with its note panel, and the keypad that
 * fills the focused field. Opened from the home list with the order's ReportRecord under
 * "CustomerBundleKey", from the menu for the row selected in the home list, and by the upload's
 * pre-upload check with selectedOrder set and setUploader called.
 */
public class OrderFragment extends BaseFragment implements View.OnClickListener {

	protected static final String TAG = OrderFragment.class.getName();

	View rootView;
	/** The order whose payment this is. */
	public Orders selectedOrder;
	/** The order's customer. */
	Customers customerInfo;
	/**
	 * The days from a cheque's due date to its cash date, and from a write-off's start date to its
	 * end date (the first value): the customer's cheque days (CheckDay).
	 */
	public TreeMap<String, String> dueDaysMap = new TreeMap<String, String>();

	EditText receiveEditText;
	Button signButton;
	TextView summaryText;
	InputMethodManager inputMethodManager;
	Handler handler;
	/** The id of the EditText the keypad writes into; -1 for none. */
	public int focusedViewId = -1;

	OrderCheckAdapter checkAdapter;
	public ListView checkListView;
	int checkSelectedPosition = ListView.INVALID_POSITION;
	public int lastSelectedCheckLVposition;
	public ReportPanelState selectedCheck;
	/** The note of the selected cheque, in its panel. */
	public EditText noteEdit;
	public View noteContainer;
	/** The hint under the cheques, gone once a row is selected. */
	public View extraPanel;

	ReceiveListAdapter receiveAdapter;
	public ListView cancelListView;
	int receiveSelectedPosition = ListView.INVALID_POSITION;
	public int lastSelectedCancelLVposition;
	public ReportViewState selectedReceive;
	/** The note of the selected write-off, in its panel. */
	public EditText noteEditText;
	public View notePanel;
	/** The hint under the write-offs, gone once a row is selected. */
	public View inputPanel;

	public EditChecker editChecker;

	double cashTotal;
	double checkTotal;
	double receiveTotal;

	/** Results of the pre-upload check (setUploader): true when the order passed it. */
	boolean needsCheck = true;
	String checkMessage;
	boolean needsStock = true;
	String stockMessage;

	public static BaseFragment newInstance(int index) {
		Log.v(TAG, "in OrderFragment newInstance(" + index + ")");
		OrderFragment f = new OrderFragment();
		Bundle args = new Bundle();
		args.putInt("index", index);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.main_receive, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d(TAG, "onActivityCreated start!");
		setupViews();
	}

	/**
	 * The pre-upload check of selectedOrder, run for the upload screen before it uploads. When the
	 * activity asks for the payment check (requireUploadCheck), every cheque needs its number, due
	 * date and amount, and every write-off its customer number and amount; when it asks for the
	 * stock check (requireExtraUploadCheck), the order needs at least one customer stock line.
	 * needsCheck and needsStock tell whether the order passed, checkMessage and stockMessage what
	 * is missing.
	 */
	void setUploader(BaseFragment uploader) {
		MainMenuActivity mainMenu = uploader.activity;
		needsCheck = true;
		needsStock = true;
		if (mainMenu.requireUploadCheck) {
			OrderCheck check = new OrderCheck();
			check.setOrdersSerialID(selectedOrder.getSerialID());
			List checks = check.queryByOrdersSerialID(dbHelper);
			for (Object o : checks) {
				OrderCheck c = (OrderCheck) o;
				if (DateUtils.isEmpty(c.getCheckNo()) || c.getDueDate() == null || c.getAmount() == 0) {
					needsCheck = false;
					checkMessage = mainMenu.getString(R.string.receive_Message7);
					break;
				}
			}
			OrderReceive receive = new OrderReceive();
			receive.setOrdersSerialID(selectedOrder.getSerialID());
			List receives = receive.queryByOrdersSerialID(dbHelper);
			for (Object o : receives) {
				OrderReceive r = (OrderReceive) o;
				if (!needsCheck)
					break;
				if (DateUtils.isEmpty(r.getCustNo()) || r.getAmount() == 0) {
					needsCheck = false;
					checkMessage = mainMenu.getString(R.string.receive_Message8);
				}
			}
		}
		if (mainMenu.requireExtraUploadCheck) {
			OrderStock stock = new OrderStock();
			stock.setOrdersSerialID(selectedOrder.getSerialID());
			if (stock.queryByOrdersSerialID(dbHelper).isEmpty()) {
				needsStock = false;
				stockMessage = mainMenu.getString(R.string.receive_Message9);
			}
		}
		Log.d(TAG, "needsCheck=" + needsCheck + ", needsStock=" + needsStock);
	}

	private void setupViews() {
		// From the home list the order comes as its row; the upload's check sets it itself.
		if (selectedOrder == null) {
			ReportRecord record = (ReportRecord) getArguments().getSerializable("CustomerBundleKey");
			// opened from the menu: the customer selected in the home list
			if (record == null)
				record = FragmentFactory.selectedCustomer(activity);
			if (record == null) {
				createAlertDialog(getString(R.string.querynotuploadDialogMessage5), getString(R.string.subaddnoteMessage1)).show();
				return;
			}
			selectedOrder = new Orders();
			selectedOrder.setSerialID(record.getRecordId());
			selectedOrder.queryBySerialID(dbHelper);
		}
		customerInfo = new Customers();
		customerInfo.setCompanyID(selectedOrder.getCompanyID());
		customerInfo.setUserNO(selectedOrder.getUserNO());
		customerInfo.setCustomerID(selectedOrder.getCustomerID());
		customerInfo.findByKey(dbHelper);
		dueDaysMap.put("CheckDay", DateUtils.isEmpty(customerInfo.getCheckDay()) ? "0" : customerInfo.getCheckDay());

		numberFormat.setMinimumFractionDigits(activity.company.getAcDecimal());
		numberFormat.setMaximumFractionDigits(activity.company.getAcDecimal());
		inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		handler = new Handler();
		editChecker = new EditChecker(this);

		((TextView) rootView.findViewById(R.id.main_receive_textView1)).setText(
				customerInfo.getCustomerNO() + " " + customerInfo.getShortName());
		summaryText = (TextView) rootView.findViewById(R.id.main_receive_textView2);

		// cash received; the stored amount is shown before the watcher that saves it is added
		InputFocusListener inputFocusListener = new InputFocusListener(this);
		receiveEditText = (EditText) rootView.findViewById(R.id.main_receive_editText1);
		if (selectedOrder.getReceiveAmt() != null) {
			NumberFormat plainFormat = NumberFormat.getInstance();
			plainFormat.setGroupingUsed(false);
			plainFormat.setMaximumFractionDigits(activity.company.getAcDecimal());
			receiveEditText.setText(plainFormat.format(selectedOrder.getReceiveAmt()));
		}
		receiveEditText.addTextChangedListener(new AmountTextWatcher(this));
		receiveEditText.setOnFocusChangeListener(inputFocusListener);
		receiveEditText.setOnClickListener(new ItemTouchClickListener(this));

		// keypad
		KeypadClickListener keypadClickListener = new KeypadClickListener(this);
		int[] keys = { R.id.main_receive_button0, R.id.main_receive_button1, R.id.main_receive_button2,
				R.id.main_receive_button3, R.id.main_receive_button4, R.id.main_receive_button5,
				R.id.main_receive_button6, R.id.main_receive_button7, R.id.main_receive_button8,
				R.id.main_receive_button9, R.id.main_receive_button10, R.id.main_receive_button11 };
		for (int key : keys) {
			rootView.findViewById(key).setOnClickListener(keypadClickListener);
		}
		signButton = (Button) rootView.findViewById(R.id.main_receive_button11);
		rootView.findViewById(R.id.main_receive_button12).setOnClickListener(new BackspaceClickListener(this));
		rootView.findViewById(R.id.main_receive_button13).setOnClickListener(new ClearTextClickListener(this));

		// cheques
		noteContainer = rootView.findViewById(R.id.main_receive_linearLayout1);
		extraPanel = rootView.findViewById(R.id.main_receive_textView3);
		noteEdit = (EditText) rootView.findViewById(R.id.main_receive_editText2);
		noteEdit.setOnFocusChangeListener(inputFocusListener);
		noteEdit.addTextChangedListener(new CheckNoteWatcher(this));
		rootView.findViewById(R.id.main_receive_button14).setOnClickListener(new AddCheckClickListener(this));
		rootView.findViewById(R.id.main_receive_button15).setOnClickListener(this);
		rootView.findViewById(R.id.main_receive_button16).setOnClickListener(new AddPhraseClickListener(this));

		checkAdapter = new OrderCheckAdapter(activity, dbHelper);
		checkAdapter.loadData(String.valueOf(selectedOrder.getSerialID()));
		checkListView = (ListView) rootView.findViewById(R.id.main_receive_listView1);
		checkListView.setAdapter(checkAdapter);
		checkListView.setOnItemClickListener(new ReceiveItemClickListener(this));
		checkListView.setOnItemLongClickListener(new ReceiveItemLongClickListener(this));
		checkListView.setOnScrollListener(new ReceiveScrollListener(this));
		ReceiveAmountClickListener checkHeaderClick = new ReceiveAmountClickListener(this);
		DragStartListener2 checkHeaderDrag = new DragStartListener2(this);
		ViewGroup checkHeader = (ViewGroup) rootView.findViewById(R.id.main_receive_linearLayout2);
		checkHeader.setOnDragListener(new ColumnDropListener());
		for (int i = 0; i < checkHeader.getChildCount(); i++) {
			checkHeader.getChildAt(i).setOnClickListener(checkHeaderClick);
			checkHeader.getChildAt(i).setOnLongClickListener(checkHeaderDrag);
		}

		// write-offs
		notePanel = rootView.findViewById(R.id.main_receive_linearLayout3);
		inputPanel = rootView.findViewById(R.id.main_receive_textView4);
		noteEditText = (EditText) rootView.findViewById(R.id.main_receive_editText3);
		noteEditText.setOnFocusChangeListener(inputFocusListener);
		noteEditText.addTextChangedListener(new ReceiveNoteWatcher(this));
		rootView.findViewById(R.id.main_receive_button17).setOnClickListener(new AddCheckReceiveClickListener(this));
		rootView.findViewById(R.id.main_receive_button18).setOnClickListener(this);
		rootView.findViewById(R.id.main_receive_button19).setOnClickListener(new AddPhraseReceiveClickListener(this));

		receiveAdapter = new ReceiveListAdapter(activity, dbHelper);
		receiveAdapter.loadData(String.valueOf(selectedOrder.getSerialID()));
		cancelListView = (ListView) rootView.findViewById(R.id.main_receive_listView2);
		cancelListView.setAdapter(receiveAdapter);
		cancelListView.setOnItemClickListener(new CheckItemClickListener(this));
		cancelListView.setOnItemLongClickListener(new CheckItemLongClickListener(this));
		cancelListView.setOnScrollListener(new CheckListScrollListener(this));
		CheckAmountClickListener cancelHeaderClick = new CheckAmountClickListener(this);
		DragStartListener cancelHeaderDrag = new DragStartListener(this);
		ViewGroup cancelHeader = (ViewGroup) rootView.findViewById(R.id.main_receive_linearLayout4);
		cancelHeader.setOnDragListener(new ColumnDropListener());
		for (int i = 0; i < cancelHeader.getChildCount(); i++) {
			cancelHeader.getChildAt(i).setOnClickListener(cancelHeaderClick);
			cancelHeader.getChildAt(i).setOnLongClickListener(cancelHeaderDrag);
		}

		refreshTotals();
		refreshStatus();
	}

	/** The delete-all buttons: asks before all cheques (type 1) or all write-offs (type 2) go. */
	@Override
	public void onClick(View v) {
		int type = (v.getId() == R.id.main_receive_button15) ? 1 : 2;
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(getString(R.string.querynotuploadDialogMessage5));
		builder.setMessage(getString(type == 1 ? R.string.receive_Message5 : R.string.receive_Message6));
		builder.setPositiveButton(getString(R.string.Button1), new DeleteAllDialogListener(this, type));
		builder.setNegativeButton(getString(R.string.Button2), new DismissDialogListener(this));
		builder.create().show();
	}

	/** Recomputes the cash, cheque and write-off totals of the order. */
	public void refreshTotals() {
		cashTotal = (selectedOrder.getReceiveAmt() == null) ? 0 : selectedOrder.getReceiveAmt();
		checkTotal = 0;
		for (int i = 0; i < checkAdapter.getCount(); i++) {
			checkTotal += ((ReportPanelState) checkAdapter.getItem(i)).getTotal();
		}
		receiveTotal = 0;
		for (int i = 0; i < receiveAdapter.getCount(); i++) {
			receiveTotal += ((ReportViewState) receiveAdapter.getItem(i)).getTotal();
		}
	}

	/** Shows the totals that refreshTotals made. */
	public void refreshStatus() {
		summaryText.setText(getString(R.string.receive_Message10, numberFormat.format(cashTotal),
				numberFormat.format(checkTotal), numberFormat.format(receiveTotal),
				numberFormat.format(cashTotal + checkTotal + receiveTotal)));
	}

	/**
	 * The menu of a long-pressed row: delete, note. type 1 acts on selectedCheck, 2 on
	 * selectedReceive.
	 */
	Dialog createDialog(String title, String message, int position, int type) {
		Log.d(TAG, "row menu, position=" + position + ", type=" + type);
		String[] items = getResources().getStringArray(R.array.receive_rowActions);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		builder.setItems(items, new ItemDeleteDialogListener(this, items, type));
		return builder.create();
	}

	/**
	 * The note of selectedCheck (type 1) or selectedReceive (type 2) to edit; OK puts it in that
	 * list's note field, whose watcher stores it.
	 */
	Dialog createDialog(String title, String message, int type) {
		EditText input = new EditText(activity);
		input.setText((type == 1) ? selectedCheck.getReportTitle() : selectedReceive.getReportTitle());
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setView(input);
		builder.setPositiveButton(getString(R.string.Button1), new NoteDialogListener(this, input, type));
		builder.setNegativeButton(getString(R.string.Button2), new DismissDialogListener(this));
		return builder.create();
	}

	/** The note phrases (kind 4) to insert into noteEdit (type 1) or noteEditText (type 2). */
	Dialog createPhraseDialog(String title, String message, int type) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		if (message != null)
			builder.setMessage(message);
		PhraseAdapter2 adapter = new PhraseAdapter2(activity, dbHelper);
		adapter.loadData(new String[0]);
		builder.setSingleChoiceItems(adapter, -1, new PhraseInsertDialogListener(this, adapter, type));
		builder.setNegativeButton(getString(R.string.Button2), null);
		return builder.create();
	}
}
