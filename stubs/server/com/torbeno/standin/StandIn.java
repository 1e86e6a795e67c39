/*
 * Stand-in (stubs/server, test scope): the company's registration server and its cloud web
 * server, for tests and the start command. It binds 127.0.0.1 only, answers from its own data file
 * stubs/server/standin-data.txt and keeps what the app sends in memory.
 *
 * - Registration server, HTTPS on the port the test gives (R.string.serverURL,
 *   "https://localhost:18443/LikSysRegister/"): processVerifyCompanyID.action (sign-in of the
 *   company, answers the RegisterInfo row), processVerifyTablet.action (the licence check: always
 *   refuses with "1003:<serialNo>", the code for an unregistered tablet) and
 *   processUpdateRegisterInfoDetail.action (stored, see getRegisterDetails()).
 * - Cloud, HTTPS on a free port, sent to the app as WebURL=localhost:<port>/LikSys, WebIsSecure=Y:
 *   /LikSys/processVerifyUser.action (the user's login).
 *
 * TLS: the self-signed key pair for CN=localhost is stubs/server/standin.p12 (PKCS12, passphrase
 * "standin"); its certificate is the one entry of the app's trust store res/raw/jssecacerts.
 * Paths are relative to the working directory, the project's root (as Maven runs the tests).
 *
 * The site server (plain HTTP on a free port, getSitePort()) is reached through the SiteIPList
 * rows. Later parts (MQTT broker ...) start their servers in start(), add them to
 * servers so that stop() stops them, register their paths with serve(), put their rows into the
 * data file (rows(table) reads any table) and set queuePort to the broker's port.
 */
package com.torbeno.standin;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class StandIn {
	static final File DIR = new File("stubs/server");
	static final File DATA_FILE = new File(DIR, "standin-data.txt");
	static final File KEY_STORE = new File(DIR, "standin.p12");
	static final String KEY_STORE_PASSPHRASE = "standin";

	/** Answers one request from its parameters (query string and form body together). */
	interface Answer {
		String answer(Map<String, String> params);
	}

	final Map<String, List<Map<String, String>>> data;
	final List<HttpServer> servers = new ArrayList<HttpServer>();
	final List<Map<String, String>> registerDetails =
			Collections.synchronizedList(new ArrayList<Map<String, String>>());
	final SSLContext sslContext;
	HttpsServer registration;
	HttpsServer cloud;
	/** The site server: plain HTTP, reached through the SiteIPList rows (ip, webPort). */
	HttpServer site;
	/** The real-stock reply and the site server's XMPP server (StockReply). */
	StockReply stockReply;
	/** Sent as RegisterInfo QueuePort; a placeholder port until the MQTT broker comes. */
	int queuePort = 1883;

	StandIn() throws IOException, GeneralSecurityException {
		data = read(DATA_FILE);
		// each part of the stand-in may keep its rows in a file of its own, standin-<part>.txt
		for (File part : DIR.listFiles((dir, name) -> name.startsWith("standin-") && name.endsWith(".txt")
				&& !name.equals(DATA_FILE.getName()))) {
			read(part).forEach((table, rows) -> data.computeIfAbsent(table, t -> new ArrayList<>()).addAll(rows));
		}
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(KEY_STORE)) {
			keyStore.load(in, KEY_STORE_PASSPHRASE.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, KEY_STORE_PASSPHRASE.toCharArray());
		sslContext = SSLContext.getInstance("TLS");
		sslContext.init(kmf.getKeyManagers(), null, null);
	}

	/** Starts the registration server on registrationPort and the cloud on a free port. */
	public static StandIn start(int registrationPort) throws IOException, GeneralSecurityException {
		StandIn standIn = new StandIn();
		standIn.registration = standIn.https(registrationPort);
		standIn.serve(standIn.registration, "/LikSysRegister/processVerifyCompanyID.action",
				standIn::verifyCompany);
		standIn.serve(standIn.registration, "/LikSysRegister/processVerifyTablet.action",
				params -> "1003:" + params.get("serialNo"));
		standIn.serve(standIn.registration, "/LikSysRegister/processUpdateRegisterInfoDetail.action",
				params -> {
					standIn.registerDetails.add(params);
					return "0000:OK";
				});
		standIn.cloud = standIn.https(0);
		standIn.serve(standIn.cloud, "/LikSys/processVerifyUser.action", standIn::verifyUser);
		standIn.site = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		standIn.servers.add(standIn.site);
		Statistics.serve(standIn);
		Photos.serve(standIn);
		Download.serve(standIn);
		Stock.serve(standIn);
		Images.serve(standIn);
		Positions.serve(standIn);
		Versions.serve(standIn);
		Upload.serve(standIn);
		standIn.stockReply = StockReply.serve(standIn);
		Messages.serve(standIn);
		for (HttpServer server : standIn.servers) {
			server.start();
		}
		return standIn;
	}

	public void stop() {
		for (HttpServer server : servers) {
			server.stop(0);
		}
		stockReply.stop();
		Messages.stop();
	}

	/** The site server's XMPP server (the real-stock reply): a SiteIPList row's queuePort. */
	public int getXmppPort() {
		return stockReply.xmppPort;
	}

	public int getRegistrationPort() {
		return registration.getAddress().getPort();
	}

	public int getCloudPort() {
		return cloud.getAddress().getPort();
	}

	public int getSitePort() {
		return site.getAddress().getPort();
	}

	public int getQueuePort() {
		return queuePort;
	}

	/** The processUpdateRegisterInfoDetail requests received: companyNo, systemNo, userNo, serialNo. */
	public List<Map<String, String>> getRegisterDetails() {
		return registerDetails;
	}

	/** The rows of one table of the data file, each column to value. */
	public List<Map<String, String>> rows(String table) {
		List<Map<String, String>> rows = data.get(table);
		return rows == null ? new ArrayList<Map<String, String>>() : rows;
	}

	String verifyCompany(Map<String, String> params) {
		for (Map<String, String> company : rows("Company")) {
			if (company.get("companyNo").equals(params.get("companyNo"))
					&& company.get("systemNo").equals(params.get("systemNo"))
					&& company.get("password").equals(params.get("password"))) {
				StringBuilder row = new StringBuilder("RegisterInfo");
				for (Map.Entry<String, String> column : company.entrySet()) {
					if (!column.getKey().equals("companyNo") && !column.getKey().equals("systemNo")
							&& !column.getKey().equals("password")) {
						field(row, column.getKey(), column.getValue());
					}
				}
				field(row, "WebIsSecure", "Y");
				field(row, "WebURL", "localhost:" + getCloudPort() + "/LikSys");
				field(row, "QueuePort", String.valueOf(queuePort));
				return "0000:" + row;
			}
		}
		return "1001:unknown company or wrong password";
	}

	String verifyUser(Map<String, String> params) {
		for (Map<String, String> company : rows("Company")) {
			if (!company.get("companyNo").equals(params.get("registerNo"))
					|| !company.get("systemNo").equals(params.get("systemNo"))) {
				continue;
			}
			for (Map<String, String> user : rows("User")) {
				if (user.get("companyNo").equals(params.get("registerNo"))
						&& user.get("userNo").equals(params.get("userNo"))
						&& sha256Hex(user.get("password")).equals(params.get("password"))) {
					return "0000:" + user.get("LOOK_MAPTRACK") + "," + user.get("BOSS_USERNO") + ","
							+ user.get("AccountName");
				}
			}
		}
		return "1001:unknown user or wrong password";
	}

	/** Appends ";column=value" to a row, escaped as MessageParser reads it. */
	static void field(StringBuilder row, String column, String value) {
		row.append(';').append(escape(column)).append('=').append(escape(value));
	}

	static String escape(String text) {
		return text.replace("\\", "\\\\").replace(";", "\\;").replace("=", "\\=")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

	/** The app's AuthTokenEncoder, as the server computes it: lower-case hex SHA-256 of UTF-8. */
	static String sha256Hex(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	HttpsServer https(int port) throws IOException {
		HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
		servers.add(server);
		return server;
	}

	/** Serves path on server: the answer goes back as text/plain in UTF-8. */
	void serve(HttpServer server, String path, Answer answer) {
		server.createContext(path, exchange -> {
			try {
				byte[] body = answer.answer(params(exchange)).getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			} finally {
				exchange.close();
			}
		});
	}

	/** The query string (UTF-8) and the url-encoded form body (its charset, else ISO-8859-1). */
	static Map<String, String> params(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		decode(params, exchange.getRequestURI().getRawQuery(), StandardCharsets.UTF_8);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		exchange.getRequestBody().transferTo(body);
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		Charset charset = StandardCharsets.ISO_8859_1;
		if (contentType != null && contentType.contains("charset=")) {
			charset = Charset.forName(contentType.substring(contentType.indexOf("charset=") + 8).trim());
		}
		decode(params, body.toString(charset), charset);
		return params;
	}

	static void decode(Map<String, String> params, String text, Charset charset) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(name, charset), URLDecoder.decode(value, charset));
		}
	}

	/** Reads the data file: "Table;column=value;..." a line, '#' comment lines, blank lines. */
	static Map<String, List<Map<String, String>>> read(File file) throws IOException {
		Map<String, List<Map<String, String>>> tables = new HashMap<String, List<Map<String, String>>>();
		try (BufferedReader reader = new BufferedReader(
				new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.trim().isEmpty() || line.startsWith("#")) {
					continue;
				}
				String[] fields = line.split(";");
				Map<String, String> row = new LinkedHashMap<String, String>();
				for (int i = 1; i < fields.length; i++) {
					int eq = fields[i].indexOf('=');
					row.put(fields[i].substring(0, eq), fields[i].substring(eq + 1));
				}
				tables.computeIfAbsent(fields[0], t -> new ArrayList<Map<String, String>>()).add(row);
			}
		}
		return tables;
	}
}
