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
 * Rows are keyed by SerialID for update, delete and queryBySerialID, and by CompanyID, ItemID and
 * Unit for findByKey. Rid is the outcome flag: 0 or more means success, -1 means no row or
 * failure.
 */
public class PrdtUnits extends BasePrdtUnits implements ProcessDownloadInterface {

	@Override
	public PrdtUnits doInsert(DbSession dbSession) {
		getdb(dbSession);
		DatabaseUtils.InsertHelper iHelper = dbSession.getInsertHelper(getTableName());
		iHelper.prepareForInsert();
		// Bind indices follow the table's column order starting at 2; SerialID is left to SQLite.
		// A null price is left unbound and stays null in the row.
		iHelper.bind(2, getCompanyID());
		iHelper.bind(3, getItemID());
		iHelper.bind(4, getUnit());
		iHelper.bind(5, getBarCode());
		iHelper.bind(6, getRatio());
		iHelper.bind(7, getSalePrice());
		iHelper.bind(8, getCashPrice());
		if (getLowestSPrice() != null) iHelper.bind(9, getLowestSPrice().doubleValue());
		if (getLowestCPrice() != null) iHelper.bind(10, getLowestCPrice().doubleValue());
		iHelper.bind(11, getSuggestPrice());
		if (getBuyPrice() != null) iHelper.bind(12, getBuyPrice().doubleValue());
		iHelper.bind(13, getSaleCost());
		long rowNum = iHelper.execute();
		if (rowNum != -1) {
			setRid(0);
		} else {
			setRid(-1);
		}
		return this;
	}

	@Override
	public PrdtUnits doUpdate(DbSession dbSession) {
		SQLiteDatabase mDb = getdb(dbSession);
		ContentValues newValues = new ContentValues();
		newValues.put(COLUMN_NAME_COMPANYID, getCompanyID());
		newValues.put(COLUMN_NAME_ITEMID, getItemID());
		newValues.put(COLUMN_NAME_UNIT, getUnit());
		newValues.put(COLUMN_NAME_BARCODE, getBarCode());
		newValues.put(COLUMN_NAME_RATIO, getRatio());
		newValues.put(COLUMN_NAME_SALEPRICE, getSalePrice());
		newValues.put(COLUMN_NAME_CASHPRICE, getCashPrice());
		newValues.put(COLUMN_NAME_LOWESTSPRICE, getLowestSPrice());
		newValues.put(COLUMN_NAME_LOWESTCPRICE, getLowestCPrice());
		newValues.put(COLUMN_NAME_SUGGESTPRICE, getSuggestPrice());
		newValues.put(COLUMN_NAME_BUYPRICE, getBuyPrice());
		newValues.put(COLUMN_NAME_SALECOST, getSaleCost());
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
	public PrdtUnits doDelete(DbSession dbSession) {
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

	//	SELECT ... FROM PrdtUnits WHERE CompanyID=:CompanyID and ItemID=:ItemID and Unit=:Unit
	/**
	 * String.valueOf turns a null Unit into the text "null", which then matches no row. The same
	 * object is reused for several units: a miss leaves the fields of the last row found.
	 */
	@Override
	public PrdtUnits findByKey(DbSession dbSession) {
		List<PrdtUnits> list = query(dbSession, "CompanyID=? and ItemID=? and Unit=?",
				new String[] { String.valueOf(getCompanyID()), String.valueOf(getItemID()),
						String.valueOf(getUnit()) });
		if (list.isEmpty()) {
			setRid(-1);
		} else {
			copy(list.get(0));
			setRid(0);
		}
		return this;
	}

	@Override
	public PrdtUnits queryBySerialID(DbSession dbSession) {
		List<PrdtUnits> list = query(dbSession, "SerialID=?",
				new String[] { String.valueOf(getSerialID()) });
		if (list.isEmpty()) {
			setRid(-1);
		} else {
			copy(list.get(0));
			setRid(0);
		}
		return this;
	}

	/**
	 * The units of any product of the table's company whose barcode is BarCode, by product and
	 * unit row. Only BarCode is a key, as the scanner knows nothing else. Rid 0 when there are
	 * some, -1 when there are none.
	 */
	public List<PrdtUnits> getProductsByBarCode(DbSession dbSession) {
		List<PrdtUnits> list = query(dbSession, "BarCode=?",
				new String[] { String.valueOf(getBarCode()) });
		setRid(list.isEmpty() ? -1 : 0);
		return list;
	}

	@Override
	public boolean processDownload(DbSession dbSession, Map data, boolean isONLKEY) {
		// A missing Flag counts as "N", so an existing row is updated rather than deleted.
		String flag = (String) (data.get("Flag") == null ? "N" : data.get("Flag"));
		// The key fields are set before findByKey, the others after it so they overwrite the
		// stored values.
		this.setCompanyID(Integer.parseInt((String) data.get("CompanyID")));
		this.setItemID(Integer.parseInt((String) data.get("ItemID")));
		this.setUnit((String) data.get("Unit"));
		if (!isONLKEY) {
			findByKey(dbSession);
		}
		this.setBarCode((String) data.get("BarCode"));
		this.setRatio(Double.parseDouble((String) data.get("Ratio")));
		this.setSalePrice(Double.parseDouble((String) data.get("SalePrice")));
		this.setCashPrice(Double.parseDouble((String) data.get("CashPrice")));
		// An absent optional price is set to null explicitly so that a value left over from the
		// lookup is not written back.
		if (data.get("LowestSPrice") != null)
			this.setLowestSPrice(Double.parseDouble((String) data.get("LowestSPrice")));
		else
			this.setLowestSPrice(null);
		if (data.get("LowestCPrice") != null)
			this.setLowestCPrice(Double.parseDouble((String) data.get("LowestCPrice")));
		else
			this.setLowestCPrice(null);
		this.setSuggestPrice(Double.parseDouble((String) data.get("SuggestPrice")));
		if (data.get("BuyPrice") != null)
			this.setBuyPrice(Double.parseDouble((String) data.get("BuyPrice")));
		else
			this.setBuyPrice(null);
		this.setSaleCost(Double.parseDouble((String) data.get("SaleCost")));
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

	private List<PrdtUnits> query(DbSession dbSession, String where, String[] args) {
		List<PrdtUnits> list = new ArrayList<PrdtUnits>();
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(getTableName());
		qb.setProjectionMap(projectionMap);
		Cursor c = qb.query(getdb(dbSession), READ_PRDTUNITS_PROJECTION, where, args, null, null,
				"ItemID, SerialID");
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
			PrdtUnits bean = new PrdtUnits();
			bean.setSerialID(c.getLong(0));
			bean.setCompanyID(c.getInt(1));
			bean.setItemID(c.getInt(2));
			bean.setUnit(c.getString(3));
			bean.setBarCode(c.getString(4));
			bean.setRatio(c.getDouble(5));
			bean.setSalePrice(c.getDouble(6));
			bean.setCashPrice(c.getDouble(7));
			bean.setLowestSPrice(c.isNull(8) ? null : c.getDouble(8));
			bean.setLowestCPrice(c.isNull(9) ? null : c.getDouble(9));
			bean.setSuggestPrice(c.getDouble(10));
			bean.setBuyPrice(c.isNull(11) ? null : c.getDouble(11));
			bean.setSaleCost(c.getDouble(12));
			bean.setRid(0);
			list.add(bean);
		}
		c.close();
		closedb(dbSession);
		return list;
	}

	private void copy(PrdtUnits row) {
		setSerialID(row.getSerialID());
		setCompanyID(row.getCompanyID());
		setItemID(row.getItemID());
		setUnit(row.getUnit());
		setBarCode(row.getBarCode());
		setRatio(row.getRatio());
		setSalePrice(row.getSalePrice());
		setCashPrice(row.getCashPrice());
		setLowestSPrice(row.getLowestSPrice());
		setLowestCPrice(row.getLowestCPrice());
		setSuggestPrice(row.getSuggestPrice());
		setBuyPrice(row.getBuyPrice());
		setSaleCost(row.getSaleCost());
	}
}
