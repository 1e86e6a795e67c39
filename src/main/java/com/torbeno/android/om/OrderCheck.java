/*
 * Stores check records tied to orders in a local SQLite table and reads them back into this object
 * or into lists. Each operation gets its database from the DbSession and runs one insert, update,
 * delete or query. Most of them report the outcome through setRid, where -1 means nothing was
 * written or found. The read methods copy cursor columns by position in READ_ORDERCHECK_PROJECTION
 * order, so that projection and the index sequence must change together. Dates are stored as text
 * produced by sdf and parsed back with it, and the user-scoped deletes select rows through the
 * Orders table.
 */
package com.torbeno.android.om;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.torbeno.DateUtils;
import com.torbeno.android.DbSession;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class OrderCheck extends BaseOrderCheck {

    @Override
    public OrderCheck doInsert(DbSession dbSession) {
        SQLiteDatabase db = this.getdb(dbSession);
        Log.d(TAG,"db isOpen="+db.isOpen());
        // Positions 2 to 11 are bound in table column order and position 1 is left unbound; a null
        // due or cash date is simply not bound.
        DatabaseUtils.InsertHelper stmt = dbSession.getInsertHelper(getTableName());
        stmt.prepareForInsert();
        stmt.bind(2, getCompanyID());
        stmt.bind(3, getCustomerID());
        stmt.bind(4, getCheckNo());
        if(getDueDate()!=null){
            stmt.bind(5, sdf.format(getDueDate()));
        }
        if(getCashDate()!=null){
            stmt.bind(6, sdf.format(getCashDate()));
        }
        stmt.bind(7, getAmount());
        stmt.bind(8, getBank());
        stmt.bind(9, getAccountNo());
        stmt.bind(10, getOrdersSerialID());
        stmt.bind(11, getNote());
		// execute returns the new row id or -1 on failure; success maps to rid 0 rather than the
		// id, so rid never carries the new SerialID.
		long rowId = stmt.execute();
		if( rowId != -1 ){
			setRid(0);
		} else {
			setRid(-1);
		}
        return this;
    }

    /**
     * Matches by SerialID only and does not write CompanyID or CustomerID; a null date is left out
     * of the values, so the stored date stays as it was rather than being cleared.
     */
    @Override
    public OrderCheck doUpdate(DbSession dbSession) {
        SQLiteDatabase db = getdb(dbSession);
        ContentValues cv = new ContentValues();
        // value
        cv.put("CheckNo", getCheckNo());
        if(getDueDate()!=null){
            cv.put("DueDate", sdf.format(getDueDate()));
        }
        if(getCashDate()!=null){
            cv.put("CashDate", sdf.format(getCashDate()));
        }
        cv.put("Amount", getAmount());
        cv.put("Bank", getBank());
        cv.put("AccountNo", getAccountNo());
        cv.put("OrdersSerialID", getOrdersSerialID());
        cv.put("Note", getNote());
        // where
        String sWhere = "SerialID=?";
        String[] args = { String.valueOf(getSerialID())};

        long rowNum = db.update(getTableName(), cv, sWhere, args);
        // rid carries the number of rows changed, for example 1 for a single match; zero matches
        // become -1.
        setRid(rowNum);
        if (rowNum == 0) {
            setRid(-1);
        }

        closedb(dbSession);
        return this;
    }
    
    @Override
    public OrderCheck doDelete(DbSession dbSession) {
		SQLiteDatabase db = getdb(dbSession);
		String sWhere;
		sWhere = "SerialID=" + getSerialID();
		if( isDebug ) Log.d(TAG,sWhere);
		int rr = db.delete(getTableName(), sWhere , null);

		// rid is the deleted row count, 1 when the key matched, or -1 when nothing was removed.
		setRid(rr);
		if (rr == 0) {
			setRid(-1);
		}

		closedb(dbSession);
		return this;
	}

    @Override
    public OrderCheck findByKey(DbSession dbSession) {
        SQLiteDatabase db = getdb(dbSession);

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(getTableName());
        qb.setProjectionMap(projectionMap);
        // The lookup uses company, customer and check number together; only CheckNo is quoted and
        // escaped as text, while the two IDs are appended as numbers.
        qb.appendWhere("CompanyID=" + getCompanyID());
        qb.appendWhere(" and CustomerID=" + getCustomerID());
        qb.appendWhere(" and CheckNo=");
        qb.appendWhereEscapeString(String.valueOf(getCheckNo()));

        Cursor c = qb.query(db, READ_ORDERCHECK_PROJECTION, null, null, null,
                null, null);
        if (c != null) {
            boolean isempty = c.moveToFirst();
            if (isempty) {
                // Column positions follow READ_ORDERCHECK_PROJECTION, from 0 for SerialID to 10
                // for Note; adding or reordering a projection column needs the same change here.
                int i = 0;
                setSerialID(c.getLong(i++));
                setCompanyID(c.getInt(i++));
                setCustomerID(c.getInt(i++));
                setCheckNo(c.getString(i++));
                try{
                    // A NULL column skips the setter, so any earlier DueDate on this object
                    // remains; only text that sdf cannot parse sets it to null.
                    if(c.getString(i)!=null)
                        setDueDate(sdf.parse(c.getString(i)));
                }catch(ParseException pe){
                    setDueDate(null);
                }
                // Advanced outside the try, so the index moves on even when parsing fails.
                i++;
                try{
                    if(c.getString(i)!=null)
                        setCashDate(sdf.parse(c.getString(i)));
                }catch(ParseException pe){
                    setCashDate(null);
                }
                i++;
                setAmount(c.getDouble(i++));
                setBank(c.getString(i++));
                setAccountNo(c.getString(i++));
                setOrdersSerialID(c.getLong(i++));
                setNote(c.getString(i++));
                setRid(0);
            } else {
                setRid(-1);
            }
            c.close();
            // The database is closed only on the path where the cursor is non-null.
            closedb(dbSession);
        }else{
            setRid(-1);
        }

        return this;
    }

    /**
     * Uses the same column mapping as findByKey but is keyed by SerialID alone; a miss sets rid -1
     * and leaves the other fields untouched.
     */
    @Override
    public OrderCheck queryBySerialID(DbSession dbSession) {
        SQLiteDatabase db = getdb(dbSession);

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(getTableName());
        qb.setProjectionMap(projectionMap);
        qb.appendWhere("SerialID=" + getSerialID());

        Cursor c = qb.query(db, READ_ORDERCHECK_PROJECTION, null, null, null,
                null, null);
        if (c != null) {
            boolean isempty = c.moveToFirst();
            if (isempty) {
                int i = 0;
                setSerialID(c.getLong(i++));
                setCompanyID(c.getInt(i++));
                setCustomerID(c.getInt(i++));
                setCheckNo(c.getString(i++));
                try{
                    if(c.getString(i)!=null)
                        setDueDate(sdf.parse(c.getString(i)));
                }catch(ParseException pe){
                    setDueDate(null);
                }
                i++;
                try{
                    if(c.getString(i)!=null)
                        setCashDate(sdf.parse(c.getString(i)));
                }catch(ParseException pe){
                    setCashDate(null);
                }
                i++;
                setAmount(c.getDouble(i++));
                setBank(c.getString(i++));
                setAccountNo(c.getString(i++));
                setOrdersSerialID(c.getLong(i++));
                setNote(c.getString(i++));
                setRid(0);
            } else {
                setRid(-1);
            }

            c.close();

            closedb(dbSession);
        }else{
            setRid(-1);
        }


        return this;
    }
    
    /**
     * Returns all checks of one order as new OrderCheck objects, highest SerialID first; the
     * copies get no rid, and an empty result gives an empty list while setting rid -1 on this
     * object.
     */
    public List queryByOrdersSerialID(DbSession dbSession) {
		List arrayList1 = new ArrayList();
		SQLiteDatabase db = getdb(dbSession);

		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(getTableName());
		qb.setProjectionMap(projectionMap);
		qb.appendWhere("OrdersSerialID=" + getOrdersSerialID());

		Cursor c = qb.query(db, READ_ORDERCHECK_PROJECTION, null, null, null,
				null, "SerialID desc ");
		if (c != null && c.moveToFirst()) {
			do{
				OrderCheck s = new OrderCheck();
				int i = 0;
				s.setSerialID(c.getLong(i++));
				s.setCompanyID(c.getInt(i++));
				s.setCustomerID(c.getInt(i++));
				s.setCheckNo(c.getString(i++));
				try{
	    			if(c.getString(i)!=null)
	    				s.setDueDate(sdf.parse(c.getString(i)));
		    	}catch(ParseException pe){
		    		s.setDueDate(null);
		    	}
				i++;
				try{
					if(c.getString(i)!=null)
		    			s.setCashDate(sdf.parse(c.getString(i)));
		    	}catch(ParseException pe){
		    		s.setCashDate(null);
		    	}
				i++;
				s.setAmount(c.getDouble(i++));
				s.setBank(c.getString(i++));
				s.setAccountNo(c.getString(i++));
				s.setOrdersSerialID(c.getLong(i++));
				s.setNote(c.getString(i++));
				arrayList1.add(s);
			}while(c.moveToNext());
		}else{
			setRid(-1);
		}
		
		c.close();
		closedb(dbSession);

		return arrayList1;
	}
    
    /**
     * Removes every check of the order in OrdersSerialID with a single statement; no row count is
     * reported and rid is not changed.
     */
    public void deleteByOrdersSerialID(DbSession dbSession){
    	SQLiteDatabase db = getdb(dbSession);
		String sql = "delete from "+getTableName()+" where OrdersSerialID="+ getOrdersSerialID();
		Log.d(TAG, sql);
		db.execSQL(sql);
		closedb(dbSession);
    }

    /**
     * Used as the bound UserNO parameter in the two user-scoped deletes below.
     */
    private String userNO;

    public String getUserNO() {
        return userNO;
    }

    public void setUserNO(String userNO) {
        this.userNO = userNO;
    }

    /**
     * Deletes checks belonging to any order of this company and user; String.valueOf turns a null
     * userNO into the text null, which is then matched literally.
     */
    public void deleteAllOrderCheckByUserNo(DbSession dbSession){
        SQLiteDatabase db = getdb(dbSession);
        String sql = "delete from "+getTableName()+" where OrdersSerialID in( select SerialID from Orders where CompanyID="+ getCompanyID()+" and UserNO=?)";
        Log.d(TAG, sql);
        db.execSQL(sql, new Object[]{ String.valueOf(getUserNO()) });
        closedb(dbSession);
    }

    public void deleteUploadedOrderCheckByUserNo(DbSession dbSession){
        // The cutoff is midnight at the start of the day 13 days back: run on the 20th at 15:00,
        // the calendar moves to the 7th at 15:00 and truncate yields the 7th at 00:00.
        Calendar cal_7day = Calendar.getInstance();
        cal_7day.add(Calendar.DATE,-13);
        Date date7day_start = DateUtils.truncate(cal_7day.getTime(), Calendar.DATE);
        Log.d(TAG,"7 days before="+date7day_start);

        SQLiteDatabase db = getdb(dbSession);
        // Removes only checks of orders for this company and user that are flagged uploaded and
        // dated before the cutoff; OrderDT is compared as text with sdf output, so the ordering
        // relies on both using that format.
        String sql = "delete from "+getTableName()+" where OrdersSerialID in( select SerialID from Orders where CompanyID="
                + getCompanyID()+" and UserNO=?"
                +" and OrderDT<'"+sdf.format(date7day_start)+"' and UploadFlag='Y')";
        Log.d(TAG, sql);
        db.execSQL(sql, new Object[]{ String.valueOf(getUserNO()) });
        closedb(dbSession);
    }

    /**
     * Not scoped to a company, customer or order: every row in the table with a NULL or empty
     * CheckNo is deleted, and rid is the count or -1.
     */
    public OrderCheck deleteByCheckNoIsNull(DbSession dbSession){
    	SQLiteDatabase db = getdb(dbSession);
		String sWhere;
		sWhere = "CheckNo is null or CheckNo=''";
		if( isDebug ) Log.d(TAG,sWhere);
		int rr = db.delete(getTableName(), sWhere , null);

		setRid(rr);
		if (rr == 0) {
			setRid(-1);
		}

		closedb(dbSession);
		return this;
    }

    /**
     * Finds at most one blank check, the one with the highest SerialID other than this object's
     * own, loads it into this object and deletes it through doDelete, so clearing several needs
     * repeated calls. Amount 0 counts as blank, and OrdersSerialID, CompanyID and CustomerID are
     * not checked.
     */
    public OrderCheck deleteByEmpty(DbSession dbSession){
        SQLiteDatabase db = getdb(dbSession);

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(getTableName());
        qb.setProjectionMap(projectionMap);
        qb.appendWhere("(CheckNo is null or CheckNo='')");
        qb.appendWhere(" and (DueDate is null or DueDate='')");
        qb.appendWhere(" and (CashDate is null or CashDate='')");
        qb.appendWhere(" and (Amount is null or Amount=0)");
        qb.appendWhere(" and (Bank is null or Bank='')");
        qb.appendWhere(" and (AccountNo is null or AccountNo='')");
        qb.appendWhere(" and (Note is null or Note='')");
        // Excludes the row this object currently holds, so that row is never the one chosen.
        qb.appendWhere(" and SerialID!=" + getSerialID());

        Cursor c = qb.query(db, READ_ORDERCHECK_PROJECTION, null, null, null,
                null, "SerialID desc ");
        if (c != null && c.moveToFirst()) {
            int i = 0;
            setSerialID(c.getLong(i++));
            setCompanyID(c.getInt(i++));
            setCustomerID(c.getInt(i++));
            setCheckNo(c.getString(i++));
            try{
                if(c.getString(i)!=null)
                    setDueDate(sdf.parse(c.getString(i)));
            }catch(ParseException pe){
                setDueDate(null);
            }
            i++;
            try{
                if(c.getString(i)!=null)
                    setCashDate(sdf.parse(c.getString(i)));
            }catch(ParseException pe){
                setCashDate(null);
            }
            i++;
            setAmount(c.getDouble(i++));
            setBank(c.getString(i++));
            setAccountNo(c.getString(i++));
            setOrdersSerialID(c.getLong(i++));
            setNote(c.getString(i++));
            // setSerialID above has switched this object to the found row, so doDelete removes
            // that row and sets rid to 1, or to -1 if it was already gone.
            doDelete(dbSession);
        }
        else{
            // No blank row was found, so rid is -1 and the object keeps its fields.
            setRid(-1);
        }

        c.close();
        closedb(dbSession);

        return this;

    }

}
