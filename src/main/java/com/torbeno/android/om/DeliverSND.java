/*
 * Maps one delivery-slip line (customer, salesperson, slip number and kind, item, quantity, price,
 * amount) to a SQLite table and back, through insert, update, delete and lookups that either fill
 * this object or build lists of new objects. Calls report their outcome through rid: 0 or an
 * affected-row count on success, -1 when nothing matched. processDownload ties them together: it
 * fills fields from a downloaded map, can call findByKey to pick up the stored SerialID, then
 * inserts, updates or deletes. Update, delete and queryBySerialID need SerialID set first;
 * findByKey needs UserNO, CompanyID, SndsNo and ItemNo.
 */
package com.torbeno.android.om;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.torbeno.android.DbSession;
import com.torbeno.android.view.CodeLabelItem2;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 配送出貨單
 * 
 */
public class DeliverSND extends BaseDeliverSND implements ProcessDownloadInterface {

    /**
     * 新增資料
     */
    @Override
    public DeliverSND doInsert(DbSession dbSession) {
        getdb(dbSession);
        DatabaseUtils.InsertHelper helper = dbSession.getInsertHelper(getTableName());

        // Positions 2 to 20 must follow the table's column order. rid becomes 0 only when execute
        // returns a row id; when it returns -1, rid keeps its earlier value.
        helper.prepareForInsert();
        // 第1欄為自動產生的SerialID,從第2欄開始綁定
        helper.bind(2, getUserNO());
        helper.bind(3, getCompanyID());
        helper.bind(4, getCuspNo());
        helper.bind(5, getCuspName());
        helper.bind(6, getDeliverAdr());
        helper.bind(7, getSaleNo());
        helper.bind(8, getSaleName());
        // The date is stored as text in the sdf format, the same format findByKey parses and
        // queryByUserNoCompanyID compares against; a null date binds SQL NULL.
        helper.bind(9, getSndsDate() == null ? null : sdf.format(getSndsDate()));
        helper.bind(10, getSndsNo());
        helper.bind(11, getSndsKind());
        helper.bind(12, getItemNo());
        helper.bind(13, getItemName());
        helper.bind(14, getDimension());
        helper.bind(15, getDealKind());
        helper.bind(16, getQuantity());
        helper.bind(17, getUnit());
        helper.bind(18, getUprice());
        helper.bind(19, getAmount());
        helper.bind(20, getRemark());
        if (helper.execute() != -1) {
            setRid(0);
        }
        return this;
    }

    /**
     * 更新資料
     */
    @Override
    public DeliverSND doUpdate(DbSession dbSession) {
        final SQLiteDatabase db = getdb(dbSession);
        // Every column except SerialID is written, so each stored value is replaced by whatever
        // this object currently holds, including UserNO and CompanyID.
        ContentValues cv = new ContentValues();
        cv.put("UserNO", getUserNO());
        cv.put("CompanyID", getCompanyID());
        cv.put("CuspNo", getCuspNo());
        cv.put("CuspName", getCuspName());
        cv.put("DeliverAdr", getDeliverAdr());
        cv.put("SaleNo", getSaleNo());
        cv.put("SaleName", getSaleName());
        cv.put("SndsDate", getSndsDate() == null ? null : sdf.format(getSndsDate()));
        cv.put("SndsNo", getSndsNo());
        cv.put("SndsKind", getSndsKind());
        cv.put("ItemNo", getItemNo());
        cv.put("ItemName", getItemName());
        cv.put("Dimension", getDimension());
        cv.put("DealKind", getDealKind());
        cv.put("Quantity", getQuantity());
        cv.put("Unit", getUnit());
        cv.put("Uprice", getUprice());
        cv.put("Amount", getAmount());
        cv.put("Remark", getRemark());

        // where條件
        String whereClause = "SerialID=?";
        String[] whereArgs = new String[] { String.valueOf(getSerialID()) };
        // update returns the number of changed rows; rid ends as that count, or -1 when no row has
        // this SerialID.
        long rid = db.update(getTableName(), cv, whereClause, whereArgs);
        setRid(rid);

        if (rid == 0) {
            setRid(-1);
        }
        closedb(dbSession);
        return this;
    }

    /**
     * 刪除資料
     */
    @Override
    public DeliverSND doDelete(DbSession dbSession) {
        final SQLiteDatabase db = getdb(dbSession);
        // SerialID is numeric, so it is concatenated without quoting; the debug log shows the
        // exact where text.
        String str = "SerialID=" + getSerialID();
        if (isDebug) {
            Log.d(TAG, str);
        }
        // rid takes the deleted-row count, turned into -1 when nothing matched, the same
        // convention doUpdate uses.
        int rid = db.delete(getTableName(), str, null);
        setRid(rid);

        if (rid == 0) {
            setRid(-1);
        }
        closedb(dbSession);
        return this;
    }

    /**
     * 用PK查詢
     */
    @Override
    public DeliverSND findByKey(DbSession dbSession) {
        final SQLiteDatabase db = getdb(dbSession);
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(getTableName());
        qb.setProjectionMap(projectionMap);
        // The lookup key is UserNO, CompanyID, the slip (SndsNo) and its item. Single quotes are
        // doubled to keep the value one SQL string literal, e.g. ab'c becomes 'ab''c'.
        qb.appendWhere("UserNO=" + "'" + String.valueOf(getUserNO()).replace("'", "''") + "'");
        // CompanyID is numeric and appended unquoted. SQLiteQueryBuilder joins this appended text
        // with the selection below by AND, so a row must match all four columns.
        qb.appendWhere(" and CompanyID=" + getCompanyID());

        // Only the first matching row is read; the column indexes below must match the order of
        // READ_DELIVERSND_PROJECTION.
        Cursor c = qb.query(db, READ_DELIVERSND_PROJECTION, "SndsNo=? and ItemNo=?",
                new String[] { String.valueOf(getSndsNo()), String.valueOf(getItemNo()) }, null, null, null);
        if (c == null) {
            setRid(-1);
        } else {
            if (c.moveToFirst()) {
                setSerialID(c.getInt(0));
                setUserNO(c.getString(1));
                setCompanyID(c.getInt(2));
                setCuspNo(c.getString(3));
                setCuspName(c.getString(4));
                setDeliverAdr(c.getString(5));
                setSaleNo(c.getString(6));
                setSaleName(c.getString(7));
                // A null SndsDate column leaves the object's current date untouched, while text
                // that sdf cannot parse clears it to null.
                try {
                    if (c.getString(8) != null) {
                        setSndsDate(sdf.parse(c.getString(8)));
                    }
                }
                catch (ParseException e) {
                    setSndsDate(null);
                }
                setSndsNo(c.getString(9));
                setSndsKind(c.getString(10));
                setItemNo(c.getString(11));
                setItemName(c.getString(12));
                setDimension(c.getString(13));
                setDealKind(c.getString(14));
                setQuantity(c.getDouble(15));
                setUnit(c.getString(16));
                setUprice(c.getDouble(17));
                setAmount(c.getDouble(18));
                setRemark(c.getString(19));

                setRid(0);
            }
            else {
                setRid(-1);
            }
            c.close(); // 以防資料庫警告資訊產生
            closedb(dbSession);
        }
        return this;
    }

    /**
     * 用SerialID查詢
     */
    @Override
    public DeliverSND queryBySerialID(DbSession dbSession) {
        final SQLiteDatabase db = getdb(dbSession);
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(getTableName());
        qb.setProjectionMap(projectionMap);

        // Only SerialID filters here; every other field is overwritten from the row, so this
        // reloads the object from storage.
        qb.appendWhere("SerialID=" + getSerialID());

        Cursor c = qb.query(db, READ_DELIVERSND_PROJECTION, null, null, null, null, null);
        if (c == null) {
            setRid(-1);
        } else {
            if (c.moveToFirst()) {
                setSerialID(c.getInt(0));
                setUserNO(c.getString(1));
                setCompanyID(c.getInt(2));
                setCuspNo(c.getString(3));
                setCuspName(c.getString(4));
                setDeliverAdr(c.getString(5));
                setSaleNo(c.getString(6));
                setSaleName(c.getString(7));
                try {
                    if (c.getString(8) != null) {
                        setSndsDate(sdf.parse(c.getString(8)));
                    }
                }
                catch (ParseException e) {
                    setSndsDate(null);
                }
                setSndsNo(c.getString(9));
                setSndsKind(c.getString(10));
                setItemNo(c.getString(11));
                setItemName(c.getString(12));
                setDimension(c.getString(13));
                setDealKind(c.getString(14));
                setQuantity(c.getDouble(15));
                setUnit(c.getString(16));
                setUprice(c.getDouble(17));
                setAmount(c.getDouble(18));
                setRemark(c.getString(19));

                setRid(0);
            }
            else {
                setRid(-1);
            }
            c.close(); // 以防資料庫警告資訊產生
            closedb(dbSession);
        }
        return this;
    }

    /**
     * 用userNo,companyId查詢
     */
    public List queryByUserNoCompanyID(DbSession dbSession) {
        List list = new ArrayList();
        final SQLiteDatabase db = getdb(dbSession);
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(getTableName());
        qb.setProjectionMap(projectionMap);

        // UserNO and CompanyID are required filters; SaleNo and SndsDate narrow the result only
        // when they are non-null.
        qb.appendWhere("UserNO=" + "'" + String.valueOf(getUserNO()).replace("'", "''") + "'");
        qb.appendWhere(" and CompanyID=" + getCompanyID());
        if (getSaleNo() != null) {
			qb.appendWhere(" and SaleNo='" + getSaleNo().replace("'", "''") + "'");
		}
		
        if (getSndsDate() != null) {
			// A date matches only when its sdf text equals the stored text exactly, which holds
			// for rows written by doInsert or doUpdate.
			qb.appendWhere(" and SndsDate='" + sdf.format(getSndsDate()) +"'");
		}
        
        // Ordering by SerialID keeps the list order the same across calls.
        Cursor c = qb.query(db, READ_DELIVERSND_PROJECTION, null, null, null, null, "SerialID");

        if (c != null && c.moveToFirst()) {
            do {
                // Each row becomes a new DeliverSND with rid 0; this object keeps its filter
                // values and is not filled from the rows.
                DeliverSND obj = new DeliverSND();

                obj.setSerialID(c.getInt(0));
                obj.setUserNO(c.getString(1));
                obj.setCompanyID(c.getInt(2));
                obj.setCuspNo(c.getString(3));
                obj.setCuspName(c.getString(4));
                obj.setDeliverAdr(c.getString(5));
                obj.setSaleNo(c.getString(6));
                obj.setSaleName(c.getString(7));
                try {
                    if (c.getString(8) != null) {
                        obj.setSndsDate(sdf.parse(c.getString(8)));
                    }
                }
                catch (ParseException e) {
                    obj.setSndsDate(null);
                }
                obj.setSndsNo(c.getString(9));
                obj.setSndsKind(c.getString(10));
                obj.setItemNo(c.getString(11));
                obj.setItemName(c.getString(12));
                obj.setDimension(c.getString(13));
                obj.setDealKind(c.getString(14));
                obj.setQuantity(c.getDouble(15));
                obj.setUnit(c.getString(16));
                obj.setUprice(c.getDouble(17));
                obj.setAmount(c.getDouble(18));
                obj.setRemark(c.getString(19));

                obj.setRid(0);
                list.add(obj);
            } while (c.moveToNext());
        }
        else {
            // An empty result returns an empty list and marks this object with rid -1, so callers
            // can check either.
            setRid(-1);
        }
        c.close(); // 以防資料庫警告資訊產生
        closedb(dbSession);
        return list;
    }
    
    
	/**
	 * 下载时处理的方法
	 * 
	 * @param dbSession
	 * @param data
	 * @param isInitDownload
	 *            為true時不查詢既有資料,直接新增
	 */
	@Override
	public boolean processDownload(DbSession dbSession, Map data, boolean isInitDownload) {
		// Flag is only read when isInitDownload is false. It must be non-null when a stored row
		// exists, and only "D" deletes.
		String flag = (String) data.get("Flag");
		//檔頭
		setUserNO((String) data.get("UserNO"));
		// Integer.parseInt here and Double.parseDouble below throw when the value is missing or
		// not numeric, so CompanyID, Quantity, Uprice and Amount must be present in the map.
		setCompanyID(Integer.parseInt((String) data.get("CompanyID")));
		setCuspNo((String) data.get("CuspNo"));
		setCuspName((String) data.get("CuspName"));
		setDeliverAdr((String) data.get("DeliverAdr"));
		setSaleNo((String) data.get("SaleNo"));
		setSaleName((String) data.get("SaleName"));
		//主表
		setSndsNo((String) data.get("SndsNo"));
		// SndsNo and ItemNo are set before the lookup because findByKey selects on them together
		// with UserNO and CompanyID.
		setItemNo((String) data.get("ItemNo"));
		if (!isInitDownload) {
			// findByKey overwrites every field with the stored row, including the SerialID that
			// update and delete target. The downloaded CuspNo, CuspName, DeliverAdr, SaleNo and
			// SaleName are assigned again below. Fields assigned after this call keep the
			// downloaded values.
			findByKey(dbSession);
			setCuspNo((String) data.get("CuspNo"));
			setCuspName((String) data.get("CuspName"));
			setDeliverAdr((String) data.get("DeliverAdr"));
			setSaleNo((String) data.get("SaleNo"));
			setSaleName((String) data.get("SaleName"));
		}
		// The downloaded date is parsed with sdf2 and later stored with sdf. When SndsDate is
		// absent or fails to parse, the date loaded by findByKey, or whatever this object already
		// held, is kept.
		try {
			if (data.get("SndsDate") != null) {
				setSndsDate(sdf2.parse((String) data.get("SndsDate")));
			}
		}
		catch (ParseException e) {
			Log.e(TAG, e.getMessage());
		}
		setSndsKind((String) data.get("SndsKind"));
		//檔身
		setItemName((String) data.get("ItemName"));
		setDimension((String) data.get("Dimension"));
		setDealKind((String) data.get("DealKind"));
		setQuantity(Double.parseDouble((String) data.get("Quantity")));
		setUnit((String) data.get("Unit"));
		setUprice(Double.parseDouble((String) data.get("Uprice")));
		setAmount(Double.parseDouble((String) data.get("Amount")));
		setRemark((String) data.get("Remark"));
		if (isInitDownload) {
			// An initial download skips findByKey, so each call inserts a row whatever Flag says.
			doInsert(dbSession);
		} else {
			// getRid() < 0 means no stored row was found, so the record is inserted, or skipped
			// with rid 0 when flagged "D".
			if (getRid() < 0) {
				if (!"D".equals(flag)) {
					doInsert(dbSession); //找不到要更新的就加进去
				} else {
					setRid(0);
				}
			} else {
				// Both branches act on the SerialID that findByKey loaded, so the stored row with
				// the same key is the one replaced or removed.
				if (flag.equals("D")) {
					doDelete(dbSession);
				} else {
					doUpdate(dbSession);
				}
			}
		}
		// True on success: 0 after an insert or a skipped "D" row, or the affected row count after
		// an update or delete.
		return getRid() >= 0;
	}
    
    /**
     * 取出當前公司的所有銷貨人員
     * */
    public List querySalesList(DbSession dbSession){
    	List list = new ArrayList();
    	final SQLiteDatabase db = getdb(dbSession);
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(getTableName());
        qb.setProjectionMap(projectionMap);
        // Only CompanyID filters here, so salespeople from rows of every UserNO in that company
        // are listed.
        qb.appendWhere("CompanyID=" + getCompanyID());
        // Grouping by SaleNo and SaleName yields one row per distinct pair, sorted by SaleNo; rows
        // (S01,N1), (S01,N1), (S02,N2) give two items. Indexes 6 and 7 are those two columns in
        // READ_DELIVERSND_PROJECTION.
        Cursor cursor = qb.query(db, READ_DELIVERSND_PROJECTION, null, null, "SaleNo,SaleName", null, "SaleNo");
        if (cursor != null && cursor.moveToFirst()) {
        	do {
        		CodeLabelItem2 item = new CodeLabelItem2();
        		item.setCode(cursor.getString(6));
        		item.setLabel(cursor.getString(7));
        		list.add(item);
        	}while(cursor.moveToNext());
        	cursor.close();
        }else{
        	// An empty result returns an empty list and sets rid -1.
        	setRid(-1);
        	if (cursor != null) {
        		cursor.close();
        	}
        }
        closedb(dbSession);
    	return list;
    }
}
