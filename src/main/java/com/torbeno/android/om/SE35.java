/*
 * Maps one table row to this object and back on an SQLite database reached through DbSession. The
 * row is keyed by company, customer and item number and holds thirteen numeric quantities and one
 * date. Fields set on the instance are written by doInsert and doUpdate, and are filled from a
 * matching row by findByKey and queryBySerialID. processDownload applies one downloaded map of
 * strings: it looks the record up on its key, then inserts, updates or deletes it according to the
 * append switch and its Flag, and reports the outcome through rid.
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

public class SE35 extends BaseSE35 implements ProcessDownloadInterface {

	public SE35 (){
		super();
	}	
	
	/* (non-Javadoc)
	 * @see com.torbeno.android.om.BaseSE35#doInsert(com.torbeno.android.DbSession)
	 */
	@Override
	public SE35 doInsert(DbSession db) {
		// The InsertHelper comes from the session itself. closedb is not called here, so the
		// session is left open.
		getdb(db);

		DatabaseUtils.InsertHelper insert = db.getInsertHelper(getTableName());
		insert.prepareForInsert();

		// Bind indices start at 2 and must follow the table's column order; index 1 is not bound.
		insert.bind(2, getCompanyID());
		insert.bind(3, getCustomerID());
		insert.bind(4, getItemNO());
		insert.bind(5, getItemNM());
		insert.bind(6, getUnit());
		insert.bind(7, getQty1());
		insert.bind(8, getQty2());
		insert.bind(9, getQty3());
		insert.bind(10, getQty4());
		insert.bind(11, getQty5());
		insert.bind(12, getQty6());
		insert.bind(13, getQty7());
		insert.bind(14, getQty8());
		insert.bind(15, getQty9());
		insert.bind(16, getQty10());
		insert.bind(17, getQty11());
		insert.bind(18, getQty12());
		insert.bind(19, getQty13());
		// ThisDT is formatted with sdf and has no null check, so it must be set before inserting.
		// The same holds in doUpdate.
		insert.bind(20, sdf.format(getThisDT()));
		
		// rid is set to 0 only when execute returns a row id rather than -1; otherwise it keeps
		// its previous value.
		long insertedRowId = insert.execute();
		if (insertedRowId != -1) {
			setRid(0);
		}
		return this;
	}

	/* (non-Javadoc)
	 * @see com.torbeno.android.om.BaseSE35#doUpdate(com.torbeno.android.DbSession)
	 */
	@Override
	public SE35 doUpdate(DbSession db) {
		// Every column except SerialID is overwritten from the current fields. The row is matched
		// by SerialID as a bound argument, and rid becomes the updated count, or -1 when none
		// matched.
		SQLiteDatabase sqldb = getdb(db);

		ContentValues values = new ContentValues();
		
		values.put("CompanyID", getCompanyID());
		values.put("CustomerID", getCustomerID());
		values.put("ItemNO", getItemNO());
		values.put("ItemNM", getItemNM());
		values.put("Unit", getUnit());
		values.put("Qty1", getQty1());
		values.put("Qty2", getQty2());
		values.put("Qty3", getQty3());
		values.put("Qty4", getQty4());
		values.put("Qty5", getQty5());
		values.put("Qty6", getQty6());
		values.put("Qty7", getQty7());
		values.put("Qty8", getQty8());
		values.put("Qty9", getQty9());
		values.put("Qty10", getQty10());
		values.put("Qty11", getQty11());
		values.put("Qty12", getQty12());
		values.put("Qty13", getQty13());
		values.put("ThisDT", sdf.format(getThisDT()));
		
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
	 * @see com.torbeno.android.om.BaseSE35#doDelete(com.torbeno.android.DbSession)
	 */
	@Override
	public SE35 doDelete(DbSession db) {
		SQLiteDatabase sqldb = getdb(db);
		
		// The id is concatenated into the clause text. rid becomes the deleted count, 1 for a
		// single row, or -1 when no row has that SerialID.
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
	 * @see com.torbeno.android.om.BaseSE35#findByKey(com.torbeno.android.DbSession)
	 */
	@Override
	public SE35 findByKey(DbSession db) {
		// The key is CompanyID, CustomerID and ItemNO, all of which must be set beforehand. ItemNO
		// is quoted by sqlEscapeString, so 12'B becomes '12''B', and a null ItemNO becomes the
		// text null.
		SQLiteDatabase sqldb = getdb(db);
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(this.getTableName());
		qb.setProjectionMap(columnMap);
		qb.appendWhere("CompanyID=" + getCompanyID());
		qb.appendWhere(" and CustomerID=" + getCustomerID());
		qb.appendWhere(" and ItemNO=" + DatabaseUtils.sqlEscapeString(String.valueOf(getItemNO())));
		
		// Cursor positions 0 to 19 follow READ_SE35_PROJECTION, with the quantities at 6 to 18 and
		// ThisDT last. The projection and these reads must change together.
		Cursor c = qb.query(sqldb, READ_SE35_PROJECTION, null, null, null,
				null, null);
		// A null cursor sets rid to -1 without calling closedb.
		if (c == null) {
			setRid(-1);
		} else {
			if (c.moveToFirst()) {
				setSerialID(c.getInt(0));
				setCompanyID(c.getInt(1));
				setCustomerID(c.getInt(2));
				setItemNO(c.getString(3));
				setItemNM(c.getString(4));
				setUnit(c.getString(5));
				setQty1(c.getDouble(6));
				setQty2(c.getDouble(7));
				setQty3(c.getDouble(8));
				setQty4(c.getDouble(9));
				setQty5(c.getDouble(10));
				setQty6(c.getDouble(11));
				setQty7(c.getDouble(12));
				setQty8(c.getDouble(13));
				setQty9(c.getDouble(14));
				setQty10(c.getDouble(15));
				setQty11(c.getDouble(16));
				setQty12(c.getDouble(17));
				setQty13(c.getDouble(18));
				try {
					// A NULL date leaves ThisDT as it was, while text that sdf cannot parse clears
					// it to null.
					if (c.getString(19) != null) {
						setThisDT(sdf.parse(c.getString(19)));
					}
				} catch (ParseException pe) {
					setThisDT(null);
				}
				setRid(0);
			} else {
				// No match sets rid to -1 and leaves every field unchanged, including SerialID.
				setRid(-1);
			}

			c.close();
			closedb(db);
		}

		return this;
	}

	/* (non-Javadoc)
	 * @see com.torbeno.android.om.BaseSE35#queryBySerialID(com.torbeno.android.DbSession)
	 */
	@Override
	public SE35 queryBySerialID(DbSession db) {
		// Fills every field from the row whose SerialID is already set here, using the same column
		// layout as findByKey.
		SQLiteDatabase sqldb = getdb(db);
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(this.getTableName());
		qb.setProjectionMap(columnMap);
		qb.appendWhere("SerialID=" + getSerialID());
		
		Cursor c = qb.query(sqldb, READ_SE35_PROJECTION, null, null, null,null, null);
		if (c == null) {
			setRid(-1);
		} else {
			if (c.moveToFirst()) {
				setSerialID(c.getInt(0));
				setCompanyID(c.getInt(1));
				setCustomerID(c.getInt(2));
				setItemNO(c.getString(3));
				setItemNM(c.getString(4));
				setUnit(c.getString(5));
				setQty1(c.getDouble(6));
				setQty2(c.getDouble(7));
				setQty3(c.getDouble(8));
				setQty4(c.getDouble(9));
				setQty5(c.getDouble(10));
				setQty6(c.getDouble(11));
				setQty7(c.getDouble(12));
				setQty8(c.getDouble(13));
				setQty9(c.getDouble(14));
				setQty10(c.getDouble(15));
				setQty11(c.getDouble(16));
				setQty12(c.getDouble(17));
				setQty13(c.getDouble(18));
				try {
					if (c.getString(19) != null) {
						setThisDT(sdf.parse(c.getString(19)));
					}
				} catch (ParseException pe) {
					setThisDT(null);
				}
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
		
		// A missing Flag counts as N; only the exact value D removes the row or skips it.
		String syncFlag = "N";
		
		if (map.get("Flag") == null) {
			syncFlag = "N";
		} else {
			syncFlag = (String) map.get("Flag");
		}
		
		// Key fields are set first so findByKey searches on the downloaded key. On a match, it
		// loads the stored SerialID that doUpdate and doDelete use. A missing or non-numeric
		// number, here or in the quantities below, throws NumberFormatException out of this
		// method.
		setCompanyID(Integer.parseInt((String) map.get("CompanyID")));
		setCustomerID(Integer.parseInt((String) map.get("CustomerID")));
		setItemNO((String) map.get("ItemNO"));
		
		if (!append) {
			findByKey(db);
		}
		
		// Fields set after findByKey replace the stored values just read.
		setItemNM((String) map.get("ItemNM"));
		setUnit((String) map.get("Unit"));	
		setQty1(Double.parseDouble((String) map.get("Qty1")));
		setQty2(Double.parseDouble((String) map.get("Qty2")));
		setQty3(Double.parseDouble((String) map.get("Qty3")));
		setQty4(Double.parseDouble((String) map.get("Qty4")));
		setQty5(Double.parseDouble((String) map.get("Qty5")));
		setQty6(Double.parseDouble((String) map.get("Qty6")));
		setQty7(Double.parseDouble((String) map.get("Qty7")));
		setQty8(Double.parseDouble((String) map.get("Qty8")));
		setQty9(Double.parseDouble((String) map.get("Qty9")));
		setQty10(Double.parseDouble((String) map.get("Qty10")));
		setQty11(Double.parseDouble((String) map.get("Qty11")));
		setQty12(Double.parseDouble((String) map.get("Qty12")));
		setQty13(Double.parseDouble((String) map.get("Qty13")));
		
		try{
			// Downloaded ThisDT text is parsed with sdf2, while stored text is written and read
			// with sdf. A parse failure is only logged, leaving ThisDT as loaded or set before.
			if (map.get("ThisDT") != null) {
				setThisDT(sdf2.parse((String) map.get("ThisDT")));
			}
		} catch (ParseException pe) {
			Log.e(TAG, pe.getMessage());
		}
		
		// append always inserts, with no lookup. Otherwise the rid from findByKey picks the
		// action: a found row is deleted when flagged D and updated otherwise, and a missing row
		// is inserted unless flagged D. For example, with append false, no stored row and Flag N,
		// doInsert sets rid to 0 and true is returned.
		if (append) {
			doInsert(db);
		} else {
			// A missing row is inserted, or skipped with rid 0 when flagged "D".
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
		
		// Returns false only when rid is negative, as after an update or delete that matched no
		// row.
		return getRid() < 0 ? false : true;
	}
	
	/**
	 * query all by CustomerID
	 */
	public  List queryByCustomer(DbSession db){		
		// Builds a new SE35 for each row with this object's CompanyID and CustomerID, each with
		// rid 0, in database order since no sort is given. The list is empty when nothing matches
		// or the cursor is null, and closedb runs in every case.
		List<SE35> array = new ArrayList<SE35>();
		SQLiteDatabase sqldb = getdb(db);
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(this.getTableName());
		qb.setProjectionMap(columnMap);
		qb.appendWhere("CompanyID=" + getCompanyID());
		qb.appendWhere(" and CustomerID=" + getCustomerID());
		
		Cursor c = qb.query(sqldb, READ_SE35_PROJECTION, null, null, null,null, null);
		if (c != null) {
			// The do-while reads a row before its first moveToNext test, so the count check keeps
			// it from running on an empty cursor.
			if (c.getCount() > 0){			
				c.moveToFirst();
				do{
					SE35 record = new SE35();
					record.setSerialID(c.getInt(0));
					record.setCompanyID(c.getInt(1));
					record.setCustomerID(c.getInt(2));
					record.setItemNO(c.getString(3));
					record.setItemNM(c.getString(4));
					record.setUnit(c.getString(5));
					record.setQty1(c.getDouble(6));
					record.setQty2(c.getDouble(7));
					record.setQty3(c.getDouble(8));
					record.setQty4(c.getDouble(9));
					record.setQty5(c.getDouble(10));
					record.setQty6(c.getDouble(11));
					record.setQty7(c.getDouble(12));
					record.setQty8(c.getDouble(13));
					record.setQty9(c.getDouble(14));
					record.setQty10(c.getDouble(15));
					record.setQty11(c.getDouble(16));
					record.setQty12(c.getDouble(17));
					record.setQty13(c.getDouble(18));
					try {
						if (c.getString(19) != null) {
							record.setThisDT(sdf.parse(c.getString(19)));
						}
					} catch (ParseException pe) {
						record.setThisDT(null);
					}
					record.setRid(0);
					array.add(record);					
				}while (c.moveToNext());
			}
			c.close();
		}
		closedb(db);
		return array;
	}	
}
