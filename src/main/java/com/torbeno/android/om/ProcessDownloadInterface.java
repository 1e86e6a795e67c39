package com.torbeno.android.om;

import com.torbeno.android.DbSession;

import java.util.Map;

/**
 * A table that the server sends row by row. Each row is a map of column name to text, with "Flag"
 * "D" for a delete; isONLKEY is true when the table was empty before the download, so the row is
 * inserted without a lookup. Returns whether the row was stored, deleted, or skipped as a
 * deleted row that isn't held.
 */
public interface ProcessDownloadInterface {
	boolean processDownload(DbSession dbsession, Map map, boolean isONLKEY);
}
