package com.torbeno.android.om;

import java.util.Date;
import java.util.HashMap;

/**
 * Abstract base for one instant message pushed to a user over MQTT (即時訊息). One table shared by
 * every company: the messages belong to the user (UserNo). PublishTime is the server's
 * MessageKey, ReceiveTime when the tablet stored it; both are Dates here and sdf text in the
 * table.
 */
public abstract class BaseInstantMessages extends BaseOM {
	public static final String TABLE_NAME = "InstantMessages";
	public static final String TABLE_CH_NAME = "即時訊息";

	public static final String COLUMN_NAME_SERIALID = "SerialID";
	public static final String COLUMN_NAME_USERNO = "UserNo";
	public static final String COLUMN_NAME_CONTENT = "Content";
	public static final String COLUMN_NAME_OWNER = "Owner";
	public static final String COLUMN_NAME_SUBJECT = "Subject";
	public static final String COLUMN_NAME_PUBLISHTIME = "PublishTime";
	public static final String COLUMN_NAME_RECEIVETIME = "ReceiveTime";

	/**
	 * These are positions in READ_INSTANTMESSAGES_PROJECTION, so the two must be changed together.
	 */
	protected static final int READ_INSTANTMESSAGES_SERIALID_INDEX = 0;
	protected static final int READ_INSTANTMESSAGES_USERNO_INDEX = 1;
	protected static final int READ_INSTANTMESSAGES_CONTENT_INDEX = 2;
	protected static final int READ_INSTANTMESSAGES_OWNER_INDEX = 3;
	protected static final int READ_INSTANTMESSAGES_SUBJECT_INDEX = 4;
	protected static final int READ_INSTANTMESSAGES_PUBLISHTIME_INDEX = 5;
	protected static final int READ_INSTANTMESSAGES_RECEIVETIME_INDEX = 6;

	/** Cursor index i reads column i; insert bind index i+1 writes it. */
	protected static final String[] READ_INSTANTMESSAGES_PROJECTION = new String[] {
			COLUMN_NAME_SERIALID, COLUMN_NAME_USERNO, COLUMN_NAME_CONTENT,
			COLUMN_NAME_OWNER, COLUMN_NAME_SUBJECT, COLUMN_NAME_PUBLISHTIME,
			COLUMN_NAME_RECEIVETIME };

	// 指定id
	private long serialID;

	// 收訊人
	private String userNo;

	// 內容
	private String content;

	// 發訊人
	private String owner;

	// 主旨
	private String subject;

	// 發布時間
	private Date publishTime;

	// 接收時間
	private Date receiveTime;

	/** Maps each column name to itself. */
	HashMap projectionMap;

	public BaseInstantMessages() {
		super();
		projectionMap = new HashMap();
		projectionMap.put(COLUMN_NAME_SERIALID, COLUMN_NAME_SERIALID);
		projectionMap.put(COLUMN_NAME_USERNO, COLUMN_NAME_USERNO);
		projectionMap.put(COLUMN_NAME_CONTENT, COLUMN_NAME_CONTENT);
		projectionMap.put(COLUMN_NAME_OWNER, COLUMN_NAME_OWNER);
		projectionMap.put(COLUMN_NAME_SUBJECT, COLUMN_NAME_SUBJECT);
		projectionMap.put(COLUMN_NAME_PUBLISHTIME, COLUMN_NAME_PUBLISHTIME);
		projectionMap.put(COLUMN_NAME_RECEIVETIME, COLUMN_NAME_RECEIVETIME);
	}

	/** One table shared by every company. */
	public String getTableName() {
		return TABLE_NAME;
	}

	public String getCreateCMD() {
		String sqlCmd = "CREATE TABLE IF NOT EXISTS " + getTableName() + " ("
				+ COLUMN_NAME_SERIALID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ COLUMN_NAME_USERNO + " TEXT,"
				+ COLUMN_NAME_CONTENT + " TEXT,"
				+ COLUMN_NAME_OWNER + " TEXT,"
				+ COLUMN_NAME_SUBJECT + " TEXT,"
				+ COLUMN_NAME_PUBLISHTIME + " TEXT,"
				+ COLUMN_NAME_RECEIVETIME + " TEXT"
				+ ");";
		return sqlCmd;
	}

	public String[] getCreateIndexCMD() {
		String sqlCmd[] = new String[] {
				"CREATE  INDEX IF NOT EXISTS " + getTableName() + "P1 ON "
						+ getTableName() + " (" + COLUMN_NAME_USERNO + ","
						+ COLUMN_NAME_PUBLISHTIME + ");" };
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

	public String getUserNo() {
		return userNo;
	}

	public void setUserNo(String userNo) {
		this.userNo = userNo;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public Date getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(Date publishTime) {
		this.publishTime = publishTime;
	}

	public Date getReceiveTime() {
		return receiveTime;
	}

	public void setReceiveTime(Date receiveTime) {
		this.receiveTime = receiveTime;
	}

}
