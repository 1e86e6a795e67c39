package com.torbeno.android.om;

import java.util.HashMap;

/**
 * 片語: the company's code lists, one kind (PhkindNO) per list, each entry a number (PhraseNO)
 * and a text (PhraseDESC), e.g. kind 1 pay types, kind 4 note phrases, kind 12 banks. The rows
 * carry no CompanyID: each company gets its own table through getTableCompanyID().
 */
public abstract class BasePhrase extends BaseOM {
	public static final String TABLE_NAME = "Phrase";
	public static final String TABLE_CH_NAME = "片語";

	public static final String COLUMN_NAME_SERIALID = "SerialID";
	public static final String COLUMN_NAME_PHKINDNO = "PhkindNO";
	public static final String COLUMN_NAME_PHRASENO = "PhraseNO";
	public static final String COLUMN_NAME_PHRASEDESC = "PhraseDESC";

	/**
	 * These are positions in READ_PHRASE_PROJECTION, so the two must be changed together.
	 */
	protected static final int READ_PHRASE_SERIALID_INDEX = 0;
	protected static final int READ_PHRASE_PHKINDNO_INDEX = 1;
	protected static final int READ_PHRASE_PHRASENO_INDEX = 2;
	protected static final int READ_PHRASE_PHRASEDESC_INDEX = 3;

	protected static final String[] READ_PHRASE_PROJECTION = new String[] {
			COLUMN_NAME_SERIALID, COLUMN_NAME_PHKINDNO,
			COLUMN_NAME_PHRASENO, COLUMN_NAME_PHRASEDESC };

	// 指定id
	private long serialID;

	// 片語類別
	private int phkindNO;

	// 片語代號
	private String phraseNO;

	// 片語內容
	private String phraseDESC;

	/**
	 * Maps each column name to itself, so every column is projected under its own name.
	 */
	HashMap projectionMap;

	public BasePhrase() {
		super();
		projectionMap = new HashMap();
		for (String column : READ_PHRASE_PROJECTION) {
			projectionMap.put(column, column);
		}
	}

	/**
	 * "Phrase_" and the company set by getTableCompanyID() at login, such as "Phrase_3".
	 */
	public String getTableName() {
		return TABLE_NAME + "_" + getTableCompanyID();
	}

	public String getCreateCMD() {
		String sqlCmd = "CREATE TABLE IF NOT EXISTS " + getTableName()
				+ " (" + COLUMN_NAME_SERIALID + " INTEGER PRIMARY KEY"
				+ " AUTOINCREMENT," + COLUMN_NAME_PHKINDNO + " INTEGER,"
				+ COLUMN_NAME_PHRASENO + " TEXT," + COLUMN_NAME_PHRASEDESC
				+ " TEXT" + ");";
		return sqlCmd;
	}

	public String[] getCreateIndexCMD() {
		String sqlCmd[] = new String[] {
				"CREATE  INDEX IF NOT EXISTS " + getTableName() + "P1 ON "
						+ getTableName() + " (" + COLUMN_NAME_PHKINDNO + ");" };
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

	public int getPhkindNO() {
		return phkindNO;
	}

	public void setPhkindNO(int phkindNO) {
		this.phkindNO = phkindNO;
	}

	public String getPhraseNO() {
		return phraseNO;
	}

	public void setPhraseNO(String phraseNO) {
		this.phraseNO = phraseNO;
	}

	public String getPhraseDESC() {
		return phraseDESC;
	}

	public void setPhraseDESC(String phraseDESC) {
		this.phraseDESC = phraseDESC;
	}

}
