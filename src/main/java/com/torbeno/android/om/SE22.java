/*
 * Maps one table row to this object and back on an SQLite database reached through DbSession.
 * Fields set on the instance are written by doInsert and doUpdate, and are filled from the first
 * matching row by findByKey and queryBySerialID. processDownload applies one downloaded record,
 * given as a map of strings: it looks the record up on its key columns, then inserts, updates or
 * deletes it depending on the append switch and the record's Flag. rid carries each outcome: -1
 * for no match or no change, and 0 or a row count for success.
 */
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
import java.util.List;
import java.util.Map;

public class SE22 extends BaseSE22 implements ProcessDownloadInterface {

	public SE22() {
		super();
	}

	
	/* (non-Javadoc)
	 * @see com.torbeno.android.om.BaseSE22#doInsert(com.torbeno.android.DbSession)
	 */
	@Override
	public SE22 doInsert(DbSession db) {
		// The InsertHelper comes from the session itself, so the database returned by getdb is not
		// used here. Unlike doUpdate and doDelete, this method does not call closedb, so the
		// session stays open for the caller.
		getdb(db);

		// Bind indices are column positions counted from 1, and index 1 is not bound. The values
		// from CompanyID on must stay in the table's column order starting at 2, so adding a
		// column means renumbering every later bind.
		DatabaseUtils.InsertHelper insert = db.getInsertHelper(getTableName());
		insert.prepareForInsert();

		insert.bind(2, getCompanyID());
		insert.bind(3, getCustomerID());
		insert.bind(4, getPrdtmassID());
		insert.bind(5, getPrdtmassNO());
		insert.bind(6, getPrdtmassNM());
		// Dates are stored as text formatted by sdf2, and a null date becomes SQL NULL. findByKey,
		// queryBySerialID and queryByCustomer parse the same text back with sdf2.
		insert.bind(7, getBegDT() == null ? null : sdf2.format(getBegDT()));
		insert.bind(8, getEndDT() == null ? null : sdf2.format(getEndDT()));
		insert.bind(9, getItemID());
		insert.bind(10, getItemNO());
		insert.bind(11, getItemNM());
		insert.bind(12, getUnit1());		
		insert.bind(13, getUnit2());
		insert.bind(14, getUnit3());
		insert.bind(15, getQty1());
		insert.bind(16, getQty2());
		insert.bind(17, getQty3());
		insert.bind(18, getAmount());
		insert.bind(19, getGroupQty1());
		insert.bind(20, getGroupQty2());
		insert.bind(21, getGroupQty3());
		insert.bind(22, getGroupAmount());
		// execute returns the new row id, or -1 on failure. rid is set to 0 only on success;
		// otherwise it keeps its earlier value, such as the -1 that findByKey leaves in
		// processDownload.
		long insertedRowId = insert.execute();

		if (insertedRowId != -1) {
			setRid(0);
		}
		return this;
	}

	/* (non-Javadoc)
	 * @see com.torbeno.android.om.BaseSE22#doUpdate(com.torbeno.android.DbSession)
	 */
	@Override
	public SE22 doUpdate(DbSession db) {
		// Every column except SerialID is rewritten from the current fields. Any field not loaded
		// first, for example by findByKey, overwrites the stored value with whatever the field
		// holds.
		SQLiteDatabase sqldb = getdb(db);

		ContentValues values = new ContentValues();
		
		values.put("CompanyID", getCompanyID());
		values.put("CustomerID", getCustomerID());
		values.put("PrdtmassID", getPrdtmassID());
		values.put("PrdtmassNO", getPrdtmassNO());
		values.put("PrdtmassNM", getPrdtmassNM());
		values.put("BegDT", getBegDT() == null ? null : sdf2.format(getBegDT()));
		values.put("EndDT", getEndDT() == null ? null : sdf2.format(getEndDT()));
		values.put("ItemID", getItemID());
		values.put("ItemNO", getItemNO());
		values.put("ItemNM", getItemNM());
		values.put("Unit1", getUnit1());
		values.put("Unit2", getUnit2());
		values.put("Unit3", getUnit3());
		values.put("Qty1", getQty1());
		values.put("Qty2", getQty2());
		values.put("Qty3", getQty3());
		values.put("Amount", getAmount());
		values.put("GroupQty1", getGroupQty1());
		values.put("GroupQty2", getGroupQty2());
		values.put("GroupQty3", getGroupQty3());
		values.put("GroupAmount", getGroupAmount());
		
		// The row is matched only by SerialID, which is passed as a bound argument. rid becomes
		// the count of updated rows, for example 1, or -1 when no row has that id.
		String where = "SerialID=?";
		String[] whereValue = { String.valueOf(getSerialID()) };

		long updateRow = sqldb.update(getTableName(), values, where, whereValue);
		setRid(updateRow);
		if (updateRow == 0) {
			setRid(-1);
		}
		closedb(db);
		return this;
	}

	// Delete
	/* (non-Javadoc)
	 * @see com.torbeno.android.om.BaseSE22#doDelete(com.torbeno.android.DbSession)
	 */
	@Override
	public SE22 doDelete(DbSession db) {
		SQLiteDatabase sqldb = getdb(db);
		// The SerialID number is appended straight into the clause text, and the clause is logged
		// only when isDebug is set. rid becomes the count of deleted rows, or -1 when nothing
		// matched.
		String where = "SerialID=" + getSerialID();
		if (isDebug) {
			Log.d(TAG, where);
		}
		int deleteRow = sqldb.delete(getTableName(), where, null);
		setRid(deleteRow);
		if (deleteRow == 0) {
			setRid(-1);
		}
		closedb(db);
		return this;
	}

	/* (non-Javadoc)
	 * @see com.torbeno.android.om.BaseSE22#findByKey(com.torbeno.android.DbSession)
	 */
	@Override
	public SE22 findByKey(DbSession db) {
		// Looks up the row by five key columns, which must already be set: CompanyID, CustomerID,
		// PrdtmassID, PrdtmassNM and ItemNO. Numbers are appended as text, and the two strings are
		// quoted by sqlEscapeString, so an ItemNO of A'1 becomes 'A''1'. A null string becomes the
		// text null through String.valueOf.
		SQLiteDatabase sqldb = getdb(db);
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(this.getTableName());
		qb.setProjectionMap(columnMap);
		qb.appendWhere("CompanyID=" + getCompanyID());
		qb.appendWhere(" and CustomerID=" + getCustomerID());
		qb.appendWhere(" and PrdtmassID=" + getPrdtmassID());
		qb.appendWhere(" and PrdtmassNM=" + DatabaseUtils.sqlEscapeString(String.valueOf(getPrdtmassNM())));
		qb.appendWhere(" and ItemNO=" + DatabaseUtils.sqlEscapeString(String.valueOf(getItemNO())));

		// Only the first matching row is read. Cursor positions 0 to 21 follow
		// READ_SE22_PROJECTION, so that projection and these reads must change together.
		Cursor c = qb.query(sqldb, READ_SE22_PROJECTION, null, null, null,
				null, null);
		// A null cursor sets rid to -1 and skips closedb, unlike the found and not-found paths.
		if (c == null) {
			setRid(-1);
		} else {
			if (c.moveToFirst()) {
				setSerialID(c.getInt(0));
				setCompanyID(c.getInt(1));
				setCustomerID(c.getInt(2));
				setPrdtmassID(c.getInt(3));
				setPrdtmassNO(c.getString(4));
				setPrdtmassNM(c.getString(5));
				try {
					// A NULL date column leaves the field as it was, while text that sdf2 cannot
					// parse clears it to null.
					if (c.getString(6) != null) {
						setBegDT(sdf2.parse(c.getString(6)));
					}
				} catch (ParseException pe) {
					setBegDT(null);
				}
				try {
					if (c.getString(7) != null) {
						setEndDT(sdf2.parse(c.getString(7)));
					}
				} catch (ParseException pe) {
					setEndDT(null);
				}				
				setItemID(c.getInt(8));
				setItemNO(c.getString(9));
				setItemNM(c.getString(10));
				setUnit1(c.getString(11));
				setUnit2(c.getString(12));
				setUnit3(c.getString(13));
				setQty1(c.getDouble(14));
				setQty2(c.getDouble(15));
				setQty3(c.getDouble(16));
				setAmount(c.getDouble(17));
				setGroupQty1(c.getDouble(18));
				setGroupQty2(c.getDouble(19));
				setGroupQty3(c.getDouble(20));
				setGroupAmount(c.getDouble(21));
				setRid(0);
			} else {
				// When no row matches, every field is left as it was, including SerialID.
				setRid(-1);
			}

			c.close();
			closedb(db);
		}

		return this;
	}

	/* (non-Javadoc)
	 * @see com.torbeno.android.om.BaseSE22#queryBySerialID(com.torbeno.android.DbSession)
	 */
	@Override
	public SE22 queryBySerialID(DbSession db){
		// Reads the row the same way as findByKey, but chooses it only by the SerialID already set
		// on this object.
		SQLiteDatabase sqldb = getdb(db);
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(this.getTableName());
		qb.setProjectionMap(columnMap);
		qb.appendWhere("SerialID=" + getSerialID());

		Cursor c = qb.query(sqldb, READ_SE22_PROJECTION, null, null, null,
				null, null);
		if (c == null) {
			setRid(-1);
		} else {
			if (c.moveToFirst()) {
				setSerialID(c.getInt(0));
				setCompanyID(c.getInt(1));
				setCustomerID(c.getInt(2));
				setPrdtmassID(c.getInt(3));
				setPrdtmassNO(c.getString(4));
				setPrdtmassNM(c.getString(5));
				try {
					if (c.getString(6) != null) {
						setBegDT(sdf2.parse(c.getString(6)));
					}
				} catch (ParseException pe) {
					setBegDT(null);
				}
				try {
					if (c.getString(7) != null) {
						setEndDT(sdf2.parse(c.getString(7)));
					}
				} catch (ParseException pe) {
					setEndDT(null);
				}
				setItemID(c.getInt(8));
				setItemNO(c.getString(9));
				setItemNM(c.getString(10));
				setUnit1(c.getString(11));
				setUnit2(c.getString(12));
				setUnit3(c.getString(13));
				setQty1(c.getDouble(14));
				setQty2(c.getDouble(15));
				setQty3(c.getDouble(16));
				setAmount(c.getDouble(17));
				setGroupQty1(c.getDouble(18));
				setGroupQty2(c.getDouble(19));
				setGroupQty3(c.getDouble(20));
				setGroupAmount(c.getDouble(21));
				setRid(0);
			} else {
				setRid(-1);
			}

			c.close();
			closedb(db);
		}
		return this;
	}

	/**
	 * for download
	 */
	@Override
	public boolean processDownload(DbSession db, Map map,
			boolean append) {
		// Map values are expected to be strings. A missing Flag counts as N, and only the exact
		// value D leads to removal.
		String syncFlag = "N";
		
		if (map.get("Flag") == null) {
			syncFlag = "N";
		} else {
			syncFlag = (String) map.get("Flag");
		}

		// The key fields are set before findByKey so the lookup uses the downloaded key. On a
		// match, findByKey also loads the stored SerialID, which doUpdate and doDelete later match
		// on. A missing or non-numeric number makes parseInt throw NumberFormatException, and
		// nothing here catches it.
		setCompanyID(Integer.parseInt((String) map.get("CompanyID")));
		setCustomerID(Integer.parseInt((String) map.get("CustomerID")));
		setPrdtmassID(Integer.parseInt((String) map.get("PrdtmassID")));
		setPrdtmassNM((String) map.get("PrdtmassNM"));
		setItemNO((String) map.get("ItemNO"));
		if (!append) {
			findByKey(db);
		}
		// PrdtmassNO and every field below are set after findByKey, so the downloaded values
		// replace the ones just read from the stored row.
		setPrdtmassNO((String) map.get("PrdtmassNO")); 

		try {
			// An unparsable date is only logged, so the field keeps the value loaded by findByKey
			// or set earlier.
			if (map.get("BegDT") != null) {
				setBegDT(sdf2.parse((String) map.get("BegDT")));
			}
		} catch (ParseException pe) {
			Log.e(TAG, pe.getMessage());
		}

		try {
			if (map.get("EndDT") != null) {
				setEndDT(sdf2.parse((String) map.get("EndDT")));
			}
		} catch (ParseException pe) {
			Log.e(TAG, pe.getMessage());
		}
		setItemID(Integer.parseInt((String) map.get("ItemID")));
		setItemNM((String) map.get("ItemNM"));
		setUnit1((String) map.get("Unit1"));		
		setUnit2((String) map.get("Unit2"));
		setUnit3((String) map.get("Unit3"));
		setQty1(Double.parseDouble((String) map.get("Qty1")));
		setQty2(Double.parseDouble((String) map.get("Qty2")));
		setQty3(Double.parseDouble((String) map.get("Qty3")));
		setAmount(Double.parseDouble((String) map.get("Amount")));
		setGroupQty1(Double.parseDouble((String) map.get("GroupQty1")));
		setGroupQty2(Double.parseDouble((String) map.get("GroupQty2")));
		setGroupQty3(Double.parseDouble((String) map.get("GroupQty3")));
		setGroupAmount(Double.parseDouble((String) map.get("GroupAmount")));

		// append skips the lookup and always inserts. Otherwise the rid from findByKey picks the
		// action. A found row is deleted when flagged D and updated otherwise; a missing row is
		// inserted unless flagged D. For example, with append false, a row found and Flag D,
		// doDelete removes 1 row, rid becomes 1 and true is returned.
		if (append) {
			doInsert(db);
		} else {
			// A row flagged "D" that is not stored is skipped with rid 0, not inserted.
			if (getRid() < 0) {
				if (!syncFlag.equals("D")) {
					doInsert(db);
				} else {
					setRid(0);
				}
			} else {
				if (syncFlag.equals("D")) {
					doDelete(db);
				} else {
					doUpdate(db);
				}
			}
		}
		
		// Returns true when rid is 0 or a positive count. After a failed insert, rid keeps its
		// earlier value, which in the non-append path is the -1 from findByKey.
		return getRid() < 0 ? false : true;
	}
	
	/**
	 * query all by CustomerID
	 */
	public  List queryByCustomer(DbSession db){		
		// Reads every row for this object's CompanyID and CustomerID into new SE22 instances, each
		// with rid 0. No sort is given, so rows come in the database's order. The list is empty
		// when there are no rows or the cursor is null, and this object's own fields are not
		// changed.
		List<SE22> array = new ArrayList<SE22>();
		SQLiteDatabase sqldb = getdb(db);
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(this.getTableName());
		qb.setProjectionMap(columnMap);
		qb.appendWhere("CompanyID=" + getCompanyID());
		qb.appendWhere(" and CustomerID=" + getCustomerID());
		
		Cursor c = qb.query(sqldb, READ_SE22_PROJECTION, null, null, null,null, null);
		if (c != null) {
			// The do-while reads a row before its first moveToNext test, so the count check keeps
			// it from running on an empty cursor.
			if (c.getCount() > 0){			
				c.moveToFirst();
				do{
					SE22 record = new SE22();
					record.setSerialID(c.getInt(0));
					record.setCompanyID(c.getInt(1));
					record.setCustomerID(c.getInt(2));
					record.setPrdtmassID(c.getInt(3));
					record.setPrdtmassNO(c.getString(4));
					record.setPrdtmassNM(c.getString(5));
					try {
						if (c.getString(6) != null) {
							record.setBegDT(sdf2.parse(c.getString(6)));
						}
					} catch (ParseException pe) {
						record.setBegDT(null);
					}
					try {
						if (c.getString(7) != null) {
							record.setEndDT(sdf2.parse(c.getString(7)));
						}
					} catch (ParseException pe) {
						record.setEndDT(null);
					}
					record.setItemID(c.getInt(8));
					record.setItemNO(c.getString(9));
					record.setItemNM(c.getString(10));
					record.setUnit1(c.getString(11));
					record.setUnit2(c.getString(12));
					record.setUnit3(c.getString(13));
					record.setQty1(c.getDouble(14));
					record.setQty2(c.getDouble(15));
					record.setQty3(c.getDouble(16));
					record.setAmount(c.getDouble(17));
					record.setGroupQty1(c.getDouble(18));
					record.setGroupQty2(c.getDouble(19));
					record.setGroupQty3(c.getDouble(20));
					record.setGroupAmount(c.getDouble(21));
					record.setRid(0);
					array.add(record);					
				}while (c.moveToNext());
			}
			c.close();
		}
		// closedb runs on every path here, including a null cursor.
		closedb(db);
		return array;
	}
}
