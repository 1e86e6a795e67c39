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
 * Rows are keyed by SerialID for update, delete and lookup, and by CompanyID, ItemID, Unit and
 * Grade for findByKey. Rid is the outcome flag: 0 or more means success, -1 means no row.
 */
public class PrdtPrice extends BasePrdtPrice implements ProcessDownloadInterface {

	@Override
	public PrdtPrice doInsert(DbSession dbSession) {
		getdb(dbSession);
		DatabaseUtils.InsertHelper iHelper = dbSession.getInsertHelper(getTableName());
		iHelper.prepareForInsert();
		iHelper.bind(2, getCompanyID());
		iHelper.bind(3, getItemID());
		iHelper.bind(4, getUnit());
		iHelper.bind(5, getGrade());
		iHelper.bind(6, getStdPrice());
		iHelper.bind(7, getCashPrice());
		// A null lowest price is left unbound and stays null in the row.
		if (getLowestSPrice() != null) iHelper.bind(8, getLowestSPrice().doubleValue());
		if (getLowestCPrice() != null) iHelper.bind(9, getLowestCPrice().doubleValue());
		iHelper.bind(10, getDiscRate());
		long rowNum = iHelper.execute();
		if (rowNum != -1) {
			setRid(0);
		}
		return this;
	}

	@Override
	public PrdtPrice doUpdate(DbSession dbSession) {
		SQLiteDatabase mDb = getdb(dbSession);
		ContentValues newValues = new ContentValues();
		newValues.put("CompanyID", getCompanyID());
		newValues.put("ItemID", getItemID());
		newValues.put("Unit", getUnit());
		newValues.put("Grade", getGrade());
		newValues.put("StdPrice", getStdPrice());
		newValues.put("CashPrice", getCashPrice());
		newValues.put("LowestSPrice", getLowestSPrice());
		newValues.put("LowestCPrice", getLowestCPrice());
		newValues.put("DiscRate", getDiscRate());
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
	public PrdtPrice doDelete(DbSession dbSession) {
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
	 * The price of this unit for this grade. A null Unit or Grade is matched as the text "null",
	 * so it finds no row.
	 */
	@Override
	public PrdtPrice findByKey(DbSession dbSession) {
		return query(dbSession, "CompanyID=? and ItemID=? and Unit=? and Grade=?",
				new String[] { String.valueOf(getCompanyID()), String.valueOf(getItemID()),
						String.valueOf(getUnit()), String.valueOf(getGrade()) });
	}

	@Override
	public PrdtPrice queryBySerialID(DbSession dbSession) {
		return query(dbSession, "SerialID=?", new String[] { String.valueOf(getSerialID()) });
	}

	private PrdtPrice query(DbSession dbSession, String selection, String[] selectionArgs) {
		SQLiteDatabase mDb = getdb(dbSession);
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(getTableName());
		qb.setProjectionMap(projectionMap);
		Cursor c = qb.query(mDb, READ_PRDTPRICE_PROJECTION, selection, selectionArgs, null, null, null);
		if (c == null) {
			setRid(-1);
		} else {
			if (c.moveToFirst()) {
				read(this, c);
				setRid(0);
			} else {
				setRid(-1);
			}
			c.close();
			closedb(dbSession);
		}
		return this;
	}

	private static void read(PrdtPrice bean, Cursor c) {
		bean.setSerialID(c.getLong(0));
		bean.setCompanyID(c.getInt(1));
		bean.setItemID(c.getInt(2));
		bean.setUnit(c.getString(3));
		bean.setGrade(c.getString(4));
		bean.setStdPrice(c.getDouble(5));
		bean.setCashPrice(c.getDouble(6));
		bean.setLowestSPrice(c.isNull(7) ? null : c.getDouble(7));
		bean.setLowestCPrice(c.isNull(8) ? null : c.getDouble(8));
		bean.setDiscRate(c.getDouble(9));
	}

	/**
	 * Every grade's price for the company, item and unit set on this object, in Grade order (the
	 * order of the product info grade list). Returns an empty list when there are none.
	 */
	public List<PrdtPrice> findByUnit(DbSession dbSession) {
		List<PrdtPrice> list = new ArrayList<PrdtPrice>();
		SQLiteDatabase mDb = getdb(dbSession);
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(getTableName());
		qb.setProjectionMap(projectionMap);
		Cursor c = qb.query(mDb, READ_PRDTPRICE_PROJECTION, "CompanyID=? and ItemID=? and Unit=?",
				new String[] { String.valueOf(getCompanyID()), String.valueOf(getItemID()),
						String.valueOf(getUnit()) }, null, null, "Grade");
		if (c != null) {
			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
				PrdtPrice bean = new PrdtPrice();
				read(bean, c);
				bean.setRid(0);
				list.add(bean);
			}
			c.close();
		}
		closedb(dbSession);
		return list;
	}

	@Override
	public boolean processDownload(DbSession dbSession, Map data, boolean isONLKEY) {
		String flag = (String) (data.get("Flag") == null ? "N" : data.get("Flag"));
		// The key fields are set before findByKey, the others after it so they overwrite the
		// stored values.
		this.setCompanyID(Integer.parseInt((String) data.get("CompanyID")));
		this.setItemID(Integer.parseInt((String) data.get("ItemID")));
		this.setUnit((String) data.get("Unit"));
		this.setGrade((String) data.get("Grade"));
		if (!isONLKEY) {
			findByKey(dbSession);
		}
		this.setStdPrice(Double.parseDouble((String) data.get("StdPrice")));
		this.setCashPrice(Double.parseDouble((String) data.get("CashPrice")));
		if (data.get("LowestSPrice") != null) setLowestSPrice(Double.parseDouble((String) data.get("LowestSPrice")));
		else setLowestSPrice(null);
		if (data.get("LowestCPrice") != null) setLowestCPrice(Double.parseDouble((String) data.get("LowestCPrice")));
		else setLowestCPrice(null);
		this.setDiscRate(Double.parseDouble((String) data.get("DiscRate")));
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
