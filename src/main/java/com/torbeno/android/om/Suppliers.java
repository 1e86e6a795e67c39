package com.torbeno.android.om;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.torbeno.android.DbSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Rows are keyed by SerialID for update, delete and queryBySerialID, and by CompanyID and
 * SupplierNO for findByKey (the download key). Rid is the outcome flag: 0 or more means success,
 * -1 means no row or failure.
 */
public class Suppliers extends BaseSuppliers implements ProcessDownloadInterface {

	/**
	 * Query key, not a column: the product classification whose suppliers are wanted.
	 */
	private String classify;

	public void setClassify(String classify) {
		this.classify = classify;
	}

	@Override
	public Suppliers doInsert(DbSession dbSession) {
		getdb(dbSession);
		DatabaseUtils.InsertHelper iHelper = dbSession.getInsertHelper(getTableName());
		iHelper.prepareForInsert();
		// Bind indices follow the table's column order starting at 2; SerialID is left to SQLite.
		iHelper.bind(2, getCompanyID());
		iHelper.bind(3, getSupplierNO());
		iHelper.bind(4, getSupplierNM());
		long rowNum = iHelper.execute();
		if (rowNum != -1) {
			setRid(0);
		}
		return this;
	}

	@Override
	public Suppliers doUpdate(DbSession dbSession) {
		SQLiteDatabase mDb = getdb(dbSession);
		ContentValues newValues = new ContentValues();
		newValues.put(COLUMN_NAME_COMPANYID, getCompanyID());
		newValues.put(COLUMN_NAME_SUPPLIERNO, getSupplierNO());
		newValues.put(COLUMN_NAME_SUPPLIERNM, getSupplierNM());
		String[] args = { String.valueOf(getSerialID()) };
		long rowNum = mDb.update(getTableName(), newValues, "SerialID=?", args);
		setRid(rowNum);
		if (rowNum == 0) {
			setRid(-1);
		}
		closedb(dbSession);
		return this;
	}

	@Override
	public Suppliers doDelete(DbSession dbSession) {
		SQLiteDatabase mDb = getdb(dbSession);
		String where = "SerialID=?";
		if (isDebug) {
			Log.d(TAG, where + " " + getSerialID());
		}
		int deletedNum = mDb.delete(getTableName(), where, new String[] { String.valueOf(getSerialID()) });
		setRid(deletedNum);
		if (deletedNum == 0) {
			setRid(-1);
		}
		closedb(dbSession);
		return this;
	}

	//	SELECT ... FROM Suppliers WHERE CompanyID=:CompanyID and SupplierNO=:SupplierNO
	@Override
	public Suppliers findByKey(DbSession dbSession) {
		return fillFirst(query(dbSession, "CompanyID=? and SupplierNO=?",
				new String[] { String.valueOf(getCompanyID()), String.valueOf(getSupplierNO()) }));
	}

	@Override
	public Suppliers queryBySerialID(DbSession dbSession) {
		return fillFirst(query(dbSession, "SerialID=?",
				new String[] { String.valueOf(getSerialID()) }));
	}

	/**
	 * The company's suppliers by supplier number: all of them when Classify is null, otherwise
	 * those that supply a product of that classification (Products.SuplNO). Rid 0 when there are
	 * some, -1 when there are none.
	 */
	public List<Suppliers> queryByCompanyIDClassify(DbSession dbSession) {
		List<Suppliers> list;
		if (classify == null) {
			list = query(dbSession, "CompanyID=?", new String[] { String.valueOf(getCompanyID()) });
		} else {
			list = query(dbSession, "CompanyID=? and SupplierNO in (select "
					+ Products.COLUMN_NAME_SUPLNO + " from " + companyTable(Products.TABLE_NAME)
					+ " where CompanyID=? and " + Products.COLUMN_NAME_CLASSIFY + "=?)",
					new String[] { String.valueOf(getCompanyID()), String.valueOf(getCompanyID()),
							classify });
		}
		setRid(list.isEmpty() ? -1 : 0);
		return list;
	}

	@Override
	public boolean processDownload(DbSession dbSession, Map data, boolean isONLKEY) {
		// A missing Flag counts as "N", so an existing row is updated rather than deleted.
		String flag = (String) (data.get("Flag") == null ? "N" : data.get("Flag"));
		// The key fields are set before findByKey, the others after it so they overwrite the
		// stored values.
		this.setCompanyID(Integer.parseInt((String) data.get("CompanyID")));
		this.setSupplierNO((String) data.get("SupplierNO"));
		if (!isONLKEY) {
			findByKey(dbSession);
		}
		this.setSupplierNM((String) data.get("SupplierNM"));
		if (isONLKEY) {
			doInsert(dbSession);
		} else {
			if (this.getRid() < 0) {
				if (!flag.equals("D")) {
					doInsert(dbSession);
				} else {
					setRid(0);
				}
			} else {
				if (flag.equals("D")) {
					doDelete(dbSession);
				} else {
					doUpdate(dbSession);
				}
			}
		}
		return this.getRid() >= 0;
	}

	/** The table of another per-company class for the company of this object's table. */
	private String companyTable(String tableName) {
		return tableName + "_" + (getTableCompanyID() == 0 ? getCompanyID() : getTableCompanyID());
	}

	private List<Suppliers> query(DbSession dbSession, String where, String[] args) {
		List<Suppliers> list = new ArrayList<Suppliers>();
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(getTableName());
		qb.setProjectionMap(projectionMap);
		Cursor c = qb.query(getdb(dbSession), READ_SUPPLIERS_PROJECTION, where, args, null, null,
				COLUMN_NAME_SUPPLIERNO);
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
			Suppliers bean = new Suppliers();
			bean.setSerialID(c.getLong(0));
			bean.setCompanyID(c.getInt(1));
			bean.setSupplierNO(c.getString(2));
			bean.setSupplierNM(c.getString(3));
			bean.setRid(0);
			list.add(bean);
		}
		c.close();
		closedb(dbSession);
		return list;
	}

	/** Fills this object from the first row, rid 0; rid -1 when there is none. */
	private Suppliers fillFirst(List<Suppliers> list) {
		if (list.isEmpty()) {
			setRid(-1);
			return this;
		}
		Suppliers row = list.get(0);
		setSerialID(row.getSerialID());
		setCompanyID(row.getCompanyID());
		setSupplierNO(row.getSupplierNO());
		setSupplierNM(row.getSupplierNM());
		setRid(0);
		return this;
	}
}
