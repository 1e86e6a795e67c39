package com.torbeno.android.om;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.torbeno.android.DbSession;

import java.util.Map;

/**
 * Rows are keyed by SerialID for update, delete and lookup, and by CompanyID, ItemID and
 * CustomerID (plus PriceType when it is set) for findByKey. Rid is the outcome flag: 0 or more
 * means success, -1 means no row.
 */
public class PriceLock extends BasePriceLock implements ProcessDownloadInterface {

	@Override
	public PriceLock doInsert(DbSession dbSession) {
		getdb(dbSession);
		DatabaseUtils.InsertHelper iHelper = dbSession.getInsertHelper(getTableName());
		iHelper.prepareForInsert();
		iHelper.bind(2, getCompanyID());
		iHelper.bind(3, getCustomerID());
		iHelper.bind(4, getItemID());
		iHelper.bind(5, getPriceType());
		iHelper.bind(6, getPrice());
		long rowNum = iHelper.execute();
		if (rowNum != -1) {
			setRid(0);
		}
		return this;
	}

	@Override
	public PriceLock doUpdate(DbSession dbSession) {
		SQLiteDatabase mDb = getdb(dbSession);
		ContentValues newValues = new ContentValues();
		newValues.put("CompanyID", getCompanyID());
		newValues.put("CustomerID", getCustomerID());
		newValues.put("ItemID", getItemID());
		newValues.put("PriceType", getPriceType());
		newValues.put("Price", getPrice());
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
	public PriceLock doDelete(DbSession dbSession) {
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

	/**
	 * The lock of this item for the customer. When PriceType is set (a download row) it is part
	 * of the key too, so the grade locks, all with CustomerID 0, stay apart.
	 */
	@Override
	public PriceLock findByKey(DbSession dbSession) {
		if (getPriceType() != null) {
			return query(dbSession, "CompanyID=? and ItemID=? and CustomerID=? and PriceType=?",
					new String[] { String.valueOf(getCompanyID()), String.valueOf(getItemID()),
							String.valueOf(getCustomerID()), getPriceType() });
		}
		return query(dbSession, "CompanyID=? and ItemID=? and CustomerID=?",
				new String[] { String.valueOf(getCompanyID()), String.valueOf(getItemID()),
						String.valueOf(getCustomerID()) });
	}

	/**
	 * The lock of this item for the price grade in PriceType, whatever its customer. A null
	 * PriceType is matched as the text "null", so it finds no row.
	 */
	public PriceLock findByPriceType(DbSession dbSession) {
		return query(dbSession, "CompanyID=? and ItemID=? and PriceType=?",
				new String[] { String.valueOf(getCompanyID()), String.valueOf(getItemID()),
						String.valueOf(getPriceType()) });
	}

	@Override
	public PriceLock queryBySerialID(DbSession dbSession) {
		return query(dbSession, "SerialID=?", new String[] { String.valueOf(getSerialID()) });
	}

	private PriceLock query(DbSession dbSession, String selection, String[] selectionArgs) {
		SQLiteDatabase mDb = getdb(dbSession);
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(getTableName());
		qb.setProjectionMap(projectionMap);
		Cursor c = qb.query(mDb, READ_PRICELOCK_PROJECTION, selection, selectionArgs, null, null, null);
		if (c == null) {
			setRid(-1);
		} else {
			if (c.moveToFirst()) {
				setSerialID(c.getLong(0));
				setCompanyID(c.getInt(1));
				setCustomerID(c.getInt(2));
				setItemID(c.getInt(3));
				setPriceType(c.getString(4));
				setPrice(c.getDouble(5));
				setRid(0);
			} else {
				setRid(-1);
			}
			c.close();
			closedb(dbSession);
		}
		return this;
	}

	@Override
	public boolean processDownload(DbSession dbSession, Map data, boolean isONLKEY) {
		String flag = (String) (data.get("Flag") == null ? "N" : data.get("Flag"));
		// The key fields are set before findByKey, the price after it so it overwrites the stored
		// value.
		this.setCompanyID(Integer.parseInt((String) data.get("CompanyID")));
		this.setCustomerID(Integer.parseInt((String) data.get("CustomerID")));
		this.setItemID(Integer.parseInt((String) data.get("ItemID")));
		this.setPriceType((String) data.get("PriceType"));
		if (!isONLKEY) {
			findByKey(dbSession);
		}
		this.setPrice(Double.parseDouble((String) data.get("Price")));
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

}
