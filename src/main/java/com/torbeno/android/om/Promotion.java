package com.torbeno.android.om;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.torbeno.android.DbSession;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Rows are keyed by SerialID for update, delete and lookup, and by CompanyID, ItemID, CustID,
 * PriceGrade, GroupPriceGrade, PromoteGroupID and DateFrom for findByKey (the download key).
 * getPromotionByRule finds the promotion that applies to a customer. Rid is the outcome flag: 0
 * or more means success, -1 means no row.
 */
public class Promotion extends BasePromotion implements ProcessDownloadInterface {

	@Override
	public Promotion doInsert(DbSession dbSession) {
		getdb(dbSession);
		DatabaseUtils.InsertHelper iHelper = dbSession.getInsertHelper(getTableName());
		iHelper.prepareForInsert();
		iHelper.bind(2, getCompanyID());
		iHelper.bind(3, getItemID());
		iHelper.bind(4, getCustID());
		iHelper.bind(5, getPriceGrade());
		iHelper.bind(6, getGroupPriceGrade());
		iHelper.bind(7, getPromoteGroupID());
		iHelper.bind(8, getUnit());
		// A null price is left unbound and stays null in the row.
		if (getStdPrice() != null) iHelper.bind(9, getStdPrice().doubleValue());
		iHelper.bind(10, getLowestSPrice());
		iHelper.bind(11, getDateFrom() == null ? null : sdf.format(getDateFrom()));
		iHelper.bind(12, getDateTo() == null ? null : sdf.format(getDateTo()));
		iHelper.bind(13, getPromoteTerms());
		long rowNum = iHelper.execute();
		if (rowNum != -1) {
			setRid(0);
		}
		return this;
	}

	@Override
	public Promotion doUpdate(DbSession dbSession) {
		SQLiteDatabase mDb = getdb(dbSession);
		ContentValues newValues = new ContentValues();
		newValues.put("CompanyID", getCompanyID());
		newValues.put("ItemID", getItemID());
		newValues.put("CustID", getCustID());
		newValues.put("PriceGrade", getPriceGrade());
		newValues.put("GroupPriceGrade", getGroupPriceGrade());
		newValues.put("PromoteGroupID", getPromoteGroupID());
		newValues.put("Unit", getUnit());
		newValues.put("StdPrice", getStdPrice());
		newValues.put("LowestSPrice", getLowestSPrice());
		newValues.put("DateFrom", getDateFrom() == null ? null : sdf.format(getDateFrom()));
		newValues.put("DateTo", getDateTo() == null ? null : sdf.format(getDateTo()));
		newValues.put("PromoteTerms", getPromoteTerms());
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
	public Promotion doDelete(DbSession dbSession) {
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
	 * The row the server means by a download: same item, target and start date. The grades and
	 * the start date may be null, and a null is matched as a null column.
	 */
	@Override
	public Promotion findByKey(DbSession dbSession) {
		List<String> args = new ArrayList<String>();
		args.add(String.valueOf(getCompanyID()));
		args.add(String.valueOf(getItemID()));
		args.add(String.valueOf(getCustID()));
		args.add(String.valueOf(getPromoteGroupID()));
		String selection = "CompanyID=? and ItemID=? and CustID=? and PromoteGroupID=?"
				+ " and " + keyWhere("PriceGrade", getPriceGrade(), args)
				+ " and " + keyWhere("GroupPriceGrade", getGroupPriceGrade(), args)
				+ " and " + keyWhere("DateFrom", getDateFrom() == null ? null : sdf.format(getDateFrom()), args);
		return query(dbSession, selection, args.toArray(new String[args.size()]), null);
	}

	private static String keyWhere(String column, String value, List<String> args) {
		if (value == null) {
			return column + " is null";
		}
		args.add(value);
		return column + "=?";
	}

	@Override
	public Promotion queryBySerialID(DbSession dbSession) {
		return query(dbSession, "SerialID=?", new String[] { String.valueOf(getSerialID()) }, null);
	}

	/**
	 * Finds the promotion of this company and item that applies to the customer described by
	 * CustID (the customer), PromoteGroupID (the customer's promote group), PriceGrade (the
	 * customer's price grade) and GroupPriceGrade (the price grade of the customer's group).
	 * A row applies when today lies within DateFrom..DateTo (a null bound is open; DateTo counts
	 * the whole day) and one of its targets equals the customer's value; a zero id or an empty
	 * grade on the customer's side matches nothing. The most specific target wins: the customer,
	 * then the promote group, then the price grade, then the group price grade; among rows of the
	 * same target the latest DateFrom wins. This object is filled from the winning row, and rid is
	 * 0, or -1 when no row applies.
	 */
	public Promotion getPromotionByRule(DbSession dbSession) {
		List<String> targets = new ArrayList<String>();
		List<String> targetArgs = new ArrayList<String>();
		if (getCustID() != 0) {
			targets.add("CustID=?");
			targetArgs.add(String.valueOf(getCustID()));
		}
		if (getPromoteGroupID() != 0) {
			targets.add("PromoteGroupID=?");
			targetArgs.add(String.valueOf(getPromoteGroupID()));
		}
		if (getPriceGrade() != null && getPriceGrade().length() > 0) {
			targets.add("PriceGrade=?");
			targetArgs.add(getPriceGrade());
		}
		if (getGroupPriceGrade() != null && getGroupPriceGrade().length() > 0) {
			targets.add("GroupPriceGrade=?");
			targetArgs.add(getGroupPriceGrade());
		}
		if (targets.isEmpty()) {
			setRid(-1);
			return this;
		}
		Date now = new Date();
		Calendar today = Calendar.getInstance();
		today.setTime(now);
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);

		List<String> args = new ArrayList<String>();
		args.add(String.valueOf(getCompanyID()));
		args.add(String.valueOf(getItemID()));
		args.add(sdf.format(now));
		args.add(sdf.format(today.getTime()));
		StringBuilder selection = new StringBuilder(
				"CompanyID=? and ItemID=? and (DateFrom is null or DateFrom<=?) and (DateTo is null or DateTo>=?) and (");
		StringBuilder rank = new StringBuilder("CASE");
		for (int i = 0; i < targets.size(); i++) {
			selection.append(i == 0 ? "" : " or ").append(targets.get(i));
			rank.append(" WHEN ").append(targets.get(i)).append(" THEN ").append(i);
		}
		selection.append(")");
		rank.append(" END, DateFrom DESC, SerialID DESC");
		// The arguments follow the placeholders: the selection's, then the ranking's.
		args.addAll(targetArgs);
		args.addAll(targetArgs);
		return query(dbSession, selection.toString(), args.toArray(new String[args.size()]), rank.toString());
	}

	private Promotion query(DbSession dbSession, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteDatabase mDb = getdb(dbSession);
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(getTableName());
		qb.setProjectionMap(projectionMap);
		Cursor c = qb.query(mDb, READ_PROMOTION_PROJECTION, selection, selectionArgs, null, null, sortOrder);
		if (c == null) {
			setRid(-1);
		} else {
			if (c.moveToFirst()) {
				setSerialID(c.getLong(0));
				setCompanyID(c.getInt(1));
				setItemID(c.getInt(2));
				setCustID(c.getInt(3));
				setPriceGrade(c.getString(4));
				setGroupPriceGrade(c.getString(5));
				setPromoteGroupID(c.getInt(6));
				setUnit(c.getString(7));
				setStdPrice(c.isNull(8) ? null : c.getDouble(8));
				setLowestSPrice(c.getDouble(9));
				try {
					setDateFrom(c.getString(10) == null ? null : sdf.parse(c.getString(10)));
					setDateTo(c.getString(11) == null ? null : sdf.parse(c.getString(11)));
				} catch (ParseException e) {
					Log.e(TAG, e.getMessage());
				}
				setPromoteTerms(c.getString(12));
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
		// The key fields are set before findByKey, the others after it so they overwrite the
		// stored values.
		this.setCompanyID(Integer.parseInt((String) data.get("CompanyID")));
		this.setItemID(Integer.parseInt((String) data.get("ItemID")));
		this.setCustID(Integer.parseInt((String) data.get("CustID")));
		this.setPriceGrade((String) data.get("PriceGrade"));
		this.setGroupPriceGrade((String) data.get("GroupPriceGrade"));
		this.setPromoteGroupID(Integer.parseInt((String) data.get("PromoteGroupID")));
		try {
			this.setDateFrom(data.get("DateFrom") == null ? null : sdf2.parse((String) data.get("DateFrom")));
		} catch (ParseException e) {
			Log.e(TAG, e.getMessage());
		}
		if (!isONLKEY) {
			findByKey(dbSession);
		}
		try {
			this.setDateTo(data.get("DateTo") == null ? null : sdf2.parse((String) data.get("DateTo")));
		} catch (ParseException e) {
			Log.e(TAG, e.getMessage());
		}
		this.setUnit((String) data.get("Unit"));
		if (data.get("StdPrice") != null) setStdPrice(Double.parseDouble((String) data.get("StdPrice")));
		else setStdPrice(null);
		this.setLowestSPrice(Double.parseDouble((String) data.get("LowestSPrice")));
		this.setPromoteTerms((String) data.get("PromoteTerms"));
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
