/*
 * Stand-in (stubs/server, test scope), part of StandIn: the real-stock reply of an uploaded order,
 * as the company's site server and its cloud answer CheckRealStockReplyIntentService (site
 * server: POST "http://ip:webPort" + R.string.CheckRealStockReplyURI) and
 * CheckRealStockReplyMqttService (cloud: its WebURL ".../LikSys" + R.string.
 * CheckRealStockReplyURICloud); both are the path /LikSys/processCheckRealStockReply.action.
 *
 * Request (form): siteName, systemNo, companyID, pdaId, orderID; the cloud also registerNo and
 * answers only a registered company ("1102:..." otherwise). An order the stand-in does not hold
 * (no ServerOrderDetail rows of that TabletSerialNO = siteName, CompanyID and OrderID, as Upload
 * stores them) is answered "1101:...". Otherwise the answer is "0000:OK", and then the reply is
 * pushed to the tablet, one message each, in MessageParser's form: "HEADER:Orders=<orderID>,<n>",
 * one "OrderDetail;OrderSEQ=..;ErrorID=..;Rqty1=..;Rqty2=..;Rqty3=.." row per line of the order,
 * and "FOOTER:Orders=<orderID>". Rqty<u> is what the stand-in's stock (Stock rows, qty1..qty3 of
 * the line's company and item) covers of the ordered QTY1<u>; ErrorID is 0 when the stock covers
 * the whole line, else 1. The site server pushes over its XMPP server (XmppSession below, plain
 * TCP on 127.0.0.1, domain "localhost", getXmppPort(): the tablets of the StockReplyTablet rows of
 * standin-stockreply.txt log in with SASL PLAIN, their site name as user and password); the cloud publishes on
 * the MQTT broker (StandIn.getQueuePort()) to the topic "<registerNo>/<siteName>" that the app's
 * MqttConnection subscribes to.
 */
package com.torbeno.standin;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import com.torbeno.android.net.AuthTokenEncoder;

public class StockReply {
	static final String PATH = "/LikSys/processCheckRealStockReply.action";
	static final String DOMAIN = "localhost";

	/** Sends the reply's messages, in order, to one tablet. */
	interface Push {
		void push(Map<String, String> params, List<String> messages) throws Exception;
	}

	final StandIn standIn;
	/** The tablets that may log in: user name to password. */
	final Map<String, String> accounts = new HashMap<String, String>();
	final List<XmppSession> sessions = new CopyOnWriteArrayList<XmppSession>();
	ServerSocket xmpp;
	int xmppPort;

	StockReply(StandIn standIn) {
		this.standIn = standIn;
	}

	/** Starts the XMPP server and serves the reply request on the site server and on the cloud. */
	static StockReply serve(StandIn standIn) throws IOException {
		StockReply stockReply = new StockReply(standIn);
		stockReply.startXmpp();
		standIn.serve(standIn.site, PATH, params -> stockReply.answer(params, stockReply::pushXmpp));
		standIn.serve(standIn.cloud, PATH, params -> Stock.registered(standIn, params)
				? stockReply.answer(params, stockReply::pushMqtt)
				: "1102:unknown company " + params.get("registerNo"));
		return stockReply;
	}

	String answer(Map<String, String> params, Push push) {
		List<Map<String, String>> lines = new ArrayList<Map<String, String>>();
		for (Map<String, String> line : standIn.rows("ServerOrderDetail")) {
			if (line.get("TabletSerialNO").equals(params.get("siteName"))
					&& line.get("CompanyID").equals(params.get("companyID"))
					&& line.get("OrderID").equals(params.get("orderID"))) {
				lines.add(line);
			}
		}
		if (lines.isEmpty()) {
			return "1101:no order " + params.get("orderID");
		}
		List<String> messages = new ArrayList<String>();
		messages.add("HEADER:Orders=" + params.get("orderID") + "," + lines.size());
		for (Map<String, String> line : lines) {
			Map<String, String> stock = stock(line.get("CompanyID"), line.get("ItemID"));
			StringBuilder row = new StringBuilder("OrderDetail");
			StandIn.field(row, "OrderSEQ", line.get("OrderSEQ"));
			int errorId = 0;
			StringBuilder quantities = new StringBuilder();
			for (int unit = 1; unit <= 3; unit++) {
				double ordered = number(line.get("QTY1" + unit));
				double held = stock == null ? 0 : number(stock.get("qty" + unit));
				if (held < ordered) {
					errorId = 1;
				}
				StandIn.field(quantities, "Rqty" + unit, String.valueOf(Math.min(ordered, held)));
			}
			StandIn.field(row, "ErrorID", String.valueOf(errorId));
			messages.add(row.append(quantities).toString());
		}
		messages.add("FOOTER:Orders=" + params.get("orderID"));
		// pushed after the answer has gone out, as the site server does
		new Thread(() -> {
			try {
				Thread.sleep(200);
				push.push(params, messages);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}).start();
		return "0000:OK";
	}

	Map<String, String> stock(String companyID, String itemID) {
		for (Map<String, String> row : standIn.rows("Stock")) {
			if (row.get("companyID").equals(companyID) && row.get("itemID").equals(itemID)) {
				return row;
			}
		}
		return null;
	}

	static double number(String text) {
		return text == null || text.equals("null") || text.isEmpty() ? 0 : Double.parseDouble(text);
	}

	/** Starts the site server's XMPP server on a free port of 127.0.0.1. */
	void startXmpp() throws IOException {
		for (Map<String, String> tablet : standIn.rows("StockReplyTablet")) {
			accounts.put(tablet.get("siteName"), tablet.get("siteName"));
		}
		xmpp = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		xmppPort = xmpp.getLocalPort();
		Thread acceptor = new Thread(() -> {
			while (!xmpp.isClosed()) {
				try {
					Socket socket = xmpp.accept();
					new Thread(() -> new XmppSession(socket).run()).start();
				} catch (IOException e) {
					// closed by stop()
				}
			}
		});
		acceptor.setDaemon(true);
		acceptor.start();
	}

	void stop() {
		try {
			if (xmpp != null) {
				xmpp.close();
			}
			// the server ends each stream; the session closes when the client has ended its own
			for (XmppSession session : sessions) {
				session.socket.setSoTimeout(1000);
				session.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Writes the messages, in order, to every session bound to the tablet siteName@localhost. */
	void pushXmpp(Map<String, String> params, List<String> messages) throws IOException {
		for (XmppSession session : sessions) {
			if (params.get("siteName").equals(session.user) && session.jid != null) {
				for (String message : messages) {
					session.send("<message from='" + DOMAIN + "' to='" + escape(session.jid) + "' type='chat' id='"
							+ UUID.randomUUID() + "'><body>" + escape(message) + "</body></message>");
				}
			}
		}
	}

	/** Publishes the messages, in order, on the topic "<registerNo>/<siteName>" of the broker. */
	void pushMqtt(Map<String, String> params, List<String> messages) throws Exception {
		KeyStore trust = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(StandIn.KEY_STORE)) {
			trust.load(in, StandIn.KEY_STORE_PASSPHRASE.toCharArray());
		}
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(trust);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(null, tmf.getTrustManagers(), null);
		MqttConnectOptions options = new MqttConnectOptions();
		options.setSocketFactory(ssl.getSocketFactory());
		options.setUserName(params.get("registerNo"));
		options.setPassword(AuthTokenEncoder.encode(params.get("registerNo")).toCharArray());
		MqttClient client = new MqttClient("ssl://127.0.0.1:" + standIn.getQueuePort(), "standin-stockreply",
				new MemoryPersistence());
		client.connect(options);
		for (String message : messages) {
			client.publish(params.get("registerNo") + "/" + params.get("siteName"),
					message.getBytes(StandardCharsets.UTF_8), 1, false);
		}
		client.disconnect();
		client.close();
	}

	/**
	 * One client connection of the XMPP server (RFC 6120, plain TCP): stream features, SASL PLAIN
	 * against the StockReplyTablet accounts, resource bind, session when asked; other requests are
	 * answered service-unavailable and other stanzas ignored, as only the server pushes messages.
	 */
	class XmppSession {
		final Socket socket;
		Reader in;
		Writer out;
		String user;
		String jid;
		boolean closed;

		XmppSession(Socket socket) {
			this.socket = socket;
		}

		void run() {
			sessions.add(this);
			try {
				in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
				out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
				String element;
				while ((element = next()) != null) {
					if (element.startsWith("<stream:stream")) {
						send("<stream:stream xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams' id='"
								+ UUID.randomUUID() + "' from='" + DOMAIN + "' version='1.0' xml:lang='en'>"
								+ "<stream:features>" + (user == null
										? "<mechanisms xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><mechanism>PLAIN</mechanism></mechanisms>"
										: "<bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'/>")
								+ "</stream:features>");
					} else if (element.startsWith("</stream:stream")) {
						close();
						break;
					} else {
						stanza(DocumentBuilderFactory.newInstance().newDocumentBuilder()
								.parse(new InputSource(new StringReader(element))).getDocumentElement());
					}
				}
			} catch (Exception e) {
				// the client went away
			} finally {
				sessions.remove(this);
				try {
					socket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		void stanza(Element stanza) throws IOException {
			if (stanza.getTagName().equals("auth")) {
				// PLAIN: [authzid] NUL user NUL password
				String[] plain = new String(Base64.getDecoder().decode(stanza.getTextContent().trim()),
						StandardCharsets.UTF_8).split("\0", -1);
				if (plain.length == 3 && accounts.containsKey(plain[1]) && accounts.get(plain[1]).equals(plain[2])) {
					user = plain[1];
					send("<success xmlns='urn:ietf:params:xml:ns:xmpp-sasl'/>");
				} else {
					send("<failure xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><not-authorized/></failure>");
				}
			} else if (stanza.getTagName().equals("iq")
					&& (stanza.getAttribute("type").equals("get") || stanza.getAttribute("type").equals("set"))) {
				String id = escape(stanza.getAttribute("id"));
				NodeList bind = stanza.getElementsByTagName("bind");
				if (user != null && bind.getLength() > 0) {
					NodeList resource = ((Element) bind.item(0)).getElementsByTagName("resource");
					jid = user + "@" + DOMAIN + "/"
							+ (resource.getLength() > 0 ? resource.item(0).getTextContent() : UUID.randomUUID());
					send("<iq type='result' id='" + id + "'><bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'><jid>"
							+ escape(jid) + "</jid></bind></iq>");
				} else if (user != null && stanza.getElementsByTagName("session").getLength() > 0) {
					send("<iq type='result' id='" + id + "'/>");
				} else {
					send("<iq type='error' id='" + id + "'><error type='cancel'>"
							+ "<service-unavailable xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/></error></iq>");
				}
			}
		}

		/** Ends the server's side of the stream, once. */
		synchronized void close() throws IOException {
			if (!closed) {
				closed = true;
				send("</stream:stream>");
			}
		}

		synchronized void send(String xml) throws IOException {
			out.write(xml);
			out.flush();
		}

		/**
		 * The next piece of the stream: a stream open or close tag, or one whole top-level element;
		 * null at the end. The XML declaration and white space between elements are skipped.
		 */
		String next() throws IOException {
			StringBuilder element = new StringBuilder();
			int depth = 0;
			int c;
			while ((c = in.read()) != -1) {
				if (c != '<') {
					if (depth > 0) {
						element.append((char) c);
					}
					continue;
				}
				String tag = tag();
				if (depth == 0 && (tag.startsWith("<?") || tag.startsWith("<!"))) {
					continue;
				}
				if (depth == 0 && (tag.startsWith("<stream:stream") || tag.startsWith("</stream:stream"))) {
					return tag;
				}
				element.append(tag);
				if (tag.startsWith("</")) {
					depth--;
				} else if (!tag.endsWith("/>")) {
					depth++;
				}
				if (depth == 0) {
					return element.toString();
				}
			}
			return null;
		}

		/** The rest of a tag whose '<' has been read, quoted attribute values included. */
		String tag() throws IOException {
			StringBuilder tag = new StringBuilder("<");
			char quote = 0;
			int c;
			while ((c = in.read()) != -1) {
				tag.append((char) c);
				if (quote != 0) {
					if (c == quote) {
						quote = 0;
					}
				} else if (c == '\'' || c == '"') {
					quote = (char) c;
				} else if (c == '>') {
					break;
				}
			}
			return tag.toString();
		}
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;")
				.replace("\"", "&quot;");
	}
}
