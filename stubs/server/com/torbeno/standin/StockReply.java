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
 * the whole line, else 1. The site server pushes over its XMPP server (Apache Vysper, 127.0.0.1,
 * domain "localhost", getXmppPort(): the tablets of the StockReplyTablet rows of
 * standin-stockreply.txt log in with their site name as user and password); the cloud publishes on
 * the MQTT broker (StandIn.getQueuePort()) to the topic "<registerNo>/<siteName>" that the app's
 * MqttConnection subscribes to.
 */
package com.torbeno.standin;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import com.torbeno.android.net.AuthTokenEncoder;

import org.apache.mina.core.filterchain.DefaultIoFilterChainBuilder;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.apache.vysper.mina.XmppIoHandlerAdapter;
import org.apache.vysper.mina.codec.XMPPProtocolCodecFactory;
import org.apache.vysper.storage.StorageProviderRegistry;
import org.apache.vysper.storage.inmemory.MemoryStorageProviderRegistry;
import org.apache.vysper.xmpp.addressing.Entity;
import org.apache.vysper.xmpp.addressing.EntityImpl;
import org.apache.vysper.xmpp.authorization.AccountManagement;
import org.apache.vysper.xmpp.server.Endpoint;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.SessionContext;
import org.apache.vysper.xmpp.server.XMPPServer;
import org.apache.vysper.xmpp.stanza.MessageStanzaType;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;

public class StockReply {
	static final String PATH = "/LikSys/processCheckRealStockReply.action";
	static final String DOMAIN = "localhost";

	/** Sends the reply's messages, in order, to one tablet. */
	interface Push {
		void push(Map<String, String> params, List<String> messages) throws Exception;
	}

	final StandIn standIn;
	XMPPServer xmpp;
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

	void startXmpp() throws IOException {
		try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			xmppPort = probe.getLocalPort();
		}
		StorageProviderRegistry registry = new MemoryStorageProviderRegistry();
		AccountManagement accounts = (AccountManagement) registry.retrieve(AccountManagement.class);
		try {
			for (Map<String, String> tablet : standIn.rows("StockReplyTablet")) {
				accounts.addUser(EntityImpl.parseUnchecked(tablet.get("siteName") + "@" + DOMAIN),
						tablet.get("siteName"));
			}
			xmpp = new XMPPServer(DOMAIN);
			xmpp.setStorageProviderRegistry(registry);
			xmpp.addEndpoint(new LocalEndpoint(xmppPort));
			try (InputStream key = new FileInputStream(StandIn.KEY_STORE)) {
				xmpp.setTLSCertificateInfo(key, StandIn.KEY_STORE_PASSPHRASE);
				xmpp.start();
				// the site server's LAN: plain XMPP, as the tablet connects
				xmpp.getServerRuntimeContext().getServerFeatures().setStartTLSRequired(false);
			}
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	void stop() {
		if (xmpp != null) {
			xmpp.stop();
		}
	}

	/** Writes the messages, in order, to every session of the tablet siteName@localhost. */
	void pushXmpp(Map<String, String> params, List<String> messages) {
		Entity server = EntityImpl.parseUnchecked(DOMAIN);
		Entity tablet = EntityImpl.parseUnchecked(params.get("siteName") + "@" + DOMAIN);
		for (SessionContext session : xmpp.getServerRuntimeContext().getResourceRegistry().getSessions(tablet)) {
			for (String message : messages) {
				session.getResponseWriter().write(StanzaBuilder
						.createMessageStanza(server, tablet, MessageStanzaType.CHAT, null, message).build());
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

	/** Vysper's TCP endpoint, bound to 127.0.0.1 only. */
	static class LocalEndpoint implements Endpoint {
		final int port;
		ServerRuntimeContext context;
		NioSocketAcceptor acceptor;

		LocalEndpoint(int port) {
			this.port = port;
		}

		@Override
		public void setServerRuntimeContext(ServerRuntimeContext context) {
			this.context = context;
		}

		@Override
		public void start() throws IOException {
			acceptor = new NioSocketAcceptor();
			DefaultIoFilterChainBuilder filters = new DefaultIoFilterChainBuilder();
			filters.addLast("xmppCodec", new ProtocolCodecFilter(new XMPPProtocolCodecFactory()));
			acceptor.setFilterChainBuilder(filters);
			XmppIoHandlerAdapter handler = new XmppIoHandlerAdapter();
			handler.setServerRuntimeContext(context);
			acceptor.setHandler(handler);
			acceptor.setReuseAddress(true);
			acceptor.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
		}

		@Override
		public void stop() {
			acceptor.unbind();
			acceptor.dispose();
		}
	}
}
