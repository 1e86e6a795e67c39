/*
 * Stores per-item stock in a SQLite table, one row per CompanyID and ItemID holding a unit, three
 * further unit names and four quantities. processDownload sets the key from a downloaded map,
 * optionally loads the stored row with findByKey to obtain its SerialID, then inserts, updates or
 * deletes according to Flag. Results are reported through rid: 0 or a row count on success, -1
 * when no row matched.
 */
package com.torbeno.android.om;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.torbeno.android.DbSession;

import java.util.Map;

public class GetStockFTN extends BaseGetStockFTN implements ProcessDownloadInterface {
	
	/**
     * 新增資料
     */
    @Override
    public GetStockFTN doInsert(DbSession dbSession) {
    	getdb(dbSession);
        DatabaseUtils.InsertHelper helper = dbSession.getInsertHelper(getTableName());
        
        // Positions 2 to 11 must follow the table's column order; rid becomes 0 only when execute
        // returns a row id, otherwise it keeps its earlier value.
        helper.prepareForInsert();
        // 第1欄為自動產生的SerialID,從第2欄開始綁定
        helper.bind(2, getCompanyID());
        helper.bind(3, getItemID());
        helper.bind(4, getUnit());
        helper.bind(5, getU1_unit());
        helper.bind(6, getU2_unit());
        helper.bind(7, getU3_unit());
        helper.bind(8, getU0_qty());
        helper.bind(9, getU1_qty());
        helper.bind(10, getU2_qty());
        helper.bind(11, getU3_qty());
        if (helper.execute() != -1) {
            setRid(0);
        }
        return this;
    }
    
    /**
     * 更新資料
     */
    @Override
    public GetStockFTN doUpdate(DbSession dbSession) {
        final SQLiteDatabase db = getdb(dbSession);
        ContentValues cv = new ContentValues();
        // All columns except SerialID are rewritten from this object's fields, the key columns
        // included.
        cv.put("CompanyID", getCompanyID());
        cv.put("ItemID", getItemID());
        cv.put("Unit", getUnit());
        cv.put("U1_UNIT", getU1_unit());
        cv.put("U2_UNIT", getU2_unit());
        cv.put("U3_UNIT", getU3_unit());
        cv.put("U0_QTY", getU0_qty());
        cv.put("U1_QTY", getU1_qty());
        cv.put("U2_QTY", getU2_qty());
        cv.put("U3_QTY", getU3_qty());

        // where條件
        String whereClause = "SerialID=?";
        String[] whereArgs = new String[] { String.valueOf(getSerialID()) };
        // rid becomes the changed-row count, or -1 when no row has this SerialID.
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
    public GetStockFTN doDelete(DbSession dbSession) {
        final SQLiteDatabase db = getdb(dbSession);
        String str = "SerialID=" + getSerialID();
        if (isDebug) {
            Log.d(TAG, str);
        }
        // rid takes the deleted-row count, turned into -1 when none matched.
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
    public GetStockFTN findByKey(DbSession dbSession) {
        final SQLiteDatabase db = getdb(dbSession);
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(getTableName());
        qb.setProjectionMap(projectionMap);
        // Both key parts are numeric and appended unquoted; only the first matching row is read,
        // with indexes following READ_GETSTOCKFTN_PROJECTION.
        qb.appendWhere("CompanyID=" + getCompanyID());
        qb.appendWhere(" and ItemID=" + getItemID());
        Cursor c = qb.query(db, READ_GETSTOCKFTN_PROJECTION, null, null, null, null, null);
        if (c == null) {
            setRid(-1);
        } else {
            if (c.moveToFirst()) {
                setSerialID(c.getInt(0));
                setCompanyID(c.getInt(1));
                setItemID(c.getInt(2));
                setUnit(c.getString(3));
                setU1_unit(c.getString(4));
                setU2_unit(c.getString(5));
                setU3_unit(c.getString(6));
                setU0_qty(c.getDouble(7));
                setU1_qty(c.getDouble(8));
                setU2_qty(c.getDouble(9));
                setU3_qty(c.getDouble(10));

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
    public GetStockFTN queryBySerialID(DbSession dbSession) {
        final SQLiteDatabase db = getdb(dbSession);
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(getTableName());
        qb.setProjectionMap(projectionMap);

        // Reloads every field, the key included, from the row with this SerialID.
        qb.appendWhere("SerialID=" + getSerialID());

        Cursor c = qb.query(db, READ_GETSTOCKFTN_PROJECTION, null, null, null, null, null);
        if (c == null) {
            setRid(-1);
        } else {
            if (c.moveToFirst()) {
                setSerialID(c.getInt(0));
                setCompanyID(c.getInt(1));
                setItemID(c.getInt(2));
                setUnit(c.getString(3));
                setU1_unit(c.getString(4));
                setU2_unit(c.getString(5));
                setU3_unit(c.getString(6));
                setU0_qty(c.getDouble(7));
                setU1_qty(c.getDouble(8));
                setU2_qty(c.getDouble(9));
                setU3_qty(c.getDouble(10));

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

	@Override
	public boolean processDownload(DbSession dbSession, Map data, boolean isMasterLog) {
		// A missing Flag defaults to "N", so such a record is inserted or updated, never deleted.
		String flag = null;
		if (data.get("Flag") == null) {
			flag = "N";
		} else {
			flag = (String)data.get("Flag");
		}
		// CompanyID and ItemID must parse as integers; they are the key findByKey selects on.
		setCompanyID(Integer.parseInt((String) data.get("CompanyID")));
		setItemID(Integer.parseInt((String) data.get("ItemID")));
		//主表
		if (!isMasterLog) {
			// The lookup runs before the remaining fields are set, so downloaded values replace
			// the stored ones while the stored SerialID stays for update or delete.
			findByKey(dbSession);
		}
		setUnit((String) data.get("Unit"));
		setU1_unit((String) data.get("U1_UNIT"));
		setU2_unit((String) data.get("U2_UNIT"));
		setU3_unit((String) data.get("U3_UNIT"));
		// Each quantity must be present and numeric, else Double.parseDouble throws before
		// anything is written.
		setU0_qty(Double.parseDouble((String) data.get("U0_QTY")));
		setU1_qty(Double.parseDouble((String) data.get("U1_QTY")));
		setU2_qty(Double.parseDouble((String) data.get("U2_QTY")));
		setU3_qty(Double.parseDouble((String) data.get("U3_QTY")));
		if (isMasterLog) {
			// A master-log download inserts without a lookup, whatever Flag says.
			doInsert(dbSession);
		} else {
			// No stored row means the record is inserted, or skipped with rid 0 when flagged "D".
			if (getRid() < 0) {
				if (!flag.equals("D")) {
					doInsert(dbSession); //找不到要更新的就加进去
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
		return getRid() >= 0;
	}
}
