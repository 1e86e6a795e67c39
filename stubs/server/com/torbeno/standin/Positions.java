/*
 * Stand-in (stubs/server, test scope), part of StandIn: the positions of the company's users as
 * the company's site server (plain HTTP, StandIn.site) hands them to the map tracker
 * (LocationLoadTask, PositionDownloader) at /LikSys/processUserLoactionByDate.action
 * (R.string.processUserLoactionByDate after "http://ip:webPort").
 *
 * Request (POST form): siteName, systemNo, userNo and, optionally, timeString
 * ("yyyy-MM-dd HH:mm:ss"). Answer: "0000:" and the XML of the user's positions of timeString's
 * day that are later than timeString (without it: of today), in time order, one Detail each with
 * TimeString, Longitude and Latitude; from the Position rows it holds (stubs/server/
 * standin-positions.txt: userNo, TimeString, Longitude, Latitude, and any a test adds to
 * rows("Position")).
 */
package com.torbeno.standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

class Positions {
	static final String PATH = "/LikSys/processUserLoactionByDate.action";

	static void serve(StandIn standIn) {
		standIn.serve(standIn.site, PATH, params -> positions(standIn, params));
	}

	static String positions(StandIn standIn, Map<String, String> params) {
		String after = params.get("timeString");
		String day = after != null ? after.substring(0, 10) : new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		List<Map<String, String>> rows = standIn.rows("Position");
		synchronized (rows) {
			for (Map<String, String> row : rows) {
				String time = row.get("TimeString");
				if (row.get("userNo").equals(params.get("userNo")) && time.startsWith(day)
						&& (after == null || time.compareTo(after) > 0)) {
					found.add(row);
				}
			}
		}
		found.sort((a, b) -> a.get("TimeString").compareTo(b.get("TimeString")));
		StringBuilder xml = new StringBuilder("<Root><ReturnCode>0000</ReturnCode><DetailList>");
		for (Map<String, String> row : found) {
			xml.append("<Detail><TimeString>").append(row.get("TimeString")).append("</TimeString><Longitude>")
					.append(row.get("Longitude")).append("</Longitude><Latitude>").append(row.get("Latitude"))
					.append("</Latitude></Detail>");
		}
		return "0000:" + xml.append("</DetailList></Root>");
	}
}
