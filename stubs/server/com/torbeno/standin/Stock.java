/*
 * Stand-in (stubs/server, test scope), part of StandIn: the real-time stock of one item, as the
 * company's site server (plain HTTP, StandIn.site) and its cloud (HTTPS, StandIn.cloud) answer the
 * take-order screen's stock query (StockQueryClickListener). Both serve the path
 * /LikSys/processRealStock.action (R.string.RealStockURI after "http://ip:webPort", and
 * R.string.RealStockURICloud after the cloud's WebURL ".../LikSys").
 *
 * Request (GET): companyID, itemID, siteName, systemNo; the cloud also gets registerNo and answers
 * only a registered company (a Company row of standin-data.txt with that companyNo and systemNo).
 * Answer: "0000:q1,q2,q3", the item's stock in its units 1 to 3, from the Stock rows of
 * stubs/server/standin-stock.txt (companyID, itemID, qty1, qty2, qty3); "2001:..." when the item
 * has no Stock row, "1001:..." when the cloud does not know the company.
 */
package com.torbeno.standin;

import java.util.Map;

class Stock {
	static final String PATH = "/LikSys/processRealStock.action";

	/** Serves the stock query on the site server and on the cloud. */
	static void serve(StandIn standIn) {
		standIn.serve(standIn.site, PATH, params -> stock(standIn, params));
		standIn.serve(standIn.cloud, PATH, params -> registered(standIn, params)
				? stock(standIn, params)
				: "1001:unknown company " + params.get("registerNo"));
	}

	static boolean registered(StandIn standIn, Map<String, String> params) {
		for (Map<String, String> company : standIn.rows("Company")) {
			if (company.get("companyNo").equals(params.get("registerNo"))
					&& company.get("systemNo").equals(params.get("systemNo"))) {
				return true;
			}
		}
		return false;
	}

	static String stock(StandIn standIn, Map<String, String> params) {
		for (Map<String, String> row : standIn.rows("Stock")) {
			if (row.get("companyID").equals(params.get("companyID"))
					&& row.get("itemID").equals(params.get("itemID"))) {
				return "0000:" + row.get("qty1") + "," + row.get("qty2") + "," + row.get("qty3");
			}
		}
		return "2001:no stock of item " + params.get("itemID");
	}
}
