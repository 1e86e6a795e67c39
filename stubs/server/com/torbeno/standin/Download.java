/*
 * Stand-in (stubs/server, test scope), part of StandIn: the cloud's data download, as the
 * company's server answers the tablet's CoreDataDownloadService (whose Javadoc is the protocol).
 * Path /LikSys/processDownload.action on the cloud (R.string.downloadURICloud after the cloud's
 * WebURL ".../LikSys").
 *
 * Request (form): siteName, systemNo, userNo, registerNo (company number), companyID, tableName,
 * lastSeq. The company must be registered (a Company row of standin-data.txt with that companyNo
 * and systemNo) and have that companyID (a Download.Company row with its CompanyNo) or ask for
 * 0, else "1001:unknown company ..."; the user must be a User of it, else "1002:unknown user ...".
 * Answer: "HEADER:<table>=<rows>", the rows, "FOOTER:<table>=<the table's highest sequence>".
 *
 * The rows are those of table "Download.<tableName>" in the data files (stubs/server/
 * standin-download.txt; other parts may add rows of these tables in their own files): the rows
 * of the company (CompanyID) and of the user (UserNO, UserNo or AccountNo) where a row has those
 * columns; a tablet that asks for companyID 0 does not hold the user's company yet, and gets
 * only his Company and UserCompy rows. Each row has a per-table sequence, DownloadSeq, given in
 * file order at the start; a row is sent when its sequence is above lastSeq, with Flag N.
 * removeRow takes a row out at run time: it is marked Flag D with the table's next sequence, and
 * sent so (with its last values) to a tablet whose lastSeq is below that and above 0. SiteInfo
 * rows get SiteName = the asked siteName (the tablet's site), SiteIPList rows WebPort = the site
 * server's port and QueuePort =
 * its XMPP server's port (the app's XMPP client of the real-stock reply connects there).
 */
package com.torbeno.standin;

import java.text.SimpleDateFormat;
import java.util.Date;

import java.util.List;
import java.util.Map;

public class Download {
	static final String PATH = "/LikSys/processDownload.action";
	/** The tables of the download in the data files: "Download." + the table's name. */
	static final String PREFIX = "Download.";
	static final String SEQ = "DownloadSeq";

	/** Gives the rows their sequences and serves the download on the cloud. */
	static void serve(StandIn standIn) {
		for (Map.Entry<String, List<Map<String, String>>> table : standIn.data.entrySet()) {
			if (table.getKey().startsWith(PREFIX)) {
				int seq = 0;
				for (Map<String, String> row : table.getValue()) {
					row.put(SEQ, String.valueOf(++seq));
				}
			}
		}
		standIn.serve(standIn.cloud, PATH, params -> answer(standIn, params));
	}

	/**
	 * Removes the row of table whose columns have the given values (each "column=value") from
	 * what the download serves: later downloads tell the tablets that hold it to delete it.
	 */
	public static void removeRow(StandIn standIn, String table, String... key) {
		List<Map<String, String>> rows = standIn.rows(PREFIX + table);
		synchronized (rows) {
			for (Map<String, String> row : rows) {
				boolean match = true;
				for (String column : key) {
					String[] pair = column.split("=", 2);
					match &= pair[1].equals(row.get(pair[0]));
				}
				if (match) {
					row.put("Flag", "D");
					row.put(SEQ, String.valueOf(maxSeq(rows) + 1));
					return;
				}
			}
		}
		throw new IllegalArgumentException("no row " + String.join(";", key) + " in " + table);
	}

	/** The last DownloadSeq of a table's rows. */
	public static int maxSeq(List<Map<String, String>> rows) {
		int max = 0;
		for (Map<String, String> row : rows) {
			max = Math.max(max, Integer.parseInt(row.get(SEQ)));
		}
		return max;
	}

	static String answer(StandIn standIn, Map<String, String> params) {
		boolean registered = false;
		for (Map<String, String> company : standIn.rows("Company")) {
			registered |= company.get("companyNo").equals(params.get("registerNo"))
					&& company.get("systemNo").equals(params.get("systemNo"));
		}
		if (!registered) {
			return "1001:unknown company " + params.get("registerNo");
		}
		// companyID 0: a user whose company the tablet doesn't hold yet; he gets the companies he
		// belongs to (Company, UserCompy) and nothing else
		String companyID = params.get("companyID");
		boolean noCompany = companyID.equals("0");
		boolean known = noCompany;
		for (Map<String, String> company : standIn.rows(PREFIX + "Company")) {
			known |= company.get("CompanyNo").equals(params.get("registerNo"))
					&& company.get("CompanyID").equals(companyID);
		}
		if (!known) {
			return "1001:unknown company " + params.get("registerNo") + "/" + companyID;
		}
		String userNo = params.get("userNo");
		boolean userKnown = false;
		for (Map<String, String> user : standIn.rows("User")) {
			userKnown |= user.get("companyNo").equals(params.get("registerNo"))
					&& user.get("userNo").equals(userNo);
		}
		if (!userKnown) {
			return "1002:unknown user " + userNo;
		}

		String table = params.get("tableName");
		int lastSeq = Integer.parseInt(params.get("lastSeq"));
		List<Map<String, String>> rows = standIn.rows(PREFIX + table);
		StringBuilder lines = new StringBuilder();
		int count = 0;
		int maxSeq;
		synchronized (rows) {
			maxSeq = maxSeq(rows);
			for (Map<String, String> row : rows) {
				boolean removed = "D".equals(row.get("Flag"));
				if (Integer.parseInt(row.get(SEQ)) <= lastSeq || (removed && lastSeq == 0)
						|| (noCompany ? !table.equals("Company") && !table.equals("UserCompy")
								: !belongs(row, "CompanyID", companyID)) || !belongs(row, "UserNO", userNo)
						|| !belongs(row, "UserNo", userNo) || !belongs(row, "AccountNo", userNo)) {
					continue;
				}
				StringBuilder line = new StringBuilder(StandIn.escape(table));
				StandIn.field(line, "Flag", removed ? "D" : "N");
				for (Map.Entry<String, String> column : row.entrySet()) {
					if (!column.getKey().equals("Flag")) {
						StandIn.field(line, column.getKey(), column.getValue());
					}
				}
				if (table.equals("SiteInfo")) {
					StandIn.field(line, "SiteName", params.get("siteName"));
				}
				if (table.equals("Orders")) {
					// the visits are planned for the tablet that asks, on the day it asks
					StandIn.field(line, "TabletSerialNO", params.get("siteName"));
					StandIn.field(line, "OrderDT", new SimpleDateFormat("yyyy/MM/dd").format(new Date()));
				}
				if (table.equals("SiteIPList")) {
					StandIn.field(line, "WebPort", String.valueOf(standIn.getSitePort()));
					StandIn.field(line, "QueuePort", String.valueOf(standIn.getXmppPort()));
				}
				lines.append(line).append('\n');
				count++;
			}
		}
		return "HEADER:" + table + "=" + count + "\n" + lines + "FOOTER:" + table + "=" + maxSeq;
	}

	/** Whether the row has no such column or has the value there. */
	static boolean belongs(Map<String, String> row, String column, String value) {
		return !row.containsKey(column) || row.get(column).equals(value);
	}
}
