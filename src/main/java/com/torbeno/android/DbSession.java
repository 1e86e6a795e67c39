/*
 * Opens the app's single SQLite database and builds the shared tables and their indexes from the
 * globalModels prototypes when the file is first created. Callers get one cached writable
 * connection from getDatabase and one cached InsertHelper per table from getInsertHelper. Both are
 * kept until close, which closes the helpers before the connection. The synchronized methods share
 * this instance's lock, so a close waits for any other synchronized call or block on the same
 * session to finish. The current company id is also held here, set and read by callers.
 */
package com.torbeno.android;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torbeno.android.om.Account;
import com.torbeno.android.om.BaseOM;
import com.torbeno.android.om.Company;
import com.torbeno.android.om.ConnectStatus;
import com.torbeno.android.om.ContractSND;
import com.torbeno.android.om.CustBank;
import com.torbeno.android.om.CustPrice;
import com.torbeno.android.om.Customers;
import com.torbeno.android.om.DailySequence;
import com.torbeno.android.om.DeliverSND;
import com.torbeno.android.om.GetStockFTN;
import com.torbeno.android.om.ImageUploadTrackLog;
import com.torbeno.android.om.InstantMessages;
import com.torbeno.android.om.Limit;
import com.torbeno.android.om.LoadPHTF;
import com.torbeno.android.om.MapTracker;
import com.torbeno.android.om.NotDeliverSND;
import com.torbeno.android.om.OrderCheck;
import com.torbeno.android.om.OrderDetail;
import com.torbeno.android.om.OrderReceive;
import com.torbeno.android.om.OrderStock;
import com.torbeno.android.om.Orders;
import com.torbeno.android.om.PhotoProject;
import com.torbeno.android.om.Phrase;
import com.torbeno.android.om.PrdtGroup;
import com.torbeno.android.om.PrdtPrice;
import com.torbeno.android.om.PrdtUnits;
import com.torbeno.android.om.PriceLock;
import com.torbeno.android.om.Products;
import com.torbeno.android.om.Promotion;
import com.torbeno.android.om.RP101;
import com.torbeno.android.om.SE20;
import com.torbeno.android.om.SE22;
import com.torbeno.android.om.SE35;
import com.torbeno.android.om.SEe5;
import com.torbeno.android.om.SEe5a;
import com.torbeno.android.om.SalesNote;
import com.torbeno.android.om.SellDetail;
import com.torbeno.android.om.Settings;
import com.torbeno.android.om.SiteIPList;
import com.torbeno.android.om.SiteInfo;
import com.torbeno.android.om.SndSellSND;
import com.torbeno.android.om.Suppliers;
import com.torbeno.android.om.SysProfile;
import com.torbeno.android.om.TkphProgress;
import com.torbeno.android.om.UserCompy;

import java.util.HashMap;

/**
 * The tablet's one database. Tables shared by every company are created with the database; the
 * tables of a company (name suffixed "_companyID") are created from tableModels when a user of
 * that company logs in.
 */
public class DbSession extends SQLiteOpenHelper {
	public static final String DATABASE_NAME = "LikSys.db";
	/**
	 * SQLiteOpenHelper runs onUpgrade only when this number is higher than the version stored in
	 * the database file.
	 */
	private static final int DATABASE_VERSION = 1;

	/** Prototypes of the per-company tables. */
	public static BaseOM[] tableModels = new BaseOM[] {
			new Customers(), new CustBank(), new CustPrice(), new ContractSND(), new DeliverSND(),
			new NotDeliverSND(), new GetStockFTN(), new OrderCheck(), new OrderReceive(),
			new PhotoProject(), new RP101(), new SE20(), new SE22(), new SE35(), new SEe5(), new SEe5a(),
			new Products(), new PrdtUnits(), new PrdtGroup(), new PrdtPrice(), new Promotion(), new Limit(),
			new PriceLock(), new Phrase(), new SndSellSND(), new Suppliers(), new SellDetail(),
			new TkphProgress(), new LoadPHTF() };

	/** Prototypes of the tables shared by every company. */
	private static final BaseOM[] globalModels = new BaseOM[] {
			new Orders(), new OrderDetail(), new OrderStock(), new ConnectStatus(),
			new ImageUploadTrackLog(), new MapTracker(), new Settings(), new SalesNote(), new SysProfile(),
			new Account(), new Company(), new UserCompy(), new SiteInfo(), new SiteIPList(),
			new InstantMessages(),
			new DailySequence("ORDERSEQ") };

	/**
	 * Cached connection: null before the first getDatabase and again after close.
	 */
	private SQLiteDatabase database;
	/**
	 * Keyed by table name, filled lazily by getInsertHelper and emptied by close.
	 */
	private final HashMap<String, DatabaseUtils.InsertHelper> insertHelpers = new HashMap<>();
	/**
	 * Defaults to 0 until setCompanyID is called.
	 */
	private int companyID;

	public DbSession(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Only the shared tables are created here; the per-company tableModels are not touched by
		// onCreate.
		for (BaseOM model : globalModels) {
			db.execSQL(model.getCreateCMD());
			// A model may return several index statements; they run right after its own table is
			// created, so each index finds its table.
			for (String sql : model.getCreateIndexCMD()) {
				db.execSQL(sql);
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Runs the creation statements of the shared tables again against the existing database.
		onCreate(db);
	}

	public synchronized SQLiteDatabase getDatabase() {
		// Reopens both on first use and when the cached connection was closed elsewhere;
		// getWritableDatabase may create or upgrade the file, which calls onCreate or onUpgrade.
		if (database == null || !database.isOpen()) {
			database = getWritableDatabase();
		}
		return database;
	}

	/** One insert helper per table, kept until the session is closed. */
	public synchronized DatabaseUtils.InsertHelper getInsertHelper(String table) {
		DatabaseUtils.InsertHelper helper = insertHelpers.get(table);
		if (helper == null) {
			// The helper is bound to the connection open at its creation; because close empties
			// the map, helpers made later bind to the new connection.
			helper = new DatabaseUtils.InsertHelper(getDatabase(), table);
			insertHelpers.put(table, helper);
		}
		return helper;
	}

	@Override
	public synchronized void close() {
		// Helpers are closed before super.close shuts the connection they were built on.
		for (DatabaseUtils.InsertHelper helper : insertHelpers.values()) {
			helper.close();
		}
		insertHelpers.clear();
		super.close();
		// Cleared after super.close, so getStatus then returns 0 and the next getDatabase opens a
		// new connection.
		database = null;
	}

	/** 0 while no connection is open, 1 while one is. */
	public int getStatus() {
		return database != null && database.isOpen() ? 1 : 0;
	}

	public int getCompanyID() {
		return companyID;
	}

	public void setCompanyID(int companyID) {
		this.companyID = companyID;
	}
}
