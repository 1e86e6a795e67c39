/*
 * Stand-in (stubs/server, test scope): the server's sales statistics per salesperson for a date
 * range, SA66 (the app's QuerySalesStatisticsTask and QueryZFSSalesStatisticsTask), on the site
 * server (R.string.processSA66, "/LikSys/processSA66.action") and on the cloud
 * (R.string.processSA66Cloud under WebURL, the same path; the cloud also takes the company's
 * registerNo).
 *
 * It computes the figures from the orders the server holds: the rows ServerOrders (TabletSerialNO,
 * OrderID, CompanyID, UserNO, SellDT) and their lines ServerOrderDetail (TabletSerialNO, OrderID,
 * CompanyID, OrderKind 1 sale / 2 return / 3 giveaway, QTY11, Sprice, SdiscRate, UnitCost), as
 * the order upload sends them (Upload stores them there); the first ones come from the data file
 * stubs/server/standin-statistics.txt. The salespeople are the rows Salesman (CompanyID, salesNo,
 * name, kind, commissionRate in %, boss): the asking user sees himself and those whose boss he is.
 *
 * Per salesperson with orders sold in the range (SellDT, any date form, from startDate to endDate,
 * yyyyMMdd, both included):
 * SELL_AMOUNT = sum over sale lines of QTY11 x Sprice x SdiscRate / 100 (no SdiscRate: 100),
 * BACK_AMOUNT = the same over return lines, COST_AMOUNT = (sold - returned quantity) x UnitCost,
 * SEND_AMOUNT = giveaway quantity x UnitCost, COMMISION_AMOUNT = (SELL - BACK) x commissionRate /
 * 100, PROFIT_AMOUNT = SELL - BACK - COST - SEND - COMMISION; S_KIND is the salesperson's kind.
 *
 * The answer is the XML that com.torbeno.parser.ResponseParser reads: <Root><ReturnCode>, then a
 * <DetailList> of one <Detail> a salesperson. ReturnCode 0000, with no Detail when no order falls
 * in the range; 1001 on the cloud for a registerNo that is no company of its data.
 */
package com.torbeno.standin;

import java.math.BigDecimal;
import java.util.Map;
import java.util.TreeMap;

class Statistics {
	static final String PATH = "/LikSys/processSA66.action";

	/** Serves SA66 on the site server and on the cloud. */
	static void serve(StandIn standIn) {
		standIn.serve(standIn.site, PATH, params -> sa66(standIn, params));
		standIn.serve(standIn.cloud, PATH, params -> {
			for (Map<String, String> company : standIn.rows("Company")) {
				if (company.get("companyNo").equals(params.get("registerNo"))) {
					return sa66(standIn, params);
				}
			}
			return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Root><ReturnCode>1001</ReturnCode></Root>";
		});
	}

	/** One salesperson's sums. */
	static class Figures {
		Map<String, String> salesman;
		BigDecimal sell = BigDecimal.ZERO;
		BigDecimal back = BigDecimal.ZERO;
		BigDecimal cost = BigDecimal.ZERO;
		BigDecimal send = BigDecimal.ZERO;
	}

	static String sa66(StandIn standIn, Map<String, String> params) {
		String companyID = params.get("companyID");
		String userNo = params.get("userNo");
		// the salespeople the user sees, by number
		Map<String, Figures> figures = new TreeMap<String, Figures>();
		for (Map<String, String> salesman : standIn.rows("Salesman")) {
			if (salesman.get("CompanyID").equals(companyID)
					&& (salesman.get("salesNo").equals(userNo) || userNo.equals(salesman.get("boss")))) {
				Figures f = new Figures();
				f.salesman = salesman;
				figures.put(salesman.get("salesNo"), f);
			}
		}
		Map<String, Figures> sold = new TreeMap<String, Figures>();
		for (Map<String, String> order : standIn.rows("ServerOrders")) {
			Figures f = figures.get(order.get("UserNO"));
			String day = order.get("SellDT").replaceAll("[^0-9]", "").substring(0, 8);
			if (f == null || !order.get("CompanyID").equals(companyID)
					|| day.compareTo(params.get("startDate")) < 0 || day.compareTo(params.get("endDate")) > 0) {
				continue;
			}
			sold.put(order.get("UserNO"), f);
			for (Map<String, String> line : standIn.rows("ServerOrderDetail")) {
				if (!line.get("TabletSerialNO").equals(order.get("TabletSerialNO"))
						|| !line.get("OrderID").equals(order.get("OrderID"))
						|| !line.get("CompanyID").equals(companyID)) {
					continue;
				}
				BigDecimal quantity = new BigDecimal(line.get("QTY11"));
				BigDecimal unitCost = new BigDecimal(line.get("UnitCost"));
				String discRate = line.get("SdiscRate");
				BigDecimal value = quantity.multiply(new BigDecimal(line.get("Sprice")))
						.multiply(new BigDecimal(discRate == null ? "100" : discRate)).divide(new BigDecimal(100));
				switch (line.get("OrderKind")) {
				case "1":
					f.sell = f.sell.add(value);
					f.cost = f.cost.add(quantity.multiply(unitCost));
					break;
				case "2":
					f.back = f.back.add(value);
					f.cost = f.cost.subtract(quantity.multiply(unitCost));
					break;
				case "3":
					f.send = f.send.add(quantity.multiply(unitCost));
					break;
				default:
					break;
				}
			}
		}
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Root><ReturnCode>0000</ReturnCode><DetailList>");
		for (Figures f : sold.values()) {
			BigDecimal commission = f.sell.subtract(f.back)
					.multiply(new BigDecimal(f.salesman.get("commissionRate"))).divide(new BigDecimal(100));
			BigDecimal profit = f.sell.subtract(f.back).subtract(f.cost).subtract(f.send).subtract(commission);
			xml.append("<Detail>");
			element(xml, "SALE_SALES_NO", f.salesman.get("salesNo"));
			element(xml, "SALE_NAME", f.salesman.get("name"));
			element(xml, "S_KIND", f.salesman.get("kind"));
			element(xml, "SELL_AMOUNT", number(f.sell));
			element(xml, "COST_AMOUNT", number(f.cost));
			element(xml, "BACK_AMOUNT", number(f.back));
			element(xml, "SEND_AMOUNT", number(f.send));
			element(xml, "COMMISION_AMOUNT", number(commission));
			element(xml, "PROFIT_AMOUNT", number(profit));
			xml.append("</Detail>");
		}
		return xml.append("</DetailList></Root>").toString();
	}

	static String number(BigDecimal value) {
		return value.stripTrailingZeros().toPlainString();
	}

	static void element(StringBuilder xml, String name, String text) {
		xml.append('<').append(name).append('>')
				.append(text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
				.append("</").append(name).append('>');
	}
}
