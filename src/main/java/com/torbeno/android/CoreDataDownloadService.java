package com.torbeno.android;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.torbeno.DateUtils;
import com.torbeno.android.net.MessageParser;
import com.torbeno.android.net.ResponseParser;
import com.torbeno.android.net.SslHttpClientFactory;
import com.torbeno.android.om.BaseOM;
import com.torbeno.android.om.Company;
import com.torbeno.android.om.ContractSND;
import com.torbeno.android.om.CustBank;
import com.torbeno.android.om.CustPrice;
import com.torbeno.android.om.Customers;
import com.torbeno.android.om.DeliverSND;
import com.torbeno.android.om.GetStockFTN;
import com.torbeno.android.om.Limit;
import com.torbeno.android.om.LoadPHTF;
import com.torbeno.android.om.NotDeliverSND;
import com.torbeno.android.om.OrderDetail;
import com.torbeno.android.om.Orders;
import com.torbeno.android.om.OrderStock;
import com.torbeno.android.om.PhotoProject;
import com.torbeno.android.om.Phrase;
import com.torbeno.android.om.PrdtGroup;
import com.torbeno.android.om.PrdtPrice;
import com.torbeno.android.om.PrdtUnits;
import com.torbeno.android.om.PriceLock;
import com.torbeno.android.om.ProcessDownloadInterface;
import com.torbeno.android.om.Products;
import com.torbeno.android.om.Promotion;
import com.torbeno.android.om.RP101;
import com.torbeno.android.om.SE20;
import com.torbeno.android.om.SE22;
import com.torbeno.android.om.SE35;
import com.torbeno.android.om.SEe5;
import com.torbeno.android.om.SEe5a;
import com.torbeno.android.om.SellDetail;
import com.torbeno.android.om.SiteIPList;
import com.torbeno.android.om.SiteInfo;
import com.torbeno.android.om.SndSellSND;
import com.torbeno.android.om.Suppliers;
import com.torbeno.android.om.SysProfile;
import com.torbeno.android.om.TkphProgress;
import com.torbeno.android.om.UserCompy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;

/**
 * Downloads the company's data into the tablet; started by RecordFragment.
 * <p>
 * <b>Protocol.</b> One request a table: POST to {@code sysProfile.getProtocolURL()} +
 * R.string.downloadURICloud, a url-encoded UTF-8 form of siteName (the tablet's serial), systemNo
 * (R.string.app_code), userNo, registerNo (the company number), companyID, tableName (without the
 * company suffix, e.g. "Customers") and lastSeq (the table's last sequence the tablet holds; 0 asks
 * for every row). The reply is UTF-8 text, a line each:
 * <pre>
 * HEADER:Customers=2
 * Customers;Flag=N;CompanyID=3;UserNO=U001;CustomerID=1;...;DownloadSeq=1
 * Customers;Flag=D;CompanyID=3;UserNO=U001;CustomerID=2;...;DownloadSeq=9
 * FOOTER:Customers=9
 * </pre>
 * The HEADER gives the number of row lines. A row line is a row as net.MessageParser reads it:
 * the table's name, then every column of the row. It carries its DownloadSeq (the table's
 * sequence when the row last changed) and Flag: "N", or "D" for a row removed since lastSeq, sent
 * with its last values (a request with lastSeq 0 gets no "D" rows). The rows are those of the
 * company and of the user whose DownloadSeq is above lastSeq. The FOOTER gives the table's highest
 * sequence, the next lastSeq. A refused request gets the one line "CODE:message" instead, e.g.
 * "1001:unknown company".
 * <p>
 * <b>Storing.</b> The company's tables are created first where missing. Each table's rows go to
 * its om class's processDownload inside one transaction; a table that is empty takes its rows
 * without lookups and is asked from 0. Once committed, the FOOTER's sequence becomes the table's
 * last sequence (preferences PREFS_NAME, key lastSeqKey). Extra "reset" empties the company's
 * tables in the same transactions and asks every table from 0. Extra "sellDetail" downloads the
 * sell history alone: into the SellDetail table for storage type (extra "storageType") "DB", and
 * for "XML" as the sell-history files om.SellDetail reads, all written anew from every row.
 * <p>
 * <b>Reports.</b> Broadcasts, the text in extra "DATA" and its code in "CODE": for the tables,
 * action ACTION (ServerMessageReceiver) with "Progress:&lt;percent&gt;",
 * "UpdateTableList:&lt;table&gt;=&lt;rows downloaded&gt;" and "PutLastSeq:&lt;table&gt;=&lt;sequence&gt;";
 * for the sell history, action SELLDETAIL_ACTION (SellDetailReceiver) with "Progress:&lt;percent&gt;".
 * Both end with "0000:&lt;message&gt;", or at the first failure with the server's "CODE:message",
 * "1104:&lt;message&gt;" when the server does not answer, or "1000:&lt;message&gt;" for a reply or row that
 * the tablet can't read or store (that table's changes are rolled back; the tables before stay).
 */
public class CoreDataDownloadService extends IntentService {
	protected static final String TAG = CoreDataDownloadService.class.getName();
	public static final String ACTION = "LIKSYS_COREDATA_DOWNLOAD_ACTION";
	public static final String SELLDETAIL_ACTION = "LIKSYS_SELLDETAIL_DOWNLOAD_ACTION";
	/** The preferences that hold the tables' last sequences. */
	static final String PREFS_NAME = "CoreDataDownloadService.LastSeq";

	/** The tables of the download by their names, in the order they are asked for. */
	static final LinkedHashMap<String, BaseOM> tableModels = new LinkedHashMap<String, BaseOM>();
	static {
		tableModels.put(SiteInfo.TABLE_NAME, new SiteInfo());
		tableModels.put(SiteIPList.TABLE_NAME, new SiteIPList());
		tableModels.put(Company.TABLE_NAME, new Company());
		tableModels.put(UserCompy.TABLE_NAME, new UserCompy());
		tableModels.put(Phrase.TABLE_NAME, new Phrase());
		tableModels.put(Suppliers.TABLE_NAME, new Suppliers());
		tableModels.put(Products.TABLE_NAME, new Products());
		tableModels.put(PrdtUnits.TABLE_NAME, new PrdtUnits());
		tableModels.put(PrdtPrice.TABLE_NAME, new PrdtPrice());
		tableModels.put(PrdtGroup.TABLE_NAME, new PrdtGroup());
		tableModels.put(Promotion.TABLE_NAME, new Promotion());
		tableModels.put(Limit.TABLE_NAME, new Limit());
		tableModels.put(PriceLock.TABLE_NAME, new PriceLock());
		tableModels.put(Customers.TABLE_NAME, new Customers());
		tableModels.put(CustBank.TABLE_NAME, new CustBank());
		tableModels.put(CustPrice.TABLE_NAME, new CustPrice());
		tableModels.put(SndSellSND.TABLE_NAME, new SndSellSND());
		tableModels.put(GetStockFTN.TABLE_NAME, new GetStockFTN());
		tableModels.put(ContractSND.TABLE_NAME, new ContractSND());
		tableModels.put(DeliverSND.TABLE_NAME, new DeliverSND());
		tableModels.put(NotDeliverSND.TABLE_NAME, new NotDeliverSND());
		tableModels.put(PhotoProject.TABLE_NAME, new PhotoProject());
		tableModels.put(TkphProgress.TABLE_NAME, new TkphProgress());
		tableModels.put(LoadPHTF.TABLE_NAME, new LoadPHTF());
		tableModels.put(RP101.TABLE_NAME, new RP101());
		tableModels.put(SE20.TABLE_NAME, new SE20());
		tableModels.put(SE22.TABLE_NAME, new SE22());
		tableModels.put(SE35.TABLE_NAME, new SE35());
		tableModels.put(SEe5.TABLE_NAME, new SEe5());
		tableModels.put(SEe5a.TABLE_NAME, new SEe5a());
		tableModels.put(Orders.TABLE_NAME, new Orders());
		tableModels.put(OrderDetail.TABLE_NAME, new OrderDetail());
		tableModels.put(OrderStock.TABLE_NAME, new OrderStock());
	}
	/** The sell history's table, downloaded on its own. */
	static final BaseOM sellDetailModel = new SellDetail();

	/** A failure that ends the download, with its report "CODE:message". */
	private static class DownloadFailure extends Exception {
		DownloadFailure(String report) {
			super(report);
		}
	}

	/** Dates in the rows, as the server sends them (om's sdf2). */
	private final SimpleDateFormat serverDateFormat = new SimpleDateFormat("yyyy/MM/dd");
	/** The sell-history file names: DateUtils.DateFileFormat, an instance for this thread. */
	private final SimpleDateFormat fileDateFormat = (SimpleDateFormat) DateUtils.DateFileFormat.clone();

	private DbSession dbHelper;
	private HttpClient httpClient;
	private SharedPreferences lastSeqs;
	private SysProfile sysProfile;
	private String siteName;
	private String userNo;
	private int companyID;
	private String action;

	public CoreDataDownloadService() {
		super("CoreDataDownloadService");
	}

	/** The preference key of a table's last sequence for a company and user. */
	static String lastSeqKey(int companyID, String userNo, String table) {
		return companyID + "." + userNo + "." + table;
	}

	/** The rows a table holds on the tablet; 0 when it is missing. */
	static int countRows(DbSession dbHelper, BaseOM model) {
		if (!model.testTableExists(dbHelper)) {
			return 0;
		}
		Cursor c = dbHelper.getDatabase().rawQuery("SELECT count(*) FROM " + model.getTableName(), null);
		c.moveToFirst();
		int count = c.getInt(0);
		c.close();
		return count;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		sysProfile = (SysProfile) intent.getSerializableExtra(MainMenuActivity.KEY_SYSPROFILE);
		siteName = intent.getStringExtra("siteName");
		userNo = intent.getStringExtra("userNo");
		companyID = intent.getIntExtra("companyID", 0);
		boolean sellDetail = intent.getBooleanExtra("sellDetail", false);
		action = sellDetail ? SELLDETAIL_ACTION : ACTION;
		dbHelper = MainMenuActivity.dbHelper;
		lastSeqs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		httpClient = SslHttpClientFactory.createHttpClient(getResources().openRawResource(R.raw.jssecacerts));
		String result;
		try {
			createCompanyTables();
			if (!sellDetail) {
				boolean reset = intent.getBooleanExtra("reset", false);
				int done = 0;
				for (Map.Entry<String, BaseOM> table : tableModels.entrySet()) {
					downloadTable(table.getKey(), table.getValue(), reset, false);
					done++;
					broadcast("Progress:" + done * 100 / tableModels.size());
				}
				result = "0000:" + getString(R.string.recordMessage2);
			} else {
				if ("XML".equals(intent.getStringExtra("storageType"))) {
					downloadSellDetailFiles();
				} else {
					downloadTable(SellDetail.TABLE_NAME, sellDetailModel, false, true);
				}
				result = "0000:" + getString(R.string.recordMessage3);
			}
		} catch (DownloadFailure e) {
			result = e.getMessage();
		} catch (IOException e) {
			Log.e(TAG, "no answer: " + e);
			result = "1104:" + getString(R.string.Message40);
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		Log.i(TAG, "result=" + result);
		broadcast(result);
	}

	/** The company's tables (DbSession.tableModels) that are missing, as login makes them. */
	private void createCompanyTables() {
		for (BaseOM model : DbSession.tableModels) {
			model.setTableCompanyID(companyID);
			if (!model.testTableExists(dbHelper)) {
				dbHelper.getDatabase().execSQL(model.getCreateCMD());
				for (String sql : model.getCreateIndexCMD()) {
					dbHelper.getDatabase().execSQL(sql);
				}
			}
		}
	}

	private static boolean isCompanyTable(BaseOM model) {
		for (BaseOM companyModel : DbSession.tableModels) {
			if (companyModel.getClass() == model.getClass()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Downloads one table into the tablet and keeps its last sequence; with reset, a company table
	 * is emptied first. byRow reports the progress row by row.
	 */
	private void downloadTable(String table, BaseOM model, boolean reset, boolean byRow)
			throws IOException, DownloadFailure {
		String key = lastSeqKey(companyID, userNo, table);
		boolean empty = (reset && isCompanyTable(model)) || countRows(dbHelper, model) == 0;
		int lastSeq = (reset || empty) ? 0 : lastSeqs.getInt(key, 0);
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		int maxSeq = readReply(table, request(table, lastSeq), rows);

		SQLiteDatabase database = dbHelper.getDatabase();
		database.beginTransaction();
		try {
			if (reset && isCompanyTable(model)) {
				database.execSQL("DELETE FROM " + model.getTableName());
			}
			int percent = 0;
			for (int i = 0; i < rows.size(); i++) {
				// a fresh object a row: processDownload looks up by the fields it holds
				ProcessDownloadInterface row = (ProcessDownloadInterface) model.getClass().newInstance();
				if (!row.processDownload(dbHelper, rows.get(i), empty)) {
					throw new DownloadFailure("1000:" + getString(R.string.recordMessage4) + table);
				}
				if (byRow && (i + 1) * 100 / rows.size() > percent) {
					percent = (i + 1) * 100 / rows.size();
					broadcast("Progress:" + percent);
				}
			}
			database.setTransactionSuccessful();
		} catch (InstantiationException e) {
			throw new IllegalStateException(e);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		} catch (RuntimeException e) {
			// a row without a column its class needs, or with text for a number
			Log.e(TAG, table + ": " + e);
			throw new DownloadFailure("1000:" + getString(R.string.recordMessage4) + table);
		} finally {
			database.endTransaction();
		}
		lastSeqs.edit().putInt(key, maxSeq).commit();
		Log.d(TAG, table + ": " + rows.size() + " rows, lastSeq " + lastSeq + " -> " + maxSeq);
		if (!byRow) {
			broadcast("UpdateTableList:" + table + "=" + rows.size());
			broadcast("PutLastSeq:" + table + "=" + maxSeq);
		}
	}

	/**
	 * The sell history as the "XML" storage keeps it: every row of the company, one file a
	 * customer, delivery place and sell date, in the format om.SellDetail reads. The company's
	 * files are replaced once the reply has been read.
	 */
	private void downloadSellDetailFiles() throws IOException, DownloadFailure {
		String table = SellDetail.TABLE_NAME;
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		int maxSeq = readReply(table, request(table, 0), rows);
		File companyDir = new File(Environment.getExternalStorageDirectory()
				+ getString(R.string.SellDetalFileDir) + companyID);
		TreeMap<String, List<Map<String, String>>> files = new TreeMap<String, List<Map<String, String>>>();
		try {
			for (Map<String, String> row : rows) {
				String path = row.get("CustomerID") + "/";
				if (row.get("CustDelverViewOrder") != null) {
					path += row.get("CustDelverViewOrder") + "/";
				}
				path += fileDateFormat.format(serverDateFormat.parse(row.get("SellDate"))) + ".xml";
				if (!files.containsKey(path)) {
					files.put(path, new ArrayList<Map<String, String>>());
				}
				files.get(path).add(row);
			}
			deleteFiles(companyDir);
			int written = 0;
			for (Map.Entry<String, List<Map<String, String>>> file : files.entrySet()) {
				writeSellDetailFile(new File(companyDir, file.getKey()), file.getValue());
				written++;
				broadcast("Progress:" + written * 100 / files.size());
			}
		} catch (ParseException e) {
			Log.e(TAG, table + ": " + e);
			throw new DownloadFailure("1000:" + getString(R.string.recordMessage4) + table);
		} catch (IOException e) {
			Log.e(TAG, "can not write " + companyDir + ": " + e);
			throw new DownloadFailure("1000:" + getString(R.string.recordMessage5));
		}
		lastSeqs.edit().putInt(lastSeqKey(companyID, userNo, table), maxSeq).commit();
	}

	private static void deleteFiles(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFiles(child);
			}
		}
		file.delete();
	}

	/**
	 * One sell-history file: a SellDetail element a line, its SerialID the row's DownloadSeq and
	 * its children the row's columns, the dates in the file date format. The company, customer and
	 * sell date are also in the file's path.
	 */
	private void writeSellDetailFile(File file, List<Map<String, String>> lines)
			throws IOException, ParseException {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<SellDetails>\n");
		xml.append("<Size>").append(lines.size()).append("</Size>\n");
		for (Map<String, String> line : lines) {
			xml.append("<SellDetail>");
			appendElement(xml, "SerialID", line.get("DownloadSeq"));
			for (Map.Entry<String, String> column : line.entrySet()) {
				String name = column.getKey();
				if (name.equals("CompanyID") || name.equals("CustomerID") || name.equals("Flag")
						|| name.equals("DownloadSeq")) {
					continue;
				}
				String value = column.getValue();
				if (name.equals("OrderDate") || name.equals("SendDate") || name.equals("SellDate")) {
					value = fileDateFormat.format(serverDateFormat.parse(value));
				}
				appendElement(xml, name, value);
			}
			xml.append("</SellDetail>\n");
		}
		xml.append("</SellDetails>\n");
		file.getParentFile().mkdirs();
		Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
		try {
			out.write(xml.toString());
		} finally {
			out.close();
		}
	}

	private static void appendElement(StringBuilder xml, String name, String value) {
		xml.append('<').append(name).append('>');
		xml.append(value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
		xml.append("</").append(name).append('>');
	}

	/** Asks the server for the rows of table since lastSeq; the reply's text. */
	private String request(String table, int lastSeq) throws IOException {
		String url = sysProfile.getProtocolURL() + getString(R.string.downloadURICloud);
		Log.d(TAG, "url=" + url + ", table=" + table + ", lastSeq=" + lastSeq);
		HttpPost httpPost = new HttpPost(url);
		HttpConnectionParams.setConnectionTimeout(httpPost.getParams(), 10000);
		HttpConnectionParams.setSoTimeout(httpPost.getParams(), 60000);
		List<BasicNameValuePair> form = new ArrayList<BasicNameValuePair>();
		form.add(new BasicNameValuePair("siteName", siteName));
		form.add(new BasicNameValuePair("systemNo", getString(R.string.app_code)));
		form.add(new BasicNameValuePair("userNo", userNo));
		form.add(new BasicNameValuePair("registerNo", sysProfile.getCompanyNo()));
		form.add(new BasicNameValuePair("companyID", String.valueOf(companyID)));
		form.add(new BasicNameValuePair("tableName", table));
		form.add(new BasicNameValuePair("lastSeq", String.valueOf(lastSeq)));
		httpPost.setEntity(new UrlEncodedFormEntity(form, HTTP.UTF_8));
		return httpClient.execute(httpPost, new BasicResponseHandler());
	}

	/**
	 * Reads a reply to the request for table: its rows (column to value) go to rows, and the
	 * FOOTER's sequence is returned. A refusal ends the download with the server's "CODE:message";
	 * a reply that is not as the protocol says, or that holds another table, with "1000".
	 */
	private int readReply(String table, String reply, List<Map<String, String>> rows) throws DownloadFailure {
		String[] lines = reply.split("\r?\n");
		if (!lines[0].startsWith("HEADER:") && new ResponseParser().parse(lines[0])) {
			throw new DownloadFailure(lines[0]);
		}
		int count = -1;
		int maxSeq = -1;
		try {
			for (String line : lines) {
				if (line.length() == 0) {
					continue;
				}
				Map<String, Map<String, String>> message = new TreeMap<String, Map<String, String>>();
				MessageParser.getInstance().parse(message, line);
				if (message.containsKey("HEADER")) {
					count = Integer.parseInt(countOf(table, message.get("HEADER").get("HEADER")));
				} else if (message.containsKey("FOOTER")) {
					maxSeq = Integer.parseInt(countOf(table, message.get("FOOTER").get("FOOTER")));
				} else if (table.equals(message.get("TableName").get("TableName"))) {
					rows.add(message.get("Data"));
				} else {
					count = -1;
					break;
				}
			}
		} catch (IOException e) {
			Log.e(TAG, table + ": " + e.getMessage());
			count = -1;
		} catch (NumberFormatException e) {
			Log.e(TAG, table + ": " + e.getMessage());
			count = -1;
		}
		if (count != rows.size() || maxSeq < 0) {
			throw new DownloadFailure("1000:" + getString(R.string.recordMessage4) + table);
		}
		return maxSeq;
	}

	/** The number of a HEADER or FOOTER text "table=number"; "" when it names another table. */
	private static String countOf(String table, String text) {
		return text.startsWith(table + "=") ? text.substring(table.length() + 1) : "";
	}

	private void broadcast(String message) {
		ResponseParser parser = new ResponseParser();
		parser.parse(message);
		Intent intent = new Intent(action);
		intent.setPackage(getPackageName());
		intent.putExtra("DATA", message);
		intent.putExtra("CODE", parser.getResultCode());
		sendBroadcast(intent);
	}
}
