/*
 * Stores and reads location records (serial number, user number, time string, longitude, latitude)
 * in one SQLite table through a DbSession. Each operation works on this object's own fields:
 * lookups copy the first matching row back into them, and writes take their values from them. The
 * outcome goes into rid: 0 for a found or inserted row, the affected row count for updates and
 * deletes, and -1 when nothing matched. The time-window queries use TimeString as the inclusive
 * start and endTimeString as the exclusive end, so callers set both before calling them.
 */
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

public class MapTracker extends BaseMapTracker {
	/**
	 * Exclusive upper bound for the window queries; TimeString on the same object serves as the
	 * inclusive lower bound.
	 */
	private String endTimeString;
	
	@Override
	public MapTracker doInsert(DbSession session){
		SQLiteDatabase db = this.getdb(session);
		Log.d(TAG, "db isOpen="+db.isOpen());
		// Uses the session's shared insert helper and does not close the database, unlike the
		// other writes. Indexes are the helper's 1-based column positions, and index 1 is not
		// bound here.
		DatabaseUtils.InsertHelper ih = session.getInsertHelper(getTableName());
		ih.prepareForInsert();
		ih.bind(2, getSerialNo());
		ih.bind(3, getUserNo());
		ih.bind(4, getTimeString());
		ih.bind(5, getLongitude());
		ih.bind(6, getLatitude());
		// Only a successful execute sets rid to 0; when execute returns -1, rid keeps the value it
		// held before.
		if (ih.execute()!=-1) setRid(0);
		
		return this;
	}
	
	public MapTracker doInsertWithoutTransaction(DbSession session){
		SQLiteDatabase db = this.getdb(session);
		
		ContentValues values = new ContentValues();
		values.put("SerialNo", getSerialNo());
		values.put("UserNo", getUserNo());
		values.put("TimeString", getTimeString());
		values.put("Longitude", getLongitude());
		values.put("Latitude", getLatitude());
		
		// rid receives the new row id, or -1 if the insert failed, and the database is closed
		// afterwards.
		long InsertID = db.insert(getTableName(), null, values);

		setRid(InsertID);
		
		this.closedb(session);
		
		return this;
	}
	
	@Override
	public MapTracker doUpdate(DbSession session){
		SQLiteDatabase db = this.getdb(session);
		
		ContentValues values = new ContentValues();
		values.put("SerialNo", getSerialNo());
		values.put("UserNo", getUserNo());
		values.put("TimeString", getTimeString());
		values.put("Longitude", getLongitude());
		values.put("Latitude", getLatitude());

		// The single row is matched by SerialID, and every other column, SerialNo included, is
		// overwritten from this object.
		String where = "SerialID=?";
		String[] whereArgs = {String.valueOf(this.getSerialID())};
		long UpdateID = db.update(getTableName(), values, where ,whereArgs);
		
		// rid is the number of updated rows, or -1 when no row had this SerialID.
		setRid(UpdateID);
		if (UpdateID==0) setRid(-1);
		
		this.closedb(session);
		
		return this;
	}
	
	@Override
	public MapTracker doDelete(DbSession session){
		SQLiteDatabase db = this.getdb(session);
		String where;
		where = "SerialID=" + this.getSerialID();
		
		if (isDebug) Log.d(TAG, where); 
		
		// SerialID is concatenated into the clause, so no arguments are passed. rid is the delete
		// count, or -1 when nothing was removed.
		int delCount = db.delete(getTableName(), where, null);
		
		setRid(delCount);
		if (delCount==0) setRid(-1);
		
		this.closedb(session);

		return this;
	}	

	@Override
	public MapTracker findByKey(DbSession session){
		SQLiteDatabase db = this.getdb(session);
		
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(getTableName());
		qb.setProjectionMap(projectionMap); 
		// The key is the triple SerialNo, UserNo and TimeString. The first match fills every
		// field, including SerialID, from projection columns 0 to 5.
		StringBuilder where=new StringBuilder("SerialNo=?");
		where.append(" and UserNo=?");
		where.append(" and TimeString=?");
		String[] whereArgs = {String.valueOf(this.getSerialNo()), String.valueOf(this.getUserNo()), String.valueOf(this.getTimeString())};
		
		Cursor c= qb.query(db, READ_MAPTRACKER_PROJECTION, where.toString(), whereArgs, null, null, null);

		if (c==null) setRid(-1);
		else {
			if (c.moveToFirst()){
				setSerialID(c.getInt(0));
				setSerialNo(c.getString(1));
				setUserNo(c.getString(2));
				setTimeString(c.getString(3));
				setLongitude(c.getDouble(4));
				setLatitude(c.getDouble(5));
				setRid(0);
			} else {
				setRid(-1);
			}
			c.close();
			this.closedb(session);
		}
		return this;
	}

	@Override
	public MapTracker queryBySerialID(DbSession session){
		SQLiteDatabase db = this.getdb(session);
		
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(getTableName());
		qb.setProjectionMap(projectionMap);
		// appendWhere puts the id filter into the builder, so the query is called without a
		// selection of its own.
		StringBuilder where=new StringBuilder("SerialID="+this.getSerialID());
		qb.appendWhere(where);
		
		Cursor c= qb.query(db, READ_MAPTRACKER_PROJECTION, null, null, null, null, null);
		
		if (c==null) setRid(-1);
		else {
			if (c.moveToFirst()){
				setSerialID(c.getInt(0));
				setSerialNo(c.getString(1));
				setUserNo(c.getString(2));
				setTimeString(c.getString(3));
				setLongitude(c.getDouble(4));
				setLatitude(c.getDouble(5));
				setRid(0);
			} else {
				setRid(-1);
			}
			c.close();
			this.closedb(session);
		}
		
		return this;
	}
	
	/**
	 * 取最近一筆上次定位資料.
	 */
	public MapTracker getLastRecord(DbSession session){
		SQLiteDatabase db = this.getdb(session);
		
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(getTableName());
		qb.setProjectionMap(projectionMap);
		String where = "SerialNo=? and UserNo=?";
		String[] whereArgs = {String.valueOf(getSerialNo()), String.valueOf(getUserNo())};
		// Sorting TimeString descending and taking the first row gives the latest record for this
		// SerialNo and UserNo. That row's values replace this object's fields, TimeString
		// included.
		Cursor c= qb.query(db, READ_MAPTRACKER_PROJECTION, where, whereArgs, null, null, "TimeString desc ");

		if (c==null) setRid(-1);
		else {
			if (c.moveToFirst()){
				setSerialID(c.getInt(0));
				setSerialNo(c.getString(1));
				setUserNo(c.getString(2));
				setTimeString(c.getString(3));
				setLongitude(c.getDouble(4));
				setLatitude(c.getDouble(5));
				setRid(0);
			} else {
				setRid(-1);
			}
			c.close();
			this.closedb(session);
		}
		return this;
	}
	
	
	/**
	 * 取最近一段時間內的最近一筆上次定位資料.
	 */
	public MapTracker getLastRecordWithinPeriod(DbSession session){
		SQLiteDatabase db = this.getdb(session);
		
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(getTableName());
		qb.setProjectionMap(projectionMap);
		// Half-open window: with TimeString set to S and endTimeString to E, a row at S is kept
		// and a row at E is not. The latest match is copied into this object, replacing S.
		String where = "SerialNo=? and UserNo=? and TimeString>=? and TimeString<?";
		String[] whereArgs = {String.valueOf(getSerialNo()), String.valueOf(getUserNo()),
				String.valueOf(getTimeString()), String.valueOf(endTimeString)};
		Cursor c= qb.query(db, READ_MAPTRACKER_PROJECTION, where, whereArgs, null, null, "TimeString desc ");

		if (c==null) setRid(-1);
		else {
			if (c.moveToFirst()){
				setSerialID(c.getInt(0));
				setSerialNo(c.getString(1));
				setUserNo(c.getString(2));
				setTimeString(c.getString(3));
				setLongitude(c.getDouble(4));
				setLatitude(c.getDouble(5));
				setRid(0);
			} else {
				setRid(-1);
			}
			c.close();
			this.closedb(session);
		}
		return this;
	}
	

	/**
	 * 取得時間區間內的定位資料
	 */
	public List queryMapTrackerByDate(DbSession session){
		List lst = new ArrayList();
		SQLiteDatabase db = this.getdb(session);
		
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(getTableName());
		qb.setProjectionMap(projectionMap); 
		
		StringBuilder where = new StringBuilder();
		List<String> whereArgs = new ArrayList<String>();
		// With a SerialNo, the filter is SerialNo, UserNo and the window, with four arguments.
		// Without one, it is only UserNo and the window, with three arguments, so rows of every
		// SerialNo for that user come back.
		if (this.getSerialNo()!=null){
			where.append("SerialNo=?");
			whereArgs.add(String.valueOf(getSerialNo()));
			where.append(" and UserNo=?");
			whereArgs.add(String.valueOf(getUserNo()));
		}
		else {
			where.append("UserNo=?");
			whereArgs.add(String.valueOf(getUserNo()));
		}
		where.append(" and TimeString>=?");
		whereArgs.add(String.valueOf(getTimeString()));
		where.append(" and TimeString<?");
		whereArgs.add(String.valueOf(endTimeString));
		Cursor c= qb.query(db, READ_MAPTRACKER_PROJECTION, where.toString(), whereArgs.toArray(new String[whereArgs.size()]), null, null, null);

		// Each row becomes a new MapTracker with rid 0. This object's fields are left alone, and
		// only its rid becomes -1 when nothing matched.
		if (c!=null && c.moveToFirst()){
			do {
				MapTracker mt = new MapTracker();
				mt.setSerialID(c.getInt(0));
				mt.setSerialNo(c.getString(1));
				mt.setUserNo(c.getString(2));
				mt.setTimeString(c.getString(3));
				mt.setLongitude(c.getDouble(4));
				mt.setLatitude(c.getDouble(5));
				mt.setRid(0);
				lst.add(mt);
			} while (c.moveToNext());
		} else {
			setRid(-1);
		}
		c.close();
		this.closedb(session);
		
		return lst;
	}
	
	
	public MapTracker deleteDataBeforeDate(DbSession session){
		SQLiteDatabase db = this.getdb(session);
		String where;
		where = "SerialNo=?";
		where = where + " and UserNo=?";
		where = where + " and TimeString<?";
		// Removes this SerialNo and UserNo's rows strictly older than TimeString; a row equal to
		// TimeString stays. rid is the count removed, or -1 when there was none.
		String[] whereArgs = {String.valueOf(this.getSerialNo()), String.valueOf(this.getUserNo()), String.valueOf(this.getTimeString())};
		
		if (isDebug) Log.d(TAG, where); 
		
		int delCount = db.delete(getTableName(), where, whereArgs);
		
		setRid(delCount);
		if (delCount==0) setRid(-1);
		
		this.closedb(session);

		return this;
	}	

	
	public String getEndTimeString() {
		return endTimeString;
	}

	public void setEndTimeString(String endTimeString) {
		this.endTimeString = endTimeString;
	}

}
