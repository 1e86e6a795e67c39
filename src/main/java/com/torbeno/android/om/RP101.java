/*
 * Maps one row of the RP101 table to this object and back through a DbSession. The read and write
 * methods fill or read this object's own fields and report their outcome in rid, with 0 or more
 * meaning success. processDownload chains them: it sets the company and customer key, calls
 * findByKey to load the stored row and its SerialID, overlays the downloaded values, then inserts,
 * updates or deletes. queryByAll returns a list of new objects instead of filling this one.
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

/**
 * 負債總表
 */
public class RP101 extends BaseRP101 implements ProcessDownloadInterface {
	
	/**
	 * Binds column positions 2 to 12 in the same order that findByKey reads cursor columns 1 to
	 * 11, and leaves position 1, which is read back as SerialID, unbound. rid is set to 0 only
	 * when execute returns a row id. On -1, rid keeps its earlier value, so a caller that came
	 * through a failed findByKey still sees -1.
	 */
	@Override
	public RP101 doInsert(DbSession dbsession){
		
		SQLiteDatabase db = getdb(dbsession);
		
		DatabaseUtils.InsertHelper ih = dbsession.getInsertHelper(this.getTableName());
		
		ih.prepareForInsert();
		ih.bind(2,this.getCompanyID());
		ih.bind(3, this.getCustomerID());
		ih.bind(4, this.getCustomerNO());
		ih.bind(5, this.getShortName());
		ih.bind(6, this.getAmount0());
		ih.bind(7, this.getAmount1());
		ih.bind(8, this.getAmount2());
		ih.bind(9, this.getAmount3());
		ih.bind(10, this.getAmount4());
		ih.bind(11, this.getAmount5());
		// ThisDate is stored as sdf2 text so that the readers can parse it back with the same
		// formatter, and a null date binds null.
		ih.bind(12, this.getThisDate()==null?null:sdf2.format(this.getThisDate()));
		
		long rid= ih.execute();
		if(rid!=-1){
			this.setRid(0);
		}
		
		return this;
	}
	
	/**
	 * Writes every field except SerialID to the row whose SerialID matches this object, so
	 * SerialID must already be loaded, for example by findByKey. rid becomes the changed-row
	 * count, such as 1, or -1 when no row matched.
	 */
	@Override
	public RP101 doUpdate(DbSession dbsession){
		
		SQLiteDatabase db = getdb(dbsession);
		
		ContentValues contentvalues = new ContentValues();
		
			contentvalues.put("CompanyID", this.getCompanyID());
			contentvalues.put("CustomerID", this.getCustomerID());
			contentvalues.put("CustomerNO", this.getCustomerNO());
			contentvalues.put("ShortName", this.getShortName());
			contentvalues.put("Amount0", this.getAmount0());
			contentvalues.put("Amount1", this.getAmount1());
			contentvalues.put("Amount2", this.getAmount2());
			contentvalues.put("Amount3", this.getAmount3());
			contentvalues.put("Amount4", this.getAmount4());
			contentvalues.put("Amount5", this.getAmount5());
			contentvalues.put("ThisDate", this.getThisDate()==null?null:sdf2.format(this.getThisDate()));
			
		String where = "SerialID=?";
		String[] whereValue = {String.valueOf(this.getSerialID())};
		long i=db.update(this.getTableName(), contentvalues, where, whereValue);
		
		this.setRid(i);
		if(i==0){
			this.setRid(-1);
		}
		
		closedb(dbsession);
		return this;
	}
	/**
	 * Deletes the row with this SerialID. rid is the removed-row count, or -1 when nothing
	 * matched.
	 */
	@Override
	public RP101 doDelete(DbSession dbsession){
		SQLiteDatabase db = getdb(dbsession);
		
		String where = "SerialID="+this.getSerialID();
		if(isDebug)Log.d(TAG,where);
		int i = db.delete(this.getTableName(), where, null) ;
		
		this.setRid(i);
		if(i==0){
			this.setRid(-1);
		}
		
		closedb(dbsession);
		
		return this;
	}
	/**
	 * Looks up the row for this CompanyID and CustomerID. appendWhere joins the pieces, giving for
	 * example CompanyID=5 and CustomerID=7. Only the first match is read: it overwrites every
	 * field, SerialID included, and sets rid 0. With no match the fields stay as they were and rid
	 * is -1.
	 */
	@Override
	public RP101  findByKey(DbSession dbsession){
		SQLiteDatabase db = getdb(dbsession);
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(this.getTableName());
		qb.setProjectionMap(columnMap);
		qb.appendWhere("CompanyID="+this.getCompanyID());
		qb.appendWhere(" and CustomerID="+this.getCustomerID());
		Cursor c = qb.query(db, READ_RP101_PROJECTION, null, null, null, null, null);
		if(c==null){
			this.setRid(-1);
		}else{
			if(c.moveToFirst()){
				this.setSerialID(c.getInt(0));
				this.setCompanyID(c.getInt(1));
				this.setCustomerID(c.getInt(2));
				this.setCustomerNO(c.getString(3));
				this.setShortName(c.getString(4));
				this.setAmount0(c.getDouble(5));
				this.setAmount1(c.getDouble(6));
				this.setAmount2(c.getDouble(7));
				this.setAmount3(c.getDouble(8));
				this.setAmount4(c.getDouble(9));
				this.setAmount5(c.getDouble(10));
				// A null stored date leaves ThisDate as it was, while unparsable text clears it.
				try{
					if(c.getString(11)!=null){
						this.setThisDate(sdf2.parse(c.getString(11)));
					}
				}catch(ParseException e){
					this.setThisDate(null);
				}
			
				this.setRid(0);
			}else{
				this.setRid(-1);
			}
			c.close();
			closedb(dbsession);
		}
		return this;
	}
	/**
	 * Reads the row the same way findByKey does, but selects by SerialID alone, which is the key
	 * that doUpdate and doDelete also use.
	 */
	@Override
	public RP101 queryBySerialID(DbSession dbsession) {
		SQLiteDatabase db = getdb(dbsession);
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(this.getTableName());
		qb.setProjectionMap(columnMap);
		qb.appendWhere("SerialID="+this.getSerialID());
		Cursor c = qb.query(db, READ_RP101_PROJECTION, null, null, null, null, null);
		if(c==null){
			this.setRid(-1);
		}else{
			if(c.moveToFirst()){
				this.setSerialID(c.getInt(0));
				this.setCompanyID(c.getInt(1));
				this.setCustomerID(c.getInt(2));
				this.setCustomerNO(c.getString(3));
				this.setShortName(c.getString(4));
				this.setAmount0(c.getDouble(5));
				this.setAmount1(c.getDouble(6));
				this.setAmount2(c.getDouble(7));
				this.setAmount3(c.getDouble(8));
				this.setAmount4(c.getDouble(9));
				this.setAmount5(c.getDouble(10));
				try{
					if(c.getString(11)!=null){
						this.setThisDate(sdf2.parse(c.getString(11)));
					}
				}catch(ParseException e){
					this.setThisDate(null);
				}
			
				this.setRid(0);
			}else{
				this.setRid(-1);
			}
			c.close();
			closedb(dbsession);
		}
		return this;
	}
	/**
	 * Returns the rows for this CompanyID, ordered by CustomerNO, as new RP101 objects that each
	 * have rid 0. The list is empty, not null, when the cursor is null or holds no rows, and this
	 * object is left unchanged.
	 */
	public List queryByAll(DbSession dbsession){
		List all = new ArrayList();
		
		SQLiteDatabase db = getdb(dbsession);
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(this.getTableName());
		qb.setProjectionMap(columnMap);
		qb.appendWhere("CompanyID="+this.getCompanyID());
		Cursor c = qb.query(db, READ_RP101_PROJECTION, null, null, null, null, "CustomerNO");
		if(c!=null&&c.getCount()>0){
			for(c.moveToFirst();!c.isAfterLast(); c.moveToNext()){
				RP101 om = new RP101();
				om.setSerialID(c.getInt(0));
				om.setCompanyID(c.getInt(1));
				om.setCustomerID(c.getInt(2));
				om.setCustomerNO(c.getString(3));
				om.setShortName(c.getString(4));
				om.setAmount0(c.getDouble(5));
				om.setAmount1(c.getDouble(6));
				om.setAmount2(c.getDouble(7));
				om.setAmount3(c.getDouble(8));
				om.setAmount4(c.getDouble(9));
				om.setAmount5(c.getDouble(10));
				try{
					if(c.getString(11)!=null){
						om.setThisDate(sdf2.parse(c.getString(11)));
					}
				}catch(ParseException e){
					om.setThisDate(null);
				}
				om.setRid(0);
				all.add(om);
			}
		}
		if(c!=null){
			c.close();
		}
			closedb(dbsession);
		return all;
	}
	/**
	 * Applies one downloaded record. With isONLKEY the record is always inserted without a lookup.
	 * Otherwise it is inserted when no stored row matches (skipped if Flag is "D"), else deleted
	 * when Flag is "D" and updated otherwise. Returns true when rid ends at 0 or above.
	 */
	@Override
	public boolean processDownload(DbSession dbsession, Map map, boolean isONLKEY) {
		// A missing Flag counts as N, so only an explicit D leads to a delete or a skip.
		String flag =(String)(map.get("Flag")==null?"N":map.get("Flag"));
		// Integer.parseInt throws NumberFormatException when CompanyID or CustomerID is missing or
		// not numeric. Double.parseDouble below also throws on a missing or bad Amount, so the
		// record stops before any write.
		this.setCompanyID(Integer.parseInt((String)map.get("CompanyID")));
		this.setCustomerID(Integer.parseInt((String)map.get("CustomerID")));
		// The key must be set before the lookup, and the lookup must come before the downloaded
		// values, because findByKey overwrites every field from the stored row and sets the
		// SerialID that doUpdate and doDelete need.
		if(!isONLKEY){
			this.findByKey(dbsession);
		}
		this.setCustomerNO((String)map.get("CustomerNO"));
		this.setShortName((String)map.get("ShortName"));
		this.setAmount0(Double.parseDouble((String)map.get("Amount0")));
		this.setAmount1(Double.parseDouble((String)map.get("Amount1")));
		this.setAmount2(Double.parseDouble((String)map.get("Amount2")));
		this.setAmount3(Double.parseDouble((String)map.get("Amount3")));
		this.setAmount4(Double.parseDouble((String)map.get("Amount4")));
		this.setAmount5(Double.parseDouble((String)map.get("Amount5")));
		// Without a ThisDate entry the date keeps whatever the lookup loaded, and an unparsable
		// date is only logged.
		try{
			if(map.get("ThisDate")!=null){
				this.setThisDate(sdf2.parse((String)map.get("ThisDate")));
			}
		}catch(ParseException e){
			Log.e(TAG, e.getMessage());
		}
		if(isONLKEY){
			this.doInsert(dbsession);
		}else{
			// Without a stored row, a "D" record is skipped with rid 0 and any other is inserted.
			if(this.getRid()<0){//資料庫沒有資料
				if(!flag.equals("D")){
					this.doInsert(dbsession);
				}else{
					this.setRid(0);
				}
			}else{//有資料
				if(flag.equals("D")){
					this.doDelete(dbsession);
				}else{
					this.doUpdate(dbsession);
				}
			}
		}
		// For example, a D record for a stored row deletes it and returns true when one row was
		// removed. An insert that fails after a missed lookup leaves rid at -1 and returns false.
		return this.getRid()>=0;
	}
	
}
