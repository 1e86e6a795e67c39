/*
 * Holds one row of salesperson sales figures and builds the SQLite statements for its single
 * table. Unlike the per-company tables, getTableName() returns the bare TABLE_NAME and the table
 * has no company column, so the create, index and drop statements ignore any table company.
 * READ_SEE5_PROJECTION, the constructor's projectionMap and getCreateCMD each list the same
 * fifteen columns in the same order and must change together. The accessors are named after the
 * columns, such as getS_AMOUNT, while the fields behind them use camel case.
 */
package com.torbeno.android.om;

import java.util.HashMap;

/**
 * Base of one salesperson's sales statistics row, keyed by SALE_SALES_NO. BaseSEe5a has the same
 * columns in a table of its own.
 */
public abstract class BaseSEe5 extends BaseOM {
	/**
	 * The table name as it is; it takes no company suffix.
	 */
	public static final String TABLE_NAME = "SEe5";

	/**
	 * These names are upper case with underscores. SQLite matches column names without regard to
	 * case, but the same strings are also the projectionMap keys, and those are case-sensitive.
	 */
	public static final String COLUMN_NAME_SERIALID = "SerialID";
	public static final String COLUMN_NAME_SALE_SALES_NO = "SALE_SALES_NO";
	public static final String COLUMN_NAME_SALE_NAME = "SALE_NAME";
	public static final String COLUMN_NAME_S_AMOUNT = "S_AMOUNT";
	public static final String COLUMN_NAME_S_RETURNED = "S_RETURNED";
	public static final String COLUMN_NAME_S_BAD_DEBT = "S_BAD_DEBT";
	public static final String COLUMN_NAME_S_SAMPLE_COST = "S_SAMPLE_COST";
	public static final String COLUMN_NAME_S_SELL_COST = "S_SELL_COST";
	public static final String COLUMN_NAME_S_SALE_COST = "S_SALE_COST";
	public static final String COLUMN_NAME_S_BACK_COST = "S_BACK_COST";
	public static final String COLUMN_NAME_S_SEND_COST = "S_SEND_COST";
	public static final String COLUMN_NAME_S_RECEIVABLE = "S_RECEIVABLE";
	public static final String COLUMN_NAME_S_GROSS_PROFIT = "S_GROSS_PROFIT";
	public static final String COLUMN_NAME_S_RATE = "S_RATE";
	public static final String COLUMN_NAME_S_RETURN_RATE = "S_RETURN_RATE";

	/** Cursor index i reads column i; insert bind index i+1 writes it. */
	protected static final String[] READ_SEE5_PROJECTION = new String[] {
			COLUMN_NAME_SERIALID,
			COLUMN_NAME_SALE_SALES_NO,
			COLUMN_NAME_SALE_NAME,
			COLUMN_NAME_S_AMOUNT,
			COLUMN_NAME_S_RETURNED,
			COLUMN_NAME_S_BAD_DEBT,
			COLUMN_NAME_S_SAMPLE_COST,
			COLUMN_NAME_S_SELL_COST,
			COLUMN_NAME_S_SALE_COST,
			COLUMN_NAME_S_BACK_COST,
			COLUMN_NAME_S_SEND_COST,
			COLUMN_NAME_S_RECEIVABLE,
			COLUMN_NAME_S_GROSS_PROFIT,
			COLUMN_NAME_S_RATE,
			COLUMN_NAME_S_RETURN_RATE };

	/**
	 * The numbers start at 0 and the two Strings start as null until set; every amount, cost and
	 * rate is a double stored as REAL.
	 */
	private long serialID;
	/**
	 * Text, not a number, so a sales number such as "007" keeps its leading zeros.
	 */
	private String saleSalesNo;
	private String saleName;
	private double sAmount;
	private double sReturned;
	private double sBadDebt;
	private double sSampleCost;
	private double sSellCost;
	private double sSaleCost;
	private double sBackCost;
	private double sSendCost;
	private double sReceivable;
	private double sGrossProfit;
	private double sRate;
	private double sReturnRate;

	/** Maps each column name to itself. */
	HashMap<String, String> projectionMap = new HashMap<>();

	/**
	 * Fills projectionMap with fifteen explicit puts instead of a loop over READ_SEE5_PROJECTION,
	 * so a new column must be added in both places.
	 */
	public BaseSEe5() {
		super();
		projectionMap.put(COLUMN_NAME_SERIALID, COLUMN_NAME_SERIALID);
		projectionMap.put(COLUMN_NAME_SALE_SALES_NO, COLUMN_NAME_SALE_SALES_NO);
		projectionMap.put(COLUMN_NAME_SALE_NAME, COLUMN_NAME_SALE_NAME);
		projectionMap.put(COLUMN_NAME_S_AMOUNT, COLUMN_NAME_S_AMOUNT);
		projectionMap.put(COLUMN_NAME_S_RETURNED, COLUMN_NAME_S_RETURNED);
		projectionMap.put(COLUMN_NAME_S_BAD_DEBT, COLUMN_NAME_S_BAD_DEBT);
		projectionMap.put(COLUMN_NAME_S_SAMPLE_COST, COLUMN_NAME_S_SAMPLE_COST);
		projectionMap.put(COLUMN_NAME_S_SELL_COST, COLUMN_NAME_S_SELL_COST);
		projectionMap.put(COLUMN_NAME_S_SALE_COST, COLUMN_NAME_S_SALE_COST);
		projectionMap.put(COLUMN_NAME_S_BACK_COST, COLUMN_NAME_S_BACK_COST);
		projectionMap.put(COLUMN_NAME_S_SEND_COST, COLUMN_NAME_S_SEND_COST);
		projectionMap.put(COLUMN_NAME_S_RECEIVABLE, COLUMN_NAME_S_RECEIVABLE);
		projectionMap.put(COLUMN_NAME_S_GROSS_PROFIT, COLUMN_NAME_S_GROSS_PROFIT);
		projectionMap.put(COLUMN_NAME_S_RATE, COLUMN_NAME_S_RATE);
		projectionMap.put(COLUMN_NAME_S_RETURN_RATE, COLUMN_NAME_S_RETURN_RATE);
	}

	/**
	 * Returns the same constant for every row; setting a table company has no effect on it.
	 */
	public String getTableName() {
		return TABLE_NAME;
	}

	/**
	 * Only SerialID is INTEGER. SALE_SALES_NO and SALE_NAME are TEXT and the twelve figures are
	 * REAL. IF NOT EXISTS keeps a table that already exists, with its old columns, when this is
	 * run again.
	 */
	public String getCreateCMD() {
		return "CREATE TABLE IF NOT EXISTS " + getTableName() + " ("
				+ COLUMN_NAME_SERIALID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ COLUMN_NAME_SALE_SALES_NO + " TEXT,"
				+ COLUMN_NAME_SALE_NAME + " TEXT,"
				+ COLUMN_NAME_S_AMOUNT + " REAL,"
				+ COLUMN_NAME_S_RETURNED + " REAL,"
				+ COLUMN_NAME_S_BAD_DEBT + " REAL,"
				+ COLUMN_NAME_S_SAMPLE_COST + " REAL,"
				+ COLUMN_NAME_S_SELL_COST + " REAL,"
				+ COLUMN_NAME_S_SALE_COST + " REAL,"
				+ COLUMN_NAME_S_BACK_COST + " REAL,"
				+ COLUMN_NAME_S_SEND_COST + " REAL,"
				+ COLUMN_NAME_S_RECEIVABLE + " REAL,"
				+ COLUMN_NAME_S_GROSS_PROFIT + " REAL,"
				+ COLUMN_NAME_S_RATE + " REAL,"
				+ COLUMN_NAME_S_RETURN_RATE + " REAL);";
	}

	/**
	 * The single index on SALE_SALES_NO is named "SEe5P1" and is not UNIQUE, so two rows may share
	 * a sales number; SerialID stays the only key.
	 */
	public String[] getCreateIndexCMD() {
		return new String[] {
				"CREATE  INDEX IF NOT EXISTS " + getTableName() + "P1 ON "
						+ getTableName() + " (" + COLUMN_NAME_SALE_SALES_NO + ");" };
	}

	/**
	 * Drops SEe5 together with its SEe5P1 index; the statement names only this table, so the
	 * BaseSEe5a table is not affected.
	 */
	public String getDropCMD() {
		return "DROP TABLE IF EXISTS " + getTableName();
	}

	public long getSerialID() {
		return serialID;
	}

	public void setSerialID(long serialID) {
		this.serialID = serialID;
	}

	/**
	 * This and the accessors below map to columns by name only. None of them checks values, so
	 * null or negative figures are stored as given.
	 */
	public String getSALE_SALES_NO() {
		return saleSalesNo;
	}

	public void setSALE_SALES_NO(String saleSalesNo) {
		this.saleSalesNo = saleSalesNo;
	}

	public String getSALE_NAME() {
		return saleName;
	}

	public void setSALE_NAME(String saleName) {
		this.saleName = saleName;
	}

	public double getS_AMOUNT() {
		return sAmount;
	}

	public void setS_AMOUNT(double sAmount) {
		this.sAmount = sAmount;
	}

	public double getS_RETURNED() {
		return sReturned;
	}

	public void setS_RETURNED(double sReturned) {
		this.sReturned = sReturned;
	}

	public double getS_BAD_DEBT() {
		return sBadDebt;
	}

	public void setS_BAD_DEBT(double sBadDebt) {
		this.sBadDebt = sBadDebt;
	}

	public double getS_SAMPLE_COST() {
		return sSampleCost;
	}

	public void setS_SAMPLE_COST(double sSampleCost) {
		this.sSampleCost = sSampleCost;
	}

	public double getS_SELL_COST() {
		return sSellCost;
	}

	public void setS_SELL_COST(double sSellCost) {
		this.sSellCost = sSellCost;
	}

	public double getS_SALE_COST() {
		return sSaleCost;
	}

	public void setS_SALE_COST(double sSaleCost) {
		this.sSaleCost = sSaleCost;
	}

	public double getS_BACK_COST() {
		return sBackCost;
	}

	public void setS_BACK_COST(double sBackCost) {
		this.sBackCost = sBackCost;
	}

	public double getS_SEND_COST() {
		return sSendCost;
	}

	public void setS_SEND_COST(double sSendCost) {
		this.sSendCost = sSendCost;
	}

	public double getS_RECEIVABLE() {
		return sReceivable;
	}

	public void setS_RECEIVABLE(double sReceivable) {
		this.sReceivable = sReceivable;
	}

	public double getS_GROSS_PROFIT() {
		return sGrossProfit;
	}

	public void setS_GROSS_PROFIT(double sGrossProfit) {
		this.sGrossProfit = sGrossProfit;
	}

	public double getS_RATE() {
		return sRate;
	}

	public void setS_RATE(double sRate) {
		this.sRate = sRate;
	}

	public double getS_RETURN_RATE() {
		return sReturnRate;
	}

	public void setS_RETURN_RATE(double sReturnRate) {
		this.sReturnRate = sReturnRate;
	}
}
