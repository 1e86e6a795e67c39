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
 * Rows are keyed by SerialID for update, delete and queryBySerialID, and by CompanyID, ItemID,
 * Unit and ItemID1 for findByKey (the download key). Rid is the outcome flag: 0 or more means
 * success, -1 means no row or failure.
 */
public class PrdtGroup extends BasePrdtGroup implements ProcessDownloadInterface {

	@Override
	public PrdtGroup doInsert(DbSession dbSession) {
		getdb(dbSession);
		DatabaseUtils.InsertHelper iHelper = dbSession.getInsertHelper(getTableName());
		iHelper.prepareForInsert();
		// Bind indices follow the table's column order starting at 2; SerialID is left to SQLite.
		iHelper.bind(2, getCompanyID());
		iHelper.bind(3, getItemID());
		iHelper.bind(4, getUnit());
		iHelper.bind(5, getItemID1());
		iHelper.bind(6, getItemNO1());
		iHelper.bind(7, getUnit1());
		iHelper.bind(8, getQty());
		iHelper.bind(9, getQty1());
		long rowNum = iHelper.execute();
		if (rowNum != -1) {
			setRid(0);
		}
		return this;
	}

	@Override
	public PrdtGroup doUpdate(DbSession dbSession) {
		SQLiteDatabase mDb = getdb(dbSession);
		ContentValues newValues = new ContentValues();
		newValues.put(COLUMN_NAME_COMPANYID, getCompanyID());
		newValues.put(COLUMN_NAME_ITEMID, getItemID());
		newValues.put(COLUMN_NAME_UNIT, getUnit());
		newValues.put(COLUMN_NAME_ITEMID1, getItemID1());
		newValues.put(COLUMN_NAME_ITEMNO1, getItemNO1());
		newValues.put(COLUMN_NAME_UNIT1, getUnit1());
		newValues.put(COLUMN_NAME_QTY, getQty());
		newValues.put(COLUMN_NAME_QTY1, getQty1());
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
	public PrdtGroup doDelete(DbSession dbSession) {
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

	//	SELECT ... FROM PrdtGroup WHERE CompanyID=:CompanyID and ItemID=:ItemID and Unit=:Unit and ItemID1=:ItemID1
	@Override
	public PrdtGroup findByKey(DbSession dbSession) {
		return fillFirst(query(dbSession, "CompanyID=? and ItemID=? and Unit=? and ItemID1=?",
				new String[] { String.valueOf(getCompanyID()), String.valueOf(getItemID()),
						String.valueOf(getUnit()), String.valueOf(getItemID1()) }));
	}

	@Override
	public PrdtGroup queryBySerialID(DbSession dbSession) {
		return fillFirst(query(dbSession, "SerialID=?",
				new String[] { String.valueOf(getSerialID()) }));
	}

	/**
	 * The components of the set product CompanyID/ItemID, in the order the server sent them. Rid
	 * 0 when there are some, -1 when the product is no set product.
	 */
	public List<PrdtGroup> queryByCompanyIDItemID(DbSession dbSession) {
		List<PrdtGroup> list = query(dbSession, "CompanyID=? and ItemID=?",
				new String[] { String.valueOf(getCompanyID()), String.valueOf(getItemID()) });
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
		this.setItemID(Integer.parseInt((String) data.get("ItemID")));
		this.setUnit((String) data.get("Unit"));
		this.setItemID1(Integer.parseInt((String) data.get("ItemID1")));
		if (!isONLKEY) {
			findByKey(dbSession);
		}
		this.setItemNO1((String) data.get("ItemNO1"));
		this.setUnit1((String) data.get("Unit1"));
		this.setQty(Double.parseDouble((String) data.get("Qty")));
		this.setQty1(Double.parseDouble((String) data.get("Qty1")));
		if (isONLKEY) {
			doInsert(dbSession);
		} else {
			if (this.getRid() < 0) {
				if (flag.equals("D")) {
					setRid(0);
				} else {
					doInsert(dbSession);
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

	private List<PrdtGroup> query(DbSession dbSession, String where, String[] args) {
		List<PrdtGroup> list = new ArrayList<PrdtGroup>();
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(getTableName());
		qb.setProjectionMap(projectionMap);
		Cursor c = qb.query(getdb(dbSession), READ_PRDTGROUP_PROJECTION, where, args, null, null,
				COLUMN_NAME_SERIALID);
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
			PrdtGroup bean = new PrdtGroup();
			bean.setSerialID(c.getLong(0));
			bean.setCompanyID(c.getInt(1));
			bean.setItemID(c.getInt(2));
			bean.setUnit(c.getString(3));
			bean.setItemID1(c.getInt(4));
			bean.setItemNO1(c.getString(5));
			bean.setUnit1(c.getString(6));
			bean.setQty(c.getDouble(7));
			bean.setQty1(c.getDouble(8));
			bean.setRid(0);
			list.add(bean);
		}
		c.close();
		closedb(dbSession);
		return list;
	}

	/** Fills this object from the first row, rid 0; rid -1 when there is none. */
	private PrdtGroup fillFirst(List<PrdtGroup> list) {
		if (list.isEmpty()) {
			setRid(-1);
			return this;
		}
		PrdtGroup row = list.get(0);
		setSerialID(row.getSerialID());
		setCompanyID(row.getCompanyID());
		setItemID(row.getItemID());
		setUnit(row.getUnit());
		setItemID1(row.getItemID1());
		setItemNO1(row.getItemNO1());
		setUnit1(row.getUnit1());
		setQty(row.getQty());
		setQty1(row.getQty1());
		setRid(0);
		return this;
	}
}
