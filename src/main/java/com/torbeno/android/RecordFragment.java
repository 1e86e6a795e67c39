package com.torbeno.android;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.torbeno.android.om.BaseOM;
import com.torbeno.android.om.SellDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The data download (menu item 12): the sync of the company's tables since their last sequence,
 * the sell history, a download of everything anew, and a way to the order upload. The tables show
 * with their rows on the tablet, their last sequence and the rows of this download.
 * CoreDataDownloadService does the work; ServerMessageReceiver (the tables) and SellDetailReceiver
 * (the sell history) bring its reports here.
 */
public class RecordFragment extends BaseFragment implements View.OnClickListener {
	protected static final String TAG = RecordFragment.class.getName();

	View rootView;
	ProgressBar progressBar;
	TextView progressText;
	/** Downloads the tables since their last sequence. */
	Button syncButton;
	/** Downloads the sell history. */
	Button downloadButton;
	/** Empties the company's tables and downloads them all. */
	Button resetButton;
	/** Opens the order upload. */
	Button uploadButton;
	ListView listView;
	SimpleAdapter adapter;
	/** A row a table: "table", "rows", "lastSeq", "downloaded". */
	List<Map<String, String>> records = new ArrayList<Map<String, String>>();

	/** The tables' download runs. */
	boolean transferring;
	/** The sell history's download runs. */
	boolean isLoading;
	/** A download writes the tables; the map tracker's downloader waits meanwhile. */
	boolean processing;

	public static BaseFragment newInstance(int index) {
		Log.v(TAG, "in RecordFragment newInstance(" + index + ")");
		RecordFragment f = new RecordFragment();
		Bundle args = new Bundle();
		args.putInt("index", index);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView start!");
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.main_record, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d(TAG, "onActivityCreated start!");
		syncButton = (Button) rootView.findViewById(R.id.record_button1);
		downloadButton = (Button) rootView.findViewById(R.id.record_button2);
		resetButton = (Button) rootView.findViewById(R.id.record_button3);
		uploadButton = (Button) rootView.findViewById(R.id.record_button4);
		progressBar = (ProgressBar) rootView.findViewById(R.id.record_progressBar1);
		progressText = (TextView) rootView.findViewById(R.id.record_textView1);
		listView = (ListView) rootView.findViewById(R.id.record_listView1);
		syncButton.setOnClickListener(this);
		downloadButton.setOnClickListener(this);
		resetButton.setOnClickListener(this);
		uploadButton.setOnClickListener(this);

		for (String table : CoreDataDownloadService.tableModels.keySet()) {
			addRecord(table);
		}
		addRecord(SellDetail.TABLE_NAME);
		adapter = new SimpleAdapter(activity, records, R.layout.record_row,
				new String[] { "table", "rows", "lastSeq", "downloaded" },
				new int[] { R.id.record_row_textView1, R.id.record_row_textView2,
						R.id.record_row_textView3, R.id.record_row_textView4 });
		listView.setAdapter(adapter);
		for (Map<String, String> record : records) {
			loadRecords(record.get("table"));
		}
	}

	private void addRecord(String table) {
		Map<String, String> record = new HashMap<String, String>();
		record.put("table", table);
		records.add(record);
	}

	private Map<String, String> findRecord(String table) {
		for (Map<String, String> record : records) {
			if (record.get("table").equals(table)) {
				return record;
			}
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		if (v == uploadButton) {
			activity.showFragment(FragmentFactory.newInstance(R.id.mainmenu_item11));
			return;
		}
		Intent intent = new Intent(activity, CoreDataDownloadService.class);
		intent.putExtra(MainMenuActivity.KEY_SYSPROFILE, activity.sysProfile);
		intent.putExtra("siteName", siteName);
		intent.putExtra("userNo", activity.account.getAccountNo());
		intent.putExtra("companyID", activity.company.getCompanyID());
		if (v == downloadButton) {
			intent.putExtra("sellDetail", true);
			intent.putExtra("storageType", activity.dataSourceType);
			setLoading(true);
		} else {
			intent.putExtra("reset", v == resetButton);
			transferring = true;
			processing = true;
			for (Map<String, String> record : records) {
				record.remove("downloaded");
			}
			adapter.notifyDataSetChanged();
			activity.statusText.setVisibility(View.VISIBLE);
			activity.statusText.setText(R.string.recordMessage1);
		}
		syncButton.setEnabled(false);
		downloadButton.setEnabled(false);
		resetButton.setEnabled(false);
		uploadButton.setEnabled(false);
		progressBar.setProgress(0);
		progressBar.setVisibility(View.VISIBLE);
		progressText.setText("0%");
		progressText.setVisibility(View.VISIBLE);
		activity.startService(intent);
	}

	/** message "table=rows": the rows this download brought to the table. */
	void updateTableList(String message) {
		String[] parts = message.split("=");
		Map<String, String> record = findRecord(parts[0]);
		if (record != null && parts.length == 2) {
			record.put("downloaded", parts[1]);
			loadRecords(parts[0]);
		}
	}

	void putLastSeq(String table, int lastSeq) {
		Map<String, String> record = findRecord(table);
		if (record != null) {
			record.put("lastSeq", String.valueOf(lastSeq));
			adapter.notifyDataSetChanged();
		}
	}

	/** Shows the rows of table on the tablet and its last sequence, as they are stored. */
	void loadRecords(String table) {
		Map<String, String> record = findRecord(table);
		if (record == null) {
			return;
		}
		BaseOM model = table.equals(SellDetail.TABLE_NAME) ? CoreDataDownloadService.sellDetailModel
				: CoreDataDownloadService.tableModels.get(table);
		record.put("rows", String.valueOf(CoreDataDownloadService.countRows(dbHelper, model)));
		SharedPreferences lastSeqs = activity.getSharedPreferences(CoreDataDownloadService.PREFS_NAME, 0);
		String key = CoreDataDownloadService.lastSeqKey(activity.company.getCompanyID(),
				activity.account.getAccountNo(), table);
		record.put("lastSeq", lastSeqs.contains(key) ? String.valueOf(lastSeqs.getInt(key, 0)) : "");
		adapter.notifyDataSetChanged();
	}

	/** The sell history's download starts or has ended. */
	void setLoading(boolean loading) {
		isLoading = loading;
		processing = loading;
		if (!loading) {
			uploadButton.setEnabled(true);
		}
	}

	/**
	 * The tables' download has ended; reload shows the tables as they are stored now and takes
	 * the company's settings from its downloaded row, and its options.
	 */
	void finishTransfer(boolean reload) {
		transferring = false;
		processing = false;
		uploadButton.setEnabled(true);
		if (reload) {
			activity.company.getCompanyByKey(dbHelper);
			activity.loadOptions();
			for (Map<String, String> record : records) {
				loadRecords(record.get("table"));
			}
		}
	}
}
