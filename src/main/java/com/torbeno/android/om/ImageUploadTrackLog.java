/*
 * Keeps a log of image files, each row holding a file name with a photo id and a customer id, and
 * removes log rows by file-path prefix. FileName is the lookup key for findByKey, SerialID the key
 * for update, delete and queryBySerialID; rid reports -1 when nothing matched.
 */
package com.torbeno.android.om;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.torbeno.android.DbSession;

import java.io.File;

public class ImageUploadTrackLog extends BaseImageUploadTrackLog {

	/**
	 * 新增資料
	 */
	@Override
	public ImageUploadTrackLog doInsert(DbSession dbSession) {
		// Positions 2 to 4 follow the table's column order; rid becomes 0 only when execute
		// returns a row id.
		DatabaseUtils.InsertHelper helper = dbSession.getInsertHelper(getTableName());
		helper.prepareForInsert();
		// 第1欄為自動產生的SerialID,從第2欄開始綁定
		helper.bind(2, getFileName());
		helper.bind(3, getTakePhotoID());
		helper.bind(4, getCustomerID());
		if (helper.execute() != -1) {
			setRid(0);
		}
		return this;
	}

	/**
	 * 更新資料
	 */
	@Override
	public ImageUploadTrackLog doUpdate(DbSession dbSession) {
		final SQLiteDatabase db = getdb(dbSession);
		ContentValues cv = new ContentValues();
		cv.put("FileName", getFileName());
		cv.put("TakePhotoID", getTakePhotoID());
		cv.put("CustomerID", getCustomerID());
		// where條件
		String whereClause = "SerialID=?";
		String[] whereArgs = new String[] { String.valueOf(getSerialID()) };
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
	public ImageUploadTrackLog doDelete(DbSession dbSession) {
		final SQLiteDatabase db = getdb(dbSession);
		String str = "SerialID=" + getSerialID();
		if (isDebug) {
			Log.d(TAG, str);
		}
		// rid is set only when no row was deleted; a successful delete leaves it unchanged.
		if (db.delete(getTableName(), str, null) == 0) {
			setRid(-1);
		}
		closedb(dbSession);
		return this;
	}

	/**
	 * 用PK查詢
	 */
	@Override
	public ImageUploadTrackLog findByKey(DbSession dbSession) {
		final SQLiteDatabase db = getdb(dbSession);
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(getTableName());
		qb.setProjectionMap(projectionMap);
		// Single quotes are doubled so the name stays one SQL literal, e.g. it's.jpg becomes
		// 'it''s.jpg'; FileName must be non-null.
		qb.appendWhere("FileName=" + "'"+ getFileName().replaceAll("'", "''") + "'");
		Cursor c = qb.query(db, READ_IMAGEUPLOADTRACKLOG_PROJECTION, null, null, null, null, null);
		if (c != null) {
			if (c.moveToFirst()) {
				setSerialID(c.getInt(0));
				setFileName(c.getString(1));
				setTakePhotoID(c.getInt(2));
				setCustomerID(c.getInt(3));
				setRid(0);
			} else {
				setRid(-1);
			}
		}
		c.close(); // 以防資料庫警告資訊產生
		closedb(dbSession);
		return this;
	}

	/**
	 * 用SerialID查詢
	 */
	@Override
	public ImageUploadTrackLog queryBySerialID(DbSession dbSession) {
		final SQLiteDatabase db = getdb(dbSession);
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(getTableName());
		qb.setProjectionMap(projectionMap);
		qb.appendWhere("SerialID=" + getSerialID());
		Cursor c = qb.query(db, READ_IMAGEUPLOADTRACKLOG_PROJECTION, null, null,null, null, null);
		if (c != null) {
			if (c.moveToFirst()) {
				setSerialID(c.getInt(0));
				setFileName(c.getString(1));
				setTakePhotoID(c.getInt(2));
				setCustomerID(c.getInt(3));
				setRid(0);
			} else {
				setRid(-1);
			}
		}
		c.close(); // 以防資料庫警告資訊產生
		closedb(dbSession);
		return this;
	}

	public int deleteLog(File file,DbSession dbSession) {
		final SQLiteDatabase db = getdb(dbSession);
		// Order matters: quotes are doubled for the SQL literal, then backslashes are doubled
		// before % and _ get their backslash escapes, so those added escapes are not doubled
		// again. E.g. /a/b_c becomes /a/b\_c, and '/a/b\_c%' matches /a/b_c and /a/b_c/x.jpg but
		// not /a/bXc.
		String path = file.getAbsolutePath().replace("'", "''").replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
		StringBuffer sql = new StringBuffer();
		sql.append("select count(*) from ").append(getTableName()).append(" where FileName like '").append(path).append("%' escape '\\'");
		StringBuffer deleteSQL = new StringBuffer();
		deleteSQL.append("delete from ").append(getTableName()).append(" where FileName like '").append(path).append("%' escape '\\'");
		Log.d(TAG,deleteSQL.toString());
		// The count is taken before the delete runs and is returned, reporting how many rows
		// matched the prefix.
		Cursor c = db.rawQuery(sql.toString(), null); 
		int count = 0;
		if (c != null) {
			if (c.moveToFirst()) {
				count = c.getInt(0);
			} 
		}
		if (c != null) {
			c.close();
		}
		db.execSQL(deleteSQL.toString());
		closedb(dbSession);
		return count;
	}
}
