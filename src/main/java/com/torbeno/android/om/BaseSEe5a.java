package com.torbeno.android.om;

/**
 * Base of one salesperson's sales statistics row for the day (the "today" screen). Same columns,
 * projection, map and accessors as BaseSEe5; only the table differs.
 */
public abstract class BaseSEe5a extends BaseSEe5 {
	/**
	 * The table name as it is; it takes no company suffix.
	 */
	public static final String TABLE_NAME = "SEe5a";

	public String getTableName() {
		return TABLE_NAME;
	}
}
