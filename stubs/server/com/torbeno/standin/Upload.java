/*
 * Stand-in (stubs/server, test scope), part of StandIn: the server that takes the tablet's orders
 * (the app's OrdersUploadService, LikSysCoreDataUploadIntentService and HttpsOrdersUploadService),
 * on the site server (R.string.processOrdersUpload, "/LikSys/processOrdersUpload.action" after
 * "http://ip:webPort") and on the cloud (R.string.processOrdersUploadCloud after the cloud's
 * WebURL ".../LikSys", the same path).
 *
 * Request: POST with query siteName, userNo, systemNo, companyNo (the cloud also registerNo); the
 * body (chunked, UTF-8) is one order: <Root TableName='Orders'> with the order's fields, then
 * <DetailList TableName='OrderDetail|OrderCheck|OrderCancel|OrderStock'> of <Detail> rows.
 * The order is accepted only from a company of the data (Company rows: companyNo, or on the cloud
 * registerNo, with systemNo); otherwise the answer is "E1003:<companyNo>" (the tablet is not
 * valid for the company).
 *
 * An accepted order is stored, in place of an earlier upload of the same order (TabletSerialNO,
 * OrderID, CompanyID): its fields as a ServerOrders row (SellDT, else the OrderDT's day), its lines
 * as ServerOrderDetail rows (what Statistics computes SA66 from; no Sprice or UnitCost: 0), and its
 * cheques, write-offs and stock lines as ServerOrderCheck, ServerOrderCancel and ServerOrderStock
 * rows, each with the order's TabletSerialNO. The answer is "0000:OK".
 */
package com.torbeno.standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.sun.net.httpserver.HttpExchange;

class Upload {
	static final String PATH = "/LikSys/processOrdersUpload.action";
	static final String[] LISTS = { "OrderDetail", "OrderCheck", "OrderCancel", "OrderStock" };

	static void serve(StandIn standIn) {
		standIn.site.createContext(PATH, exchange -> answer(standIn, exchange, false));
		standIn.cloud.createContext(PATH, exchange -> answer(standIn, exchange, true));
	}

	static void answer(StandIn standIn, HttpExchange exchange, boolean cloud) throws IOException {
		try {
			Map<String, String> params = new HashMap<String, String>();
			StandIn.decode(params, exchange.getRequestURI().getRawQuery(), StandardCharsets.UTF_8);
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			exchange.getRequestBody().transferTo(body);
			String answer;
			if (!company(standIn, params.get(cloud ? "registerNo" : "companyNo"), params.get("systemNo"))) {
				answer = "E1003:" + params.get("companyNo");
			} else {
				store(standIn, body.toByteArray());
				answer = "0000:OK";
			}
			byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
			exchange.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		} catch (Exception e) {
			exchange.sendResponseHeaders(500, -1);
		} finally {
			exchange.close();
		}
	}

	static boolean company(StandIn standIn, String companyNo, String systemNo) {
		for (Map<String, String> company : standIn.rows("Company")) {
			if (company.get("companyNo").equals(companyNo) && company.get("systemNo").equals(systemNo)) {
				return true;
			}
		}
		return false;
	}

	static void store(StandIn standIn, byte[] body) throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(body)).getDocumentElement();
		Map<String, String> order = fields(root);
		if (!order.containsKey("SellDT") && order.containsKey("OrderDT")) {
			order.put("SellDT", order.get("OrderDT").replaceAll("[^0-9]", "").substring(0, 8));
		}
		Map<String, List<Map<String, String>>> lists = new HashMap<String, List<Map<String, String>>>();
		NodeList detailLists = root.getElementsByTagName("DetailList");
		for (int i = 0; i < detailLists.getLength(); i++) {
			Element list = (Element) detailLists.item(i);
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			NodeList details = list.getElementsByTagName("Detail");
			for (int j = 0; j < details.getLength(); j++) {
				Map<String, String> row = fields((Element) details.item(j));
				row.put("TabletSerialNO", order.get("TabletSerialNO"));
				rows.add(row);
			}
			lists.put(list.getAttribute("TableName"), rows);
		}
		for (Map<String, String> line : lists.getOrDefault("OrderDetail", new ArrayList<Map<String, String>>())) {
			line.putIfAbsent("Sprice", "0");
			line.putIfAbsent("UnitCost", "0");
		}
		synchronized (standIn.data) {
			replace(standIn, "ServerOrders", order, List.of(order));
			for (String list : LISTS) {
				replace(standIn, "Server" + list, order,
						lists.getOrDefault(list, new ArrayList<Map<String, String>>()));
			}
		}
	}

	/** Puts rows into table in place of the rows of the same order. */
	static void replace(StandIn standIn, String table, Map<String, String> order, List<Map<String, String>> rows) {
		List<Map<String, String>> stored = standIn.data.computeIfAbsent(table, t -> new ArrayList<Map<String, String>>());
		stored.removeIf(row -> order.get("TabletSerialNO").equals(row.get("TabletSerialNO"))
				&& order.get("OrderID").equals(row.get("OrderID"))
				&& order.get("CompanyID").equals(row.get("CompanyID")));
		stored.addAll(rows);
	}

	/** The element's child elements that hold text, by name. */
	static Map<String, String> fields(Element element) {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element && !"DetailList".equals(child.getNodeName())) {
				fields.put(child.getNodeName(), child.getTextContent().trim());
			}
		}
		return fields;
	}
}
