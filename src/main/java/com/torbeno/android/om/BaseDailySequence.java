package com.torbeno.android.om;

import java.util.Date;
import java.util.HashMap;

/**
 * Abstract base for one named counter, such as "ORDERSEQ". One table shared by every company, one
 * row per name: the day the counter last counted and the value it reached that day.
 */
public abstract class BaseDailySequence extends BaseOM {
	public static final String TABLE_NAME = "DailySequence";
	public static final String TABLE_CH_NAME = "每日流水號";

	public static final String COLUMN_NAME_SERIALID = "SerialID";
	public static final String COLUMN_NAME_NAME = "Name";
	/** The day (its midnight, as sdf text) that SeqValue belongs to. */
	public static final String COLUMN_NAME_SEQDATE = "SeqDate";
	public static final String COLUMN_NAME_SEQVALUE = "SeqValue";

	/** Cursor index i reads column i. */
	protected static final String[] READ_DAILYSEQUENCE_PROJECTION = new String[] {
			COLUMN_NAME_SERIALID, COLUMN_NAME_NAME, COLUMN_NAME_SEQDATE, COLUMN_NAME_SEQVALUE };

	protected static final int READ_DAILYSEQUENCE_SERIALID_INDEX = 0;
	protected static final int READ_DAILYSEQUENCE_NAME_INDEX = 1;
	protected static final int READ_DAILYSEQUENCE_SEQDATE_INDEX = 2;
	protected static final int READ_DAILYSEQUENCE_SEQVALUE_INDEX = 3;

	private long serialID;
	// 流水號名稱
	private String name;
	// 流水號日期
	private Date seqDate;
	// 當日已取到的號碼
	private int seqValue;

	/** Maps each column name to itself. */
	HashMap projectionMap;

	public BaseDailySequence() {
		super();
		projectionMap = new HashMap();
		projectionMap.put(COLUMN_NAME_SERIALID, COLUMN_NAME_SERIALID);
		projectionMap.put(COLUMN_NAME_NAME, COLUMN_NAME_NAME);
		projectionMap.put(COLUMN_NAME_SEQDATE, COLUMN_NAME_SEQDATE);
		projectionMap.put(COLUMN_NAME_SEQVALUE, COLUMN_NAME_SEQVALUE);
	}

	/** One table shared by every company. */
	public String getTableName() {
		return TABLE_NAME;
	}

	public String getCreateCMD() {
		String sqlCmd = "CREATE TABLE IF NOT EXISTS " + getTableName() + " ("
				+ COLUMN_NAME_SERIALID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ COLUMN_NAME_NAME + " TEXT,"
				+ COLUMN_NAME_SEQDATE + " TEXT,"
				+ COLUMN_NAME_SEQVALUE + " INTEGER"
				+ ");";
		return sqlCmd;
	}

	public String[] getCreateIndexCMD() {
		String sqlCmd[] = new String[] {
				"CREATE  INDEX IF NOT EXISTS " + getTableName() + "P1 ON "
						+ getTableName() + " (" + COLUMN_NAME_NAME + ");" };
		return sqlCmd;
	}

	public String getDropCMD() {
		String sqlCmd = "DROP TABLE IF EXISTS " + getTableName();
		return sqlCmd;
	}

	public long getSerialID() {
		return serialID;
	}

	public void setSerialID(long serialID) {
		this.serialID = serialID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Date getSeqDate() {
		return seqDate;
	}

	public void setSeqDate(Date seqDate) {
		this.seqDate = seqDate;
	}

	public int getSeqValue() {
		return seqValue;
	}

	public void setSeqValue(int seqValue) {
		this.seqValue = seqValue;
	}

}
