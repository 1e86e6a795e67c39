/*
 * Stand-in (stubs/server, test scope), part of StandIn: the company's message queue (an MQTT
 * broker, moquette, over TLS with the stand-in's key on 127.0.0.1, a free port sent to the app as
 * QueuePort) and the cloud's instant messenger paths that InstantMessengerMqttService calls.
 *
 * - /LikSys/syncToServer.action (R.string.syncToServerActionCloud after the cloud's WebURL), POST
 *   form siteName, systemNo, userNo, registerNo (the company number): publishes the user's messages
 *   not yet acknowledged to the topic the app subscribes to, "<registerNo>/<siteName>-IM", as
 *   <Root><ReturnCode>0000</ReturnCode><DetailSize>n</DetailSize><DetailList><Detail> Message,
 *   MessageKey (yyyyMMddHHmmss), Owner, Subject </Detail>...</DetailList></Root>; answers
 *   <Root><ReturnCode>0000</ReturnCode></Root>, or 1001 for an unknown company.
 * - /LikSys/syncToServerUpdate.action?siteName&systemNo&userNo&registerNo
 *   (R.string.syncToServerUpdateActionCloud), body <Root>...<Detail><MessageKey>k</MessageKey>...:
 *   stores the acknowledged keys of the user, so those messages are not sent again; answers
 *   <Root><ReturnCode>0000</ReturnCode></Root>.
 *
 * Data: the InstantMessage rows of stubs/server/standin-messages.txt.
 */
package com.torbeno.standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;
import io.netty.handler.ssl.ClientAuth;
import io.netty.handler.ssl.JdkSslContext;

public class Messages {
	static final String SYNC_PATH = "/LikSys/syncToServer.action";
	static final String UPDATE_PATH = "/LikSys/syncToServerUpdate.action";
	private static final Pattern MESSAGE_KEY = Pattern.compile("<MessageKey>([^<]*)</MessageKey>");

	/** The broker of the running stand-in (one at a time per JVM), stopped by StandIn.stop(). */
	private static Server broker;
	/** The acknowledgements received, "registerNo/userNo/MessageKey". */
	private static List<String> acknowledged = Collections.synchronizedList(new ArrayList<String>());

	private final StandIn standIn;

	private Messages(StandIn standIn) {
		this.standIn = standIn;
	}

	/** Starts the broker, sets the stand-in's queuePort to it and serves the two cloud paths. */
	static void serve(StandIn standIn) throws IOException {
		Properties config = new Properties();
		config.setProperty("host", "127.0.0.1");
		config.setProperty("port", "disabled");
		config.setProperty("websocket_port", "disabled");
		// a free port, known before the broker binds it (its own choice of port 0 may be read too soon)
		try (ServerSocket free = new ServerSocket(0, 0, InetAddress.getByName("127.0.0.1"))) {
			standIn.queuePort = free.getLocalPort();
		}
		config.setProperty("ssl_port", String.valueOf(standIn.queuePort));
		config.setProperty("persistence_enabled", "false");
		config.setProperty("allow_anonymous", "true");
		broker = new Server();
		broker.startServer(new MemoryConfig(config), null,
				() -> new JdkSslContext(standIn.sslContext, false, ClientAuth.NONE), null, null);
		acknowledged = Collections.synchronizedList(new ArrayList<String>());
		Messages messages = new Messages(standIn);
		standIn.serve(standIn.cloud, SYNC_PATH, messages::sync);
		standIn.cloud.createContext(UPDATE_PATH, exchange -> {
			try {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				exchange.getRequestBody().transferTo(body);
				byte[] answer = messages.update(StandIn.params(exchange), body.toString(StandardCharsets.UTF_8))
						.getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
				exchange.sendResponseHeaders(200, answer.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(answer);
				}
			} finally {
				exchange.close();
			}
		});
	}

	static void stop() {
		if (broker != null) {
			broker.stopServer();
			broker = null;
		}
	}

	/** The acknowledged messages, "registerNo/userNo/MessageKey", in the order they came. */
	public static List<String> getAcknowledged() {
		return new ArrayList<String>(acknowledged);
	}

	String sync(Map<String, String> params) {
		String companyNo = params.get("registerNo");
		String userNo = params.get("userNo");
		if (!knownCompany(companyNo)) {
			return "<Root><ReturnCode>1001</ReturnCode></Root>";
		}
		StringBuilder details = new StringBuilder();
		int size = 0;
		for (Map<String, String> row : standIn.rows("InstantMessage")) {
			if (row.get("companyNo").equals(companyNo) && row.get("userNo").equals(userNo)
					&& !acknowledged.contains(companyNo + "/" + userNo + "/" + row.get("MessageKey"))) {
				details.append("<Detail>");
				for (String column : new String[] { "Message", "MessageKey", "Owner", "Subject" }) {
					details.append('<').append(column).append('>').append(xml(row.get(column)))
							.append("</").append(column).append('>');
				}
				details.append("</Detail>");
				size++;
			}
		}
		if (size > 0) {
			String xml = "<Root TableName='InstantMessageList'><ReturnCode>0000</ReturnCode><DetailSize>" + size
					+ "</DetailSize><DetailList TableName='InstantMessageList'>" + details + "</DetailList></Root>";
			broker.internalPublish(MqttMessageBuilders.publish()
					.topicName(companyNo + "/" + params.get("siteName") + "-IM")
					.qos(MqttQoS.AT_LEAST_ONCE)
					.retained(false)
					.payload(Unpooled.copiedBuffer(xml, StandardCharsets.UTF_8))
					.build(), "standin");
		}
		return "<Root><ReturnCode>0000</ReturnCode></Root>";
	}

	String update(Map<String, String> params, String body) {
		if (!knownCompany(params.get("registerNo"))) {
			return "<Root><ReturnCode>1001</ReturnCode></Root>";
		}
		Matcher key = MESSAGE_KEY.matcher(body);
		while (key.find()) {
			acknowledged.add(params.get("registerNo") + "/" + params.get("userNo") + "/" + key.group(1).trim());
		}
		return "<Root><ReturnCode>0000</ReturnCode></Root>";
	}

	static String xml(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private boolean knownCompany(String companyNo) {
		for (Map<String, String> company : standIn.rows("Company")) {
			if (company.get("companyNo").equals(companyNo)) {
				return true;
			}
		}
		return false;
	}
}
