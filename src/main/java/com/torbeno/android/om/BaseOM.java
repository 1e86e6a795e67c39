package com.torbeno.android.om;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torbeno.android.DbSession;

import java.io.Serializable;
import java.text.SimpleDateFormat;

/**
 * The base of every table class. rid is the result of the last operation: 0 when a row was found
 * or inserted, the number of rows when rows were updated or deleted, -1 when nothing was.
 */
public abstract class BaseOM implements Serializable {
	protected static final String TAG = "LikSys.om";
	protected static boolean isDebug = false;
	/** Dates as stored in the tables: the text sorts in date order. */
	protected static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/** Dates as the server sends them. */
	protected static final SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy/MM/dd");

	private long rid = -1;
	/**
	 * The company whose tables are meant, set for all tables when a user logs in; 0 means the
	 * row's own CompanyID.
	 */
	private static int tableCompanyID;

	public long getRid() {
		return rid;
	}

	public void setRid(long rid) {
		this.rid = rid;
	}

	public int getTableCompanyID() {
		return tableCompanyID;
	}

	public void setTableCompanyID(int tableCompanyID) {
		BaseOM.tableCompanyID = tableCompanyID;
	}

	protected SQLiteDatabase getdb(DbSession dbsession) {
		return dbsession.getDatabase();
	}

	/**
	 * The session keeps one connection open for the whole run (inserts and transactions span many
	 * calls), so an operation leaves it open; DbSession.close() closes it.
	 */
	protected void closedb(DbSession dbsession) {
	}

	public boolean testTableExists(DbSession dbsession) {
		Cursor c = getdb(dbsession).rawQuery(
				"SELECT name FROM sqlite_master WHERE type='table' AND name=?",
				new String[] { getTableName() });
		boolean exists = c.moveToFirst();
		c.close();
		return exists;
	}

	public abstract String getTableName();

	public abstract String getCreateCMD();

	public abstract String[] getCreateIndexCMD();

	public abstract String getDropCMD();

	public abstract BaseOM doInsert(DbSession dbsession);

	public abstract BaseOM doUpdate(DbSession dbsession);

	public abstract BaseOM doDelete(DbSession dbsession);

	public abstract BaseOM findByKey(DbSession dbsession);

	public abstract BaseOM queryBySerialID(DbSession dbsession);
}
